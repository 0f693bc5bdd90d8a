/*
 * Sends the typed code with App.uid to the invite service. Only a reply with code 200 changes
 * App's user and closes the dialog. Any other reply shows the server's message, and a network
 * error shows a retry toast. In both of those cases the dialog stays open, so the user can try
 * again.
 */
package com.calvomex.bargin.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.calvomex.bargin.R;
import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Asks for the inviter's code and sends it to the server; on success the returned user replaces
 * App's user and the dialog closes.
 */
public class InviteDialog extends Dialog {

    public InviteDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_invite);
        final EditText codeEdit = (EditText) findViewById(R.id.code_edit);
        findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes a code of only spaces count as empty, so it is refused locally and
                // not sent.
                String code = codeEdit.getText().toString().trim();
                if (code.isEmpty()) {
                    ToastUtils.show("请输入邀请码");
                } else {
                    invite(code);
                }
            }
        });
    }

    private void invite(String code) {
        ApiManager.getInstance().getService().invite(App.getInstance().uid, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<User>>() {
                    @Override
                    public void call(Response<User> response) {
                        // Only the code is checked, and response.data replaces App.user as it is,
                        // without going through LoginHelper.setUser, so uid, mobile and the
                        // preferences are left unchanged.
                        if (response.code == 200) {
                            App.getInstance().user = response.data;
                            ToastUtils.show("加入团队成功");
                            // The toast uses the Application context, so it still shows after the
                            // dialog closes.
                            dismiss();
                        } else {
                            ToastUtils.show(response.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtils.show("网络异常，请重试");
                    }
                });
    }
}
