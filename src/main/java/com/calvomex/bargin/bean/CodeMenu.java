/*
 * Menu entry with text but no icon (resource 0, width 0) whose click copies the tips string to the
 * clipboard.
 */
package com.calvomex.bargin.bean;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class CodeMenu extends AbsMenu {
    public CodeMenu() {
        super("我的推荐码", 0, 0);
        // No other menu shown sets showText. tips must be filled in before a click, because it is
        // the copied text.
        showText = true;
    }

    @Override
    public void executeClick(android.app.Activity activity) {
        MobclickAgent.onEvent(App.getInstance(), "new_my_invite_code");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is empty; only the text matters for pasting.
        ClipData clip = ClipData.newPlainText("", tips);
        clipboard.setPrimaryClip(clip);
        ToastUtils.show("邀请码复制成功");
    }
}
