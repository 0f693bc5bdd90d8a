/*
 * Shows the signed-in user's orders in a vertical list. onCreate binds the layout, then initViews
 * wires the title bar, list and loading view, and only then does loadOrders start, because the
 * response handler writes into the adapter that initViews creates. loadOrders fetches on an IO
 * thread and hands the result to the main thread. There it either fills the adapter, puts an empty
 * tip on the loading view, or switches that view to a retry state. Tapping the retry state runs
 * loadOrders again.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.OrderAdapter;
import com.calvomex.bargin.bean.Order;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.databinding.OrderBinding;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.widget.ListDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderActivity extends BaseFragmentActivity {

    private OrderBinding binding;
    private OrderAdapter orderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_order);

        initViews();

        loadOrders();
    }

    private void initViews() {
        binding.titleBar.back.setVisibility(View.VISIBLE);
        binding.titleBar.appTitle.setText("我的订单");
        binding.titleBar.rightIcon.setVisibility(View.GONE);

        // The adapter starts with null data, so rows appear only when loadOrders appends the
        // server's list.
        orderAdapter = new OrderAdapter(this, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.addItemDecoration(new ListDecoration(15, 0));
        binding.recyclerView.setAdapter(orderAdapter);

        binding.titleBar.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The loading view reaches its retry state only from the error handler below, so this tap
        // re-issues the whole request.
        binding.loadingView.setOnCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadOrders();
            }
        });
    }

    private void loadOrders() {
        binding.loadingView.showLoading();

        // Needs App.getInstance().user to be set, and its uid selects whose orders come back.
        ApiManager.getInstance().getService().getOrders(App.getInstance().user.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<List<Order>>>() {
                    @Override
                    public void call(Response<List<Order>> response) {
                        binding.loadingView.dismiss();
                        // addData appends rather than replaces, and the check below reads the
                        // adapter's total. An empty reply on a fresh screen therefore leaves 0
                        // items and shows the tip.
                        orderAdapter.addData(response.data);
                        if (orderAdapter.getItemCount() == 0) {
                            binding.loadingView.setEmptyTip("暂时还没有订单信息哦~");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        binding.loadingView.showRetry();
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
