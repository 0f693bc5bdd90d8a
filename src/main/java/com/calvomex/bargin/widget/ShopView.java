/*
 * Centered TextView with a fixed refreshing caption, built only in code because its sole
 * constructor takes just a Context.
 */
package com.calvomex.bargin.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The header RefreshLayout reveals while the user pulls down and while a refresh runs.
 */
public class ShopView extends TextView {

    public ShopView(Context context) {
        super(context);
        setText("正在刷新...");
        setGravity(Gravity.CENTER);
    }
}
