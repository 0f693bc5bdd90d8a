/*
 * Menu entry that hands a fixed title, icon and number to AbsMenu; a click opens OrderDescActivity
 * from the given activity with no login check.
 */
package com.calvomex.bargin.bean;

import android.app.Activity;
import android.content.Intent;

import com.calvomex.bargin.R;
import com.calvomex.bargin.ui.OrderDescActivity;

public class OrderDescMenu extends AbsMenu{
    public OrderDescMenu() {
        super("订单红包须知",R.mipmap.icon_order_desc,43);
    }

    @Override
    public void executeClick(Activity activity) {
        activity.startActivity(new Intent(activity, OrderDescActivity.class));
    }
}
