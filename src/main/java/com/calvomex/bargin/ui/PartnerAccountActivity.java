/*
 * Shows a partner's account figures and lets the user claim the balance as a red packet. onCreate
 * fills the labels from the cached App user, asks LoginHelper to refresh that user and redraws the
 * labels on success, then may show a withdrawal hint. Tapping the balance builds a signed JSON
 * request and posts it through ApiManager. handleClaimResult then opens the bind-mobile screen,
 * shows the server message, or adds the amount to the cached total and zeroes the balance label.
 * The team and order rows open TeamActivity and PartnerOrderActivity.
 */
package com.calvomex.bargin.ui;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.databinding.PartnerAccountBinding;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.LoginHelper;
import com.calvomex.bargin.utils.PreferenceUtils;
import com.calvomex.bargin.utils.ToastUtils;

import java.util.Calendar;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PartnerAccountActivity extends BaseFragmentActivity {

    private PartnerAccountBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_partner_account);
        bindViews();
        loadUserInfo();
        // Reads the cached user, so it does not wait for the refresh started just above.
        showWithdrawTip();
    }

    private void showWithdrawTip() {
        int times = PreferenceUtils.get("showWithDrawTimes", 0);
        User user = App.getInstance().user;
        // The hint needs a cached user with a positive remain, and the first branch holds while
        // the stored count is 0 to 3. It therefore shows on at most four visits: a count of 3
        // shows the hint and stores 4, and the next visit fails the test. After that, the hint
        // shows only on the 21st of the month.
        if (times <= 3 && user != null && App.getInstance().user.remain > 0) {
            ToastUtils.showLong("点击账户余额即可申请提现");
            PreferenceUtils.put("showWithDrawTimes", times + 1);
        } else if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 21 && user != null && user.remain > 0) {
            // 每月21号提醒
            ToastUtils.showLong("点击账户余额即可申请提现");
            // The count keeps rising on each 21st, which does not change the outcome because the
            // first branch is already past.
            PreferenceUtils.put("showWithDrawTimes", times + 1);
        }
    }

    private void bindViews() {
        binding.title.appTitle.setText("合伙人账户");
        binding.title.back.setVisibility(View.VISIBLE);
        binding.title.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // loadUserInfo shows the same labels again once fresh data arrives. With no cached user
        // they stay empty.
        User user = App.getInstance().user;
        if (user != null) {
            showUser(user);
        }

        // A tap starts a claim at once, with no confirmation step.
        binding.withDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                claimRedPacket();
            }
        });
        // The apprentice entry and the team count row both open the same team screen.
        binding.apprentice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PartnerAccountActivity.this, TeamActivity.class);
                startActivity(intent);
            }
        });

        binding.teamCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PartnerAccountActivity.this, TeamActivity.class);
                startActivity(intent);
            }
        });

        // The order count row and the partner orders entry both open PartnerOrderActivity.
        binding.orderCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PartnerAccountActivity.this, PartnerOrderActivity.class));
            }
        });

        binding.partnerOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PartnerAccountActivity.this, PartnerOrderActivity.class));
            }
        });
    }

    private void claimRedPacket() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", App.getInstance().uid);
            jsonObject.put("mobile", App.getInstance().mobile);
            jsonObject.put("type", 100);
            // The same time string is sent and passed to CommonUtils.sign, so the signed value
            // matches the time in the request.
            String time = String.valueOf(System.currentTimeMillis());
            jsonObject.put("time", time);

            jsonObject.put("sign", CommonUtils.sign(time, ""));
            postRedPacketClaim(jsonObject.toString());
        } catch (Exception e) {
            // If building the JSON throws, the error is only printed and no request is sent.
            e.printStackTrace();
        }
    }

    private void postRedPacketClaim(String params) {
        // The toast appears before the request goes out; the reply is handled on the main thread
        // after the call runs on the IO scheduler.
        ToastUtils.showShort("红包打开中...");
        ApiManager.getInstance().getService()
                .claimRedPacket(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<String>>() {
                    @Override
                    public void call(Response<String> response) {
                        handleClaimResult(response);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A network or parsing failure shows a retry hint; the cached user and
                        // labels are left unchanged.
                        ToastUtils.showShort("网络异常，请重试");
                        throwable.printStackTrace();
                    }
                });
    }

    private void handleClaimResult(Response<String> response) {
        // Code -111 shows the server message and opens BindMobileActivity. Any other code except
        // 200 only shows the message, as a long toast.
        if (response.code == -111) {
            ToastUtils.showShort(response.msg);
            startActivity(new Intent(PartnerAccountActivity.this, BindMobileActivity.class));
        } else if (response.code != 200) {
            ToastUtils.showLong(response.msg);
        } else {
            // data must be a decimal string. For example, a cached total of 12.5 plus "3.2" gives
            // 15.7. Only the cached total (if a user is cached) and the balance label change
            // here; the total-income label keeps its old text.
            float redPacket = Float.parseFloat(response.data);
            if (App.getInstance().user != null) {
                App.getInstance().user.totalMoney += redPacket;
            }
            ToastUtils.showLong("成功领取" + response.data + "元红包");
            // The balance label is reset locally without reloading user data, so the cached remain
            // value is left as it was.
            binding.remainMoney.setText("0.00");
        }
    }

    /**
     * The nine labels of the account, from the user's figures.
     */
    private void showUser(User user) {
        binding.remainMoney.setText(CommonUtils.formatMoney(user.remain));
        binding.monthIncome.setText(CommonUtils.formatMoney(user.monthIncome));
        binding.monthExpIncome.setText(CommonUtils.formatMoney(user.monthExpIncome));
        // Money values go through CommonUtils.formatMoney, and counts are shown as plain integers.
        binding.orderCount.setText(String.valueOf(user.count));
        binding.todayIncome.setText(CommonUtils.formatMoney(user.todayIncome));
        binding.teamTotalIncome.setText(CommonUtils.formatMoney(user.teamTotalIncome));
        binding.teamCount.setText(String.valueOf(user.teamCount));
        binding.teamOrderCount.setText(String.valueOf(user.partnerOrderCount));
        binding.totalIncome.setText(CommonUtils.formatMoney(user.totalMoney));
    }

    private void loadUserInfo() {
        User user = App.getInstance().user;
        // The refresh runs only when a user is cached. Its callback redraws every label only for a
        // non-null result, so a failed refresh leaves the cached figures on screen.
        if (user != null) {
            LoginHelper loginHelper = new LoginHelper();
            loginHelper.refreshUserInfo(new CompleteCallback<User>() {
                @Override
                public void onComplete(User user) {
                    if (user != null) {
                        showUser(user);
                    }
                }
            }, false);
        }
    }
}
