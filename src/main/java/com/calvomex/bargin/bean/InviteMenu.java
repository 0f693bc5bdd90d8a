/*
 * Menu entry that opens InviteDialog for a logged-in user. Login is judged by
 * App.getInstance().user being non-null. Otherwise only a toast asks the user to log in, and no
 * analytics event is sent.
 */
package com.calvomex.bargin.bean;

import com.calvomex.bargin.R;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.utils.ToastUtils;
import com.calvomex.bargin.widget.InviteDialog;
import com.umeng.analytics.MobclickAgent;

public class InviteMenu extends AbsMenu {
    public InviteMenu() {
        super("加入团队", R.mipmap.icon_invite, 45);
    }

    @Override
    public void executeClick(android.app.Activity activity) {
        if (App.getInstance().user == null) {
            ToastUtils.show("请登录...");
        } else {
            MobclickAgent.onEvent(App.getInstance(), "new_invite_friend_page");
            InviteDialog inviteDialog = new InviteDialog(activity);
            inviteDialog.show();
        }
    }
}
