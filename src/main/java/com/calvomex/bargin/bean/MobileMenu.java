/*
 * Menu entry that starts BindMobileActivity from the hosting activity, without a login check or
 * analytics event.
 */
package com.calvomex.bargin.bean;

import android.content.Intent;

import com.calvomex.bargin.R;
import com.calvomex.bargin.ui.BindMobileActivity;

public class MobileMenu extends AbsMenu {
    public MobileMenu() {
        super("绑定手机号", R.mipmap.icon_mobile, 45);
    }

    @Override
    public void executeClick(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, BindMobileActivity.class));
    }
}
