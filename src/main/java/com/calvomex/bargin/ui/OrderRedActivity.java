/*
 * Lists the current user's order red packets and lets the user open the claim screen for one.
 * onCreate builds the list and starts loadOrders, which asks the API for App's uid on an IO thread
 * and handles the reply on the main thread. The reply switches the loading layout to an empty tip,
 * the filled list, or a retry view. Tapping the loading layout reloads. The latest request is kept
 * so onDestroy can cancel it.
 */
package com.calvomex.bargin.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.OrderAdapter;
import com.calvomex.bargin.bean.Order;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.databinding.ActivityBrandBinding;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.widget.ListDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class OrderRedActivity extends BaseFragmentActivity {

    private ActivityBrandBinding binding;
    private OrderAdapter adapter;
    /**
     * Latest load request; each loadOrders call replaces it, and onDestroy unsubscribes it so a
     * late reply does not touch the views of a destroyed screen.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_brand);
        // initViews must run before loadOrders because the success handler calls adapter.setData,
        // and adapter is created in initViews.
        initViews();
        loadOrders();
    }

    private void initViews() {
        binding.title.appTitle.setText("订单红包列表");
        binding.title.back.setVisibility(View.VISIBLE);
        binding.title.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Retry path: after a failure the layout shows its retry state, and a click here starts a
        // fresh load that shows the loading state again.
        binding.loadingLayout.setOnCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadOrders();
            }
        });
        adapter = new OrderAdapter(this);
        // An order whose red packet is not yet received opens its claim.
        adapter.setOnOrderClick(new CompleteCallback<Order>() {
            @Override
            public void onComplete(Order order) {
                // Orders with any non-zero receivedRedMoney do nothing on tap. The claim screen
                // gets tradeParentId under the extra key oid.
                if (order.receivedRedMoney == 0) {
                    startActivity(new Intent(OrderRedActivity.this, RedPacketActivity.class)
                            .putExtra("oid", order.tradeParentId));
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(linearLayoutManager);
        binding.recyclerView.addItemDecoration(new ListDecoration(10));
        // Starts empty; rows appear only when a load returns a non-empty list.
        binding.recyclerView.setAdapter(adapter);
    }

    private void loadOrders() {
        // Showing the loading state first also clears any empty or retry view left by a previous
        // attempt.
        binding.loadingLayout.showLoading();

        subscription = ApiManager.getInstance().getService()
                .getOrderRedPackets(App.getInstance().uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<List<Order>>>() {
                    @Override
                    public void call(Response<List<Order>> response) {
                        // A null or empty list, as judged by CommonUtils.isEmpty, shows a tip that
                        // orders appear about five minutes after a successful sync. The adapter is
                        // left with whatever rows it already held.
                        if (CommonUtils.isEmpty(response.data)) {
                            binding.loadingLayout.setEmptyTip("购买成功后，在「我的」-> 「淘宝订单」同步成功后5分钟，可以看到订单红包哦");
                            binding.loadingLayout.showEmpty();

                        } else {
                            binding.loadingLayout.dismiss();
                            adapter.setData(response.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any error, whether network or parsing, shows the retry view; the
                        // throwable itself is dropped.
                        binding.loadingLayout.showRetry();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // subscription stays null if no load was ever started; unsubscribing stops a pending reply
        // from reaching the views after the screen is gone.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
