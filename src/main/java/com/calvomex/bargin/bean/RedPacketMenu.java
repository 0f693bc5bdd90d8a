/*
 * Menu entry for red packets that gates the click on the logged-in user's draw count and on how
 * many products the app records as viewed. A user held back by the gate gets a long toast naming
 * the required count. A user past it reaches executeRedPacketLogic, and with no user the click
 * goes through LoginHelper first.
 */
package com.calvomex.bargin.bean;

import android.app.Activity;
import android.content.Intent;

import com.calvomex.bargin.R;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.ui.RedPacketActivity;
import com.calvomex.bargin.utils.LoginHelper;
import com.calvomex.bargin.utils.ToastUtils;
import com.calvomex.bargin.widget.ActivityDialog;

public class RedPacketMenu extends AbsMenu {

    public RedPacketMenu() {
        super("红包",R.mipmap.icon_red,48);
    }

    @Override
    public void executeClick(final Activity activity) {
        User user = App.getInstance().user;
        int size = App.getInstance().viewedProducts.size();
        // The browsing gate applies only to a logged-in user with at most 5 draws who has viewed
        // fewer than 6 products, or fewer than 10 as a new user (0 draws); a null user goes on to
        // login.
        if(user != null && user.times <= 5 && (size < 6 || user.times == 0 && size < 10)){
            // 新用户
            if(user.times == 0 && size < 10){
                // For example, times 0 with 7 viewed fails the first size check but meets the
                // new-user one (7 < 10), so this toast shows. Times 3 with 7 viewed skips the gate
                // entirely, and so does any times above 5.
                ToastUtils.showLong("仔细浏览10个不同的商品后即可领取红包");
            }else {
                ToastUtils.showLong("仔细浏览6个不同的商品后即可领取红包");
            }
        }else {
            // The user is read from the app again here; a logged-in user reaches this branch only
            // after passing the gate.
            if (App.getInstance().user == null) {
                // When login completes, a failure toast appears if no user came back, and
                // executeClick then runs again so the gate is checked against the app's user at
                // that moment.
                new LoginHelper().login(new CompleteCallback<User>() {
                    @Override
                    public void onComplete(User user) {
                        if (user == null) {
                            ToastUtils.show("登录失败，请重试~");
                        }
                        executeClick(activity);
                    }
                }, false);
            } else {
                executeRedPacketLogic(activity);
            }
        }
    }

    /**
     * With no activity in the app config, the click opens RedPacketActivity; otherwise it shows an
     * ActivityDialog built from that config entry instead.
     */
    private void executeRedPacketLogic(Activity activity) {
        if(App.getInstance().config.activity == null){
            Intent intent = new Intent(activity, RedPacketActivity.class);
            activity.startActivity(intent);
        }else {
            ActivityDialog activityDialog = new ActivityDialog(activity,App.getInstance().config.activity);
            activityDialog.show();
        }
    }
}
