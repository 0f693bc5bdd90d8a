/*
 * Wraps the two user requests in one path. login and refreshUserInfo build a call, and request
 * subscribes to it on the io scheduler and answers on the main thread. A reply with code 200 and
 * data goes through setUser before the caller is called back. Any other reply, or an error, goes
 * through fail, which calls back with null. The caller is called back on either path, so it can
 * rely on the callback to end a pending state.
 */
package com.calvomex.bargin.utils;

import com.calvomex.bargin.bean.Response;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.ui.App;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Logs the device in to the app's server (the server finds or creates the user of the device id)
 * and keeps the user in App; uid and mobile are also stored in the preferences.
 */
public class LoginHelper {

    /**
     * Silent variant: no success or failure toast.
     */
    public void login(CompleteCallback<User> callback) {
        login(callback, false);
    }

    /**
     * Calls back on the main thread with the user, or null when the login failed.
     */
    public void login(CompleteCallback<User> callback, boolean showToast) {
        String deviceId = CommonUtils.getDeviceId();
        String time = String.valueOf(System.currentTimeMillis());
        // The device id is signed with the timestamp the same way as CommonUtils.updateScore; the
        // success toast is passed only when toasts are wanted.
        request(ApiManager.getInstance().getService().login(deviceId, time, CommonUtils.sign(time, deviceId)),
                callback, showToast ? "登录成功" : null, showToast);
    }

    /**
     * Reloads the user of App.uid; calls back with it, or null on failure.
     */
    public void refreshUserInfo(CompleteCallback<User> callback, boolean showToast) {
        // Reads App.uid, so it depends on an earlier login or a uid set elsewhere. Unlike login it
        // has no success toast, but a failure shows the same failed-login toast when showToast is
        // set.
        request(ApiManager.getInstance().getService().getUserInfo(App.getInstance().uid), callback, null, showToast);
    }

    private void request(Observable<Response<User>> call, final CompleteCallback<User> callback,
                         final String successToast, final boolean showToast) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Response<User>>() {
                    @Override
                    public void call(Response<User> response) {
                        // Both conditions are needed: a 200 reply without a user is treated the
                        // same as an error code.
                        if (response.code == 200 && response.data != null) {
                            // App is updated before the callback, so the callback, like
                            // UserCenterFragment.refresh, already reads the new App.user.
                            setUser(response.data);
                            if (successToast != null) {
                                ToastUtils.show(successToast);
                            }
                            callback.onComplete(response.data);
                        } else {
                            fail(callback, showToast);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        fail(callback, showToast);
                    }
                });
    }

    private void setUser(User user) {
        App app = App.getInstance();
        app.user = user;
        app.uid = user.uid;
        // An unbound user has no mobile: RedPacketActivity asks for one while App.mobile is null.
        app.mobile = CommonUtils.isEmpty(user.mobile) ? null : user.mobile;
        // PreferenceUtils.put writes nothing for null, so when app.mobile is null the value
        // already stored under "mobile" stays as it was.
        PreferenceUtils.put("uid", user.uid);
        PreferenceUtils.put("mobile", app.mobile);
    }

    private void fail(CompleteCallback<User> callback, boolean showToast) {
        if (showToast) {
            ToastUtils.show("登录失败");
        }
        // Called from both the reply path and the error path, so the callback hears null for a
        // server refusal and for a network failure alike.
        callback.onComplete(null);
    }
}
