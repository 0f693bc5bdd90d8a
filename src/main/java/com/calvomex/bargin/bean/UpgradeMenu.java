/*
 * Menu entry that supplies a title, icon and number to AbsMenu and overrides executeClick.
 */
package com.calvomex.bargin.bean;

import android.app.Activity;

import com.calvomex.bargin.R;

public class UpgradeMenu extends AbsMenu {

    public UpgradeMenu() {
        super("检查更新",R.mipmap.icon_upgrade, 55);
    }

    @Override
    public void executeClick(Activity activity) {
    }
}
