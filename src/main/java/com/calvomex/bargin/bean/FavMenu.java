/*
 * Menu entry that logs an analytics event, then starts FavActivity from the hosting activity.
 */
package com.calvomex.bargin.bean;

import android.content.Intent;

import com.calvomex.bargin.R;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.ui.FavActivity;
import com.umeng.analytics.MobclickAgent;

public class FavMenu extends AbsMenu {

    public FavMenu() {
        super("心愿单", R.mipmap.icon_fav, 40);
    }

    @Override
    public void executeClick(android.app.Activity activity) {
        MobclickAgent.onEvent(App.getInstance(), "new_fav_page");
        // An explicit Intent with no extras; FavActivity receives nothing from the menu.
        Intent favIntent = new Intent(activity, FavActivity.class);
        activity.startActivity(favIntent);
    }
}
