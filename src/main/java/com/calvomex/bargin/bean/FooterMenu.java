/*
 * Menu entry that logs an analytics event, then starts FooterActivity from the hosting activity.
 */
package com.calvomex.bargin.bean;

import android.content.Intent;

import com.calvomex.bargin.R;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.ui.FooterActivity;
import com.umeng.analytics.MobclickAgent;

public class FooterMenu extends AbsMenu {
    public FooterMenu() {
        super("足迹", R.mipmap.icon_footprint, 58);
    }

    @Override
    public void executeClick(android.app.Activity activity) {
        MobclickAgent.onEvent(App.getInstance(), "new_foot_print");
        // An explicit Intent with no extras; FooterActivity receives nothing from the menu.
        Intent footerIntent = new Intent(activity, FooterActivity.class);
        activity.startActivity(footerIntent);
    }
}
