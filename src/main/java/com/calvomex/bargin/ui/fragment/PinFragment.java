/*
 * Shows one category's products in a two-column grid, with pull-to-refresh and load-more on
 * scroll. onCreateView reads the category id, builds the list in initViews and calls loadData.
 * loadData marks a request as in flight and picks the recommend endpoint for id 0 or the category
 * endpoint otherwise. Both endpoints deliver to onProductsLoaded, which converts each PinProduct
 * into a Product and replaces or appends the adapter data. The fields page and loading are shared
 * by the scroll listener, the refresh listener and the response handlers.
 */
package com.calvomex.bargin.ui.fragment;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.CommProductAdapter;
import com.calvomex.bargin.bean.PinProduct;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.databinding.TabBinding;
import com.calvomex.bargin.image.ImageLoader;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.widget.GridDecoration;
import com.calvomex.bargin.widget.RefreshLayout;
import com.calvomex.bargin.widget.ShopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PinFragment extends Fragment {

    private TabBinding binding;

    private CommProductAdapter productAdapter;
    private int categoryId = -1;
    /**
     * The next page to request on a scroll load. It only advances after a non-empty reply, so a
     * failed or empty load asks for the same page again.
     */
    private int page = 1;
    /**
     * Updated on every scroll callback and checked when scrolling stops.
     */
    private int lastVisiblePosition;
    // True while a page request is out; a scroll load waits for it.
    private boolean loading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab, null);
        binding = DataBindingUtil.bind(view);

        // getArguments() must be non-null, so the fragment needs an arguments bundle. A missing
        // "cid" key gives 0, which routes to the recommend list.
        categoryId = getArguments().getInt("cid",0);

        initViews();

        loadData(false);

        return view;
    }

    private void initViews() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.addItemDecoration(new GridDecoration(10, false, false));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        productAdapter = new CommProductAdapter(getContext(), null);
        binding.recyclerView.setAdapter(productAdapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires once scrolling stops near the end. With 20 items the last visible index
                // must be above 16, that is 17 to 19. The loading flag blocks a second request
                // until the first returns.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading &&
                        lastVisiblePosition > productAdapter.getItemCount() - 4) {
                    loadData(false);
                }

                // Image requests pause while the user drags and resume at rest. The settling state
                // changes neither.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    ImageLoader.resumeRequests();
                }else if(newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    ImageLoader.pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        });

        ShopView shopView = new ShopView(getActivity());
        binding.refreshLayout.setRefreshHeader(shopView);

        binding.refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        binding.loadingView.setOnCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.loadingView.showLoading();
                loadData(false);
            }
        });
    }

    /**
     * Shows the loading state, not an empty tip, and only when the adapter is absent or holds at
     * most one item.
     */
    public void showEmptyTip() {
        if (productAdapter == null || productAdapter.getItemCount() <= 1) {
            binding.loadingView.showLoading();
        }
    }

    public void onProductsLoaded(boolean refresh, List<PinProduct> result) {
        loading = false;
        // A refresh replaces the list with the first page, so paging goes on from there.
        if (refresh && result != null) {
            // A refresh asks for page 0. A non-empty reply resets page to 1 here, and the
            // increment below makes it 2, so the next scroll load asks for page 2.
            page = 1;
        }
        if (!CommonUtils.isEmpty(result)) {
            page++;
        }

        binding.loadingView.dismiss();
        binding.refreshLayout.finishRefresh();

        CommProductAdapter adapter = (CommProductAdapter)binding.recyclerView.getAdapter();
        // The empty state appears only when nothing is shown at all. An empty page on a populated
        // list leaves the list as it is, and a null result skips the adapter.
        if (CommonUtils.isEmpty(result) && adapter.getItemCount() == 0) {
            binding.loadingView.showEmpty();
        } else if (result != null) {
            // Each PinProduct is copied into the adapter's Product type. groupPrice becomes the
            // price, and pinProduct marks the row as coming from this source.
            List<Product> products = new ArrayList<>(result.size());
            for(PinProduct bean : result){
                Product product = new Product();
                product.productId = bean.pid;
                product.productTitle = bean.title;
                product.pic = bean.pic;
                product.volume = bean.volume;
                product.price = bean.groupPrice;
                product.coupon = bean.coupon;
                product.pinProduct = true;

                products.add(product);
            }

            // A refresh swaps in the new list, while a scroll load appends after the current rows.
            if (refresh) {
                adapter.setData(products);
            } else {
                adapter.addData(products);
            }
        }
    }

    private void loadData(final boolean refresh) {
        // A refresh always requests page 0. The page field itself is only changed in
        // onProductsLoaded.
        int requestPage = page;
        if (refresh) {
            requestPage = 0;
        }

        // The loading view covers only an empty list, so a load-more on a populated list keeps the
        // items visible.
        if (productAdapter != null && productAdapter.getItemCount() == 0) {
            binding.loadingView.showLoading();
        }

        loading = true;
        if(categoryId == 0){
            loadRecommend(refresh, requestPage);
        }else{
            loadCategory(refresh, requestPage);
        }
    }

    private void loadCategory(final boolean refresh, int page){
        String url = "http://shop-api.example/duoduo/api/pin/v1/category?cid=" + categoryId
                + "&page=" + page;

        ApiManager.getInstance().getService().getPinProducts(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<List<PinProduct>>>() {
                    @Override
                    public void call(Response<List<PinProduct>> products) {
                        onProductsLoaded(refresh, products.data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Clears the flag so a later scroll can retry, leaves page unchanged, and
                        // stops any pull-to-refresh animation.
                        loading = false;
                        if (productAdapter.getItemCount() == 0) {
                            binding.loadingView.showEmpty();
                        }
                        binding.refreshLayout.finishRefresh();
                    }
                });
    }

    private void loadRecommend(final boolean refresh, int page){
        String url = "http://shop-api.example/duoduo/api/pin/v1/recommend?page=" + page;
        ApiManager.getInstance().getService().getPinProducts(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<List<PinProduct>>>() {
                    @Override
                    public void call(Response<List<PinProduct>> products) {
                        onProductsLoaded(refresh, products.data);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Same recovery as in loadCategory's error handler: the flag is cleared,
                        // page is kept, and the refresh animation ends.
                        loading = false;
                        if (productAdapter.getItemCount() == 0) {
                            binding.loadingView.showEmpty();
                        }
                        binding.refreshLayout.finishRefresh();
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the tab becomes visible with exactly one item in the adapter, a normal page load is
        // issued. Before onCreateView productAdapter is null, so such an early call does nothing.
        if (isVisibleToUser &&
                (productAdapter != null && productAdapter.getItemCount() == 1)) {
            loadData(false);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reported under the page name "women". onPageStart here must stay paired with onPageEnd
        // in onPause.
        MobclickAgent.onPageStart("women");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("women");
    }

}
