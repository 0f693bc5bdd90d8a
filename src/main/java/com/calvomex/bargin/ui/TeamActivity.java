/*
 * Lists the current user's team members in a pull-to-refresh list. loadTeam runs on start, on
 * retry and on pull; it needs a user in the app instance, and it replaces the adapter's data with
 * each reply. An adapter count of 1 is treated as the empty state. That count decides both whether
 * the full loading view shows and whether the empty tip follows a reply.
 */
package com.calvomex.bargin.ui;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.adapter.TeamAdapter;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.databinding.PinTeamActivityBinding;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.ToastUtils;
import com.calvomex.bargin.widget.RefreshLayout;
import com.calvomex.bargin.widget.ShopView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TeamActivity extends BaseFragmentActivity {
    private TeamAdapter teamAdapter;
    private PinTeamActivityBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.pin_team_activity);
        initViews();
        loadTeam();
    }

    private void initViews() {
        binding.titleBar.appTitle.setText("我的团队");
        binding.titleBar.back.setVisibility(View.VISIBLE);
        binding.titleBar.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.loadingView.setOnCliclListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadTeam();
            }
        });
        teamAdapter = new TeamAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(teamAdapter);
        binding.refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTeam();
            }
        });

        ShopView shopView = new ShopView(this);
        binding.refreshLayout.setRefreshHeader(shopView);
    }

    private void loadTeam() {
        // The full loading view shows only in the empty state, so a pull refresh keeps the current
        // list on screen.
        if (teamAdapter.getItemCount() == 1) {
            binding.loadingView.showLoading();
        }
        User user = App.getInstance().user;
        // Without a user, no request is sent; the retry view lets the user call loadTeam again.
        if (user == null) {
            ToastUtils.show("用户信息为空，请退出App再次尝试");
            binding.loadingView.showRetry();
            return;
        }
        ApiManager.getInstance().getService().getTeamMembers(user.uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Response<List<User>>>() {
                    @Override
                    public void call(Response<List<User>> response) {
                        handleTeam(response);
                    }
                    private void handleTeam(Response<List<User>> response) {
                        // setData replaces the list rather than appending, so a refresh shows the
                        // latest members. The refresh header is closed whether or not any members
                        // came back.
                        teamAdapter.setData(response.data);
                        binding.loadingView.dismiss();
                        binding.refreshLayout.finishRefresh();
                        if (teamAdapter.getItemCount() == 1) {
                            binding.loadingView.setEmptyTip("收徒能赚取更多收益哦");
                            binding.loadingView.showEmpty();
                        }
                    }
                },new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }
                    private void handleError(Throwable throwable) {
                        throwable.printStackTrace();
                        // Retry shows and the refresh ends on every failure, whether or not
                        // members are already listed.
                        binding.loadingView.showRetry();
                        binding.refreshLayout.finishRefresh();
                    }
                });

    }

}
