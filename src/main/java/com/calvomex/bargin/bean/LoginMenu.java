/*
 * Menu entry with the login label, icon and width; its click handler performs no action.
 */
package com.calvomex.bargin.bean;

import com.calvomex.bargin.R;

public class LoginMenu extends AbsMenu {
    public LoginMenu() {
        super("登录", R.mipmap.icon_login, 58);
    }

    @Override
    public void executeClick(android.app.Activity activity) {
    }
}
