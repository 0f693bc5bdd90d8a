/*
 * Shows the products of one topic in a two-column grid, taken from the Product passed in the
 * intent as "product". Its topicId and topicFrom select the topic in each request, and its title
 * fills the title bar. loadTopicProducts fetches the page at pageNum, starting at 1, and appends
 * each reply. The loading flag lets the scroll listener ask for the next page only when no request
 * is out.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.CommProductAdapter;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.databinding.ActivityTopicBinding;
import com.calvomex.bargin.image.ImageLoader;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.widget.GridDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicActivity extends BaseFragmentActivity {
    private ActivityTopicBinding binding;
    private Product topicProduct;
    private CommProductAdapter productAdapter;
    private int lastVisiblePosition;
    /**
     * One-based page of the next request; it advances only after a non-empty reply.
     */
    private int pageNum = 1;
    /**
     * True while a page request is out; a scroll load waits for it.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_topic);
        topicProduct = getIntent().getParcelableExtra("product");
        // Without the extra, the activity finishes at once, and none of the views or requests are
        // set up.
        if (topicProduct == null) {
            finish();
        } else {
            initViews();
            loadTopicProducts();
        }
    }

    private void initViews() {
        binding.titleBar.back.setVisibility(View.VISIBLE);
        binding.titleBar.back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // An empty topic title gets a fixed title here; the first loaded product's title may
        // replace it later.
        if (CommonUtils.isEmpty(topicProduct.productTitle)) {
            binding.titleBar.appTitle.setText("❤️宝贝❤️");
        } else {
            binding.titleBar.appTitle.setText(topicProduct.productTitle);
        }

        productAdapter = new CommProductAdapter(this, null);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        binding.recyclerView.addItemDecoration(new GridDecoration(10, false));
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(productAdapter);

        binding.loadingView.setOnCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTopicProducts();
            }
        });
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Loads more when scrolling stops with the last visible position past count - 5 and
                // no request is out. With 20 items, that means position 16 to 19.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && lastVisiblePosition > productAdapter.getItemCount() - 5) {
                    loadTopicProducts();
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ImageLoader.resumeRequests();
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ImageLoader.pauseRequests();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

                // GridLayoutManager extends LinearLayoutManager, so this first check matches the
                // grid set up above.
                if (manager instanceof LinearLayoutManager) {
                    lastVisiblePosition = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
                } else {
                    lastVisiblePosition = ((GridLayoutManager) manager).findLastVisibleItemPosition();
                }
            }
        });
        binding.loadingView.setOnCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTopicProducts();
            }
        });
    }

    private void loadTopicProducts() {
        // The full loading view covers only an empty list, so scroll loads leave the products
        // visible.
        if (productAdapter.getItemCount() == 0) {
            binding.loadingView.showLoading();
        }
        loading = true;
        ApiManager.getInstance().getService().getTopicProducts(topicProduct.topicId, topicProduct.topicFrom, pageNum)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<List<Product>>>() {
            @Override
            public void call(Response<List<Product>> response) {
                handleTopic(response);
            }

            private void handleTopic(Response<List<Product>> response) {
                loading = false;
                // While the topic title is empty, the first product of every non-empty page, not
                // only the first page, is written into the title bar.
                if (response.data.size() > 0 && TextUtils.isEmpty(topicProduct.productTitle)) {
                    binding.titleBar.appTitle.setText(response.data.get(0).productTitle);
                }
                if (response.data.size() > 0) {
                    // An empty reply keeps pageNum, so the next scroll load asks for the same
                    // page. For example, after pages 1 and 2 load, pageNum is 3.
                    pageNum++;
                }
                productAdapter.addData(response.data);
                // Dismissed after every reply, empty or not.
                binding.loadingView.dismiss();
            }
        },new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }

            private void handleError(Throwable throwable) {
                loading = false;
                // Retry reloads the same pageNum, because it only advances on success. A later
                // page's failure leaves the list shown, and the next scroll load asks again.
                if (productAdapter.getItemCount() == 0) {
                    binding.loadingView.showRetry();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
