/*
 * Shows one feature of the loaded config as a screen: a header grid of its categories followed by
 * a two-column, paged list of its products. The feature is found by matching the "text" extra
 * against the config's features; without a config or a match the activity closes at once.
 * loadProducts serves the first load, pull-to-refresh, the retry tap and the scroll listener, and
 * page, loading and lastVisiblePosition are the state shared between them. Category taps open
 * either a web page or the category list screen.
 */
package com.calvomex.bargin.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.CategoryAdapter;
import com.calvomex.bargin.adapter.CommProductAdapter;
import com.calvomex.bargin.bean.Category;
import com.calvomex.bargin.bean.Feature;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.databinding.MainCategoryActivityBinding;
import com.calvomex.bargin.image.ImageLoader;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.ToastUtils;
import com.calvomex.bargin.widget.GridDecoration;
import com.calvomex.bargin.widget.RefreshLayout;
import com.calvomex.bargin.widget.ShopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 *分类更多
 */
public class MainCategoryActivity extends BaseFragmentActivity {
    private MainCategoryActivityBinding binding;
    private Feature feature;
    private CommProductAdapter productAdapter;
    /**
     * Number of the next page to request, starting at 0.
     */
    private int page = 0;
    private CategoryAdapter categoryAdapter;
    /**
     * True while a product request is out; a scroll load waits for it.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a config there is no feature list to search, so the screen closes before its
        // layout is inflated.
        if (App.getInstance().config == null) {
            ToastUtils.show("App初始化异常，请退出App重试");
            finish();
            return;
        }
        MobclickAgent.onEvent(this, "new_category_page");
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main_category);

        String text = getIntent().getStringExtra("text");
        for (Feature candidate : App.getInstance().config.features) {
            // The first feature whose text equals the extra wins; a null extra matches none, since
            // String.equals(null) is false.
            if (candidate.text.equals(text)) {
                feature = candidate;
                break;
            }
        }
        if (feature == null) {
            ToastUtils.show("页面异常，请重试");
            finish();
            return;
        }
        initViews();
        loadProducts(false);
    }

    private void initViews() {
        binding.layoutTitle.back.setVisibility(View.VISIBLE);
        binding.layoutTitle.back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (!CommonUtils.isEmpty(feature.text)) {
            binding.layoutTitle.appTitle.setText(feature.text);
        } else {
            binding.layoutTitle.appTitle.setText("特色宝贝");
        }
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Position 0 is the category header added below, so it spans both columns while
                // each product takes one.
                return position == 0 ? 2 : 1;
            }
        });
        binding.recyclerView.setLayoutManager(gridLayoutManager);
        binding.recyclerView.addItemDecoration(new GridDecoration(10, false, true));
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        productAdapter = new CommProductAdapter(this, null);
        // The header counts as an item, so with no products the adapter reports 1; the checks of
        // getItemCount() == 1 in loadProducts treat that as nothing loaded.
        productAdapter.addHeaderView(createCategoryHeader());
        binding.recyclerView.setAdapter(productAdapter);
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The next page loads when scrolling stops within the last three positions and no
                // request is out. For example, with 21 items, a last visible position of 18 to 20
                // triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading
                    && lastVisiblePosition > productAdapter.getItemCount() - 4) {
                    loadProducts(false);
                }
                // Image requests pause while the user drags and resume when scrolling stops; the
                // settling state changes nothing.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 加载图片
                    ImageLoader.resumeRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 停止加载图片
                    ImageLoader.pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so that onScrollStateChanged can compare it against the
                // item count once scrolling stops.
                lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
            }
        });

        ShopView shopView = new ShopView(this);
        binding.refreshLayout.setRefreshHeader(shopView);
        binding.refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads from page 0 and replaces the list.
                loadProducts(true);
            }
        });

        binding.loadingView.setOnCliclListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The retry tap shows the spinner itself, since the adapter may not be at the
                // header-only count that loadProducts checks.
                binding.loadingView.showLoading();
                loadProducts(false);
            }
        });
    }

    public void showLoadingView() {
        // The spinner appears only while the adapter holds at most the header.
        if (productAdapter == null || productAdapter.getItemCount() <= 1) {
            binding.loadingView.showLoading();
        }
    }

    /**
     * Ends any refresh. An empty list shows retry only when the adapter holds no items at all; a
     * non-empty list replaces the data on refresh and is appended otherwise.
     */
    public void onResult(boolean isRefresh, List<Product> list) {
        binding.refreshLayout.finishRefresh();
        CommProductAdapter adapter = (CommProductAdapter) binding.recyclerView.getAdapter();
        if (CommonUtils.isEmpty(list)) {
            if (adapter.getItemCount() == 0) {
                binding.loadingView.showRetry();
            }
        } else {
            if (isRefresh) {
                adapter.setData(list);
            } else {
                adapter.addData(list);
            }
        }
    }

    /**
     * 创建分类头部
     */
    private View createCategoryHeader() {
        View header = LayoutInflater.from(this).inflate(R.layout.category_header, null);
        GridView categoryGrid = (GridView) header.findViewById(R.id.category);
        // Categories are laid out four per row, and a white selector hides the press highlight.
        categoryGrid.setNumColumns(4);
        categoryGrid.setSelector(new ColorDrawable(Color.WHITE));
        categoryAdapter = new CategoryAdapter(this, feature.categories);
        categoryGrid.setAdapter(categoryAdapter);
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category category = feature.categories.get(position);
                // Type -1 opens the category's link in the web view together with the config's tag
                // lists, each copied into an ArrayList because putStringArrayListExtra requires
                // one; any other type opens the category screen with the feature's type as fid.
                if (category.type == -1) {
                    Intent intent = new Intent(MainCategoryActivity.this, WebViewActivity.class);
                    intent.putExtra("url", category.herf);
                    intent.putExtra("title", category.text);
                    intent.putExtra("showClose", true);
                    intent.putStringArrayListExtra("ads",
                        new ArrayList<String>(App.getInstance().config.ads));
                    intent.putStringArrayListExtra("tag",
                        new ArrayList<String>(App.getInstance().config.detailTag));
                    intent.putStringArrayListExtra("needDealTag",
                        new ArrayList<String>(App.getInstance().config.needDealTag));
                    intent.putStringArrayListExtra("idTag",
                        new ArrayList<String>(App.getInstance().config.idTag));
                    intent.putStringArrayListExtra("newWebView",
                        new ArrayList<String>(App.getInstance().config.newWebViewTags));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainCategoryActivity.this, CategoryActivity.class);
                    intent.putExtra("fid", feature.type);
                    intent.putExtra("category", category);
                    startActivity(intent);
                }
            }
        });
        return header;
    }

    private void loadProducts(final boolean isRefresh) {
        // A refresh always requests page 0; page follows it once the reply is in.
        int targetPage = page;
        if (isRefresh) {
            targetPage = 0;
        }
        // The full-screen spinner shows only when no products are loaded yet.
        if (productAdapter.getItemCount() == 1) {
            binding.loadingView.showLoading();
        }
        // Set before the request so that the scroll listener won't start a second one while this
        // one is out.
        loading = true;
        ApiManager.getInstance().getService().getProducts(feature.type, -1, targetPage).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Response<List<Product>>>() {
                @Override
                public void call(Response<List<Product>> response) {
                    loading = false;
                    // A refresh replaces the list with page 0, so paging goes on from there. page
                    // moves on only after a non-empty result, so an empty page is requested again
                    // on the next scroll load.
                    if (isRefresh) {
                        page = 0;
                    }
                    if (!CommonUtils.isEmpty(response.data)) {
                        page++;
                    }
                    if (isRefresh) {
                        // A refresh replaces the list and ends the pull animation; other loads
                        // append to it.
                        productAdapter.setData(response.data);
                        binding.refreshLayout.finishRefresh();
                    } else {
                        productAdapter.addData(response.data);
                    }
                    // The loading view is dismissed after any reply, even one with no products.
                    binding.loadingView.dismiss();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    loading = false;
                    // A failure shows retry only when the adapter holds just the header; otherwise
                    // it just ends any refresh in progress.
                    if (productAdapter.getItemCount() == 1) {
                        ToastUtils.show("加载失败，请重试");
                        binding.loadingView.showRetry();
                    }
                    // Ending the refresh here keeps a failed pull from leaving the header
                    // spinning.
                    binding.refreshLayout.finishRefresh();
                }
            });
    }

    /**
     * Starts at 0 and is first updated by onScrolled.
     */
    private int lastVisiblePosition;

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are reported to the analytics agent so that time on this screen is
        // recorded.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
