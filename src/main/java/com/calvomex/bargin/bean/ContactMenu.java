/*
 * Menu entry that logs an analytics event, then hands the activity to
 * CommonUtils.openCustomerService.
 */
package com.calvomex.bargin.bean;

import com.calvomex.bargin.R;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class ContactMenu extends AbsMenu {
    public ContactMenu() {
        super("联系客服", R.mipmap.icon_contact, 55);
    }
    @Override
    public void executeClick(android.app.Activity activity) {
        MobclickAgent.onEvent(App.getInstance(), "new_contact");
        CommonUtils.openCustomerService(activity);
    };

}
