/*
 * Shows a paged grid of products: request builds the server call for one page, loadProducts runs
 * it and merges the reply into the adapter, and the scroll, pull-to-refresh and retry listeners
 * all call loadProducts. page holds the next page to ask for and moves on only after a non-empty
 * reply. lastVisiblePosition is updated on every scroll, so the idle check knows how near the end
 * the user is. A subclass changes the source by overriding request, while paging and the loading
 * states stay here.
 */
package com.calvomex.bargin.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.CommProductAdapter;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.databinding.TabBinding;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.widget.GridDecoration;
import com.calvomex.bargin.widget.RefreshLayout;
import com.calvomex.bargin.widget.ShopView;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * One tab of products of a type (and category id, -1 for none) from the server, in a 2-column
 * grid: the next page loads when scrolling stops near the end, a pull reloads page 0.
 */
public class ProductListFragment extends Fragment {

    private TabBinding binding;
    private CommProductAdapter productAdapter;
    /**
     * Next page to request; set to 0 whenever the view is created and when a refresh reply
     * arrives.
     */
    private int page;
    /**
     * Last visible adapter position, updated while scrolling and read when scrolling stops; it
     * starts at 0.
     */
    private int lastVisiblePosition;

    public static ProductListFragment newInstance(int type, int cid) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("cid", cid);
        ProductListFragment fragment = new ProductListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, container, false);
        binding = DataBindingUtil.bind(view);
        // The fragment can outlive its view, so page is reset here and a rebuilt view starts again
        // from the first page.
        page = 0;

        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.addItemDecoration(new GridDecoration(10, false));
        productAdapter = new CommProductAdapter(getContext(), null);
        binding.recyclerView.setAdapter(productAdapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads when scrolling stops with the last visible item among the final three.
                // E.g. with 20 items, 20 - 4 = 16, so positions 17, 18 and 19 trigger a load.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition > productAdapter.getItemCount() - 4) {
                    loadProducts(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // findLastVisibleItemPosition gives -1 when no item is visible.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        binding.refreshLayout.setRefreshHeader(new ShopView(getContext()));
        binding.refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProducts(true);
            }
        });
        binding.loadingView.setOnCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry asks for the page the field points at, which did not advance after the
                // failure.
                loadProducts(false);
            }
        });

        // The first load runs as soon as the view is built, with page at 0.
        loadProducts(false);
        return view;
    }

    /**
     * The server call for one page; a tab showing another list overrides it.
     */
    protected Observable<Response<List<Product>>> request(int page) {
        // type and cid come from the arguments that newInstance set.
        return ApiManager.getInstance().getService()
                .getProducts(getArguments().getInt("type"), getArguments().getInt("cid"), page);
    }

    private void loadProducts(final boolean refresh) {
        // The full-screen loading view appears only when nothing is shown; with items present, the
        // load runs behind the list.
        if (productAdapter.getItemCount() == 0) {
            binding.loadingView.showLoading();
        }
        // A refresh always asks for page 0, but page itself is reset only when the reply arrives,
        // so a failed refresh leaves the paging where it was.
        request(refresh ? 0 : page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<List<Product>>>() {
                    @Override
                    public void call(Response<List<Product>> response) {
                        // Ends the pull animation whether or not this load came from a pull.
                        binding.refreshLayout.finishRefresh();
                        if (refresh) {
                            page = 0;
                            // A refresh replaces the list; every other load appends to it.
                            productAdapter.setData(response.data);
                        } else {
                            productAdapter.addData(response.data);
                        }
                        // The page moves on only after a non-empty one.
                        if (!CommonUtils.isEmpty(response.data)) {
                            // E.g. a refresh that gets products sets page to 0 and then to 1, so
                            // the next scroll asks for page 1; an empty reply keeps page, so the
                            // same page is asked for next time.
                            page++;
                        }
                        // An empty list after the reply shows the empty state, e.g. when the first
                        // page came back empty.
                        if (productAdapter.getItemCount() == 0) {
                            binding.loadingView.showEmpty();
                        } else {
                            binding.loadingView.dismiss();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        binding.refreshLayout.finishRefresh();
                        // With items already shown, an error changes nothing visible except the
                        // finished refresh; the retry view appears only over an empty list.
                        if (productAdapter.getItemCount() == 0) {
                            binding.loadingView.showRetry();
                        }
                    }
                });
    }
}
