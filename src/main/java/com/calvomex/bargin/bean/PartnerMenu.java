/*
 * Menu entry whose click opens PartnerDescActivity only when the app singleton holds a user; with
 * no user it shows a login-prompt toast and opens nothing.
 */
package com.calvomex.bargin.bean;

import android.app.Activity;
import android.content.Intent;

import com.calvomex.bargin.R;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.ui.PartnerDescActivity;
import com.calvomex.bargin.utils.ToastUtils;

public class PartnerMenu extends AbsMenu {

    public PartnerMenu() {
        super("合伙人说明",R.mipmap.icon_partner_apply, 54);
    }


    @Override
    public void executeClick(final Activity activity) {
        if (App.getInstance().user == null) {
            ToastUtils.show("请先登录");
        } else {
            activity.startActivity(new Intent(activity, PartnerDescActivity.class));
        }
    }
}
