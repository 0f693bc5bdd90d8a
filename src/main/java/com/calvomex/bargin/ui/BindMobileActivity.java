/*
 * Screen where the user enters a mobile number: confirm validates it and logs the device in if App
 * has no uid, then bind posts the uid and the number to the server. On success the number is kept
 * in App and in the preferences, App.user is replaced by the returned user, and the screen closes.
 * Every failure shows a toast and leaves the screen open for another try. The analytics session is
 * opened and closed in onResume and onPause.
 */
package com.calvomex.bargin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;
import com.calvomex.bargin.utils.LoginHelper;
import com.calvomex.bargin.utils.PreferenceUtils;
import com.calvomex.bargin.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Binds a mobile number to the user. Only 11 digits starting with 1 are sent; a device not yet
 * logged in logs in first.
 */
public class BindMobileActivity extends BaseFragmentActivity {
    private EditText mobileEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_mobile);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.app_title)).setText("绑定手机号");
        mobileEdit = (EditText) findViewById(R.id.mobile_edit);
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        // trim drops surrounding spaces, so a number typed with leading or trailing blanks is
        // still accepted.
        final String number = mobileEdit.getText().toString().trim();
        if (number.length() == 0) {
            ToastUtils.show("请输入手机号");
        } else if (!number.matches("1\\d{10}")) {
            ToastUtils.show("手机号格式不正确");
        } else if (CommonUtils.isEmpty(App.getInstance().uid)) {
            new LoginHelper().login(new CompleteCallback<User>() {
                @Override
                public void onComplete(User user) {
                    if (user == null) {
                        ToastUtils.show("登录失败，请重试~");
                    } else {
                        bind(number);
                    }
                }
            });
        } else {
            bind(number);
        }
    }

    /**
     * number is final so the success callback can store exactly the value that was sent.
     */
    private void bind(final String number) {
        ApiManager.getInstance().getService().bindMobile(App.getInstance().uid, number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<User>>() {
                    @Override
                    public void call(Response<User> response) {
                        // Only code 200 counts as success; any other code shows the server's msg.
                        if (response.code == 200) {
                            App.getInstance().mobile = number;
                            // Saved so that App.onCreate restores it on the next start.
                            PreferenceUtils.put("mobile", number);
                            // App.user becomes the server's reply, replacing the user held before.
                            App.getInstance().user = response.data;
                            ToastUtils.show("绑定成功");
                            finish();
                        } else {
                            ToastUtils.show(response.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // A network error keeps the screen open so the user can tap confirm again.
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent pairs this onResume with onPause to time the session of this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
