/*
 * Toast shortcuts that use the Application context, so callers need no Activity; show is the short
 * variant. As with any Toast, call them from a thread with a Looper, in practice the main thread.
 */
package com.calvomex.bargin.utils;

import android.widget.Toast;

import com.calvomex.bargin.ui.App;

public class ToastUtils {

    public static void show(String msg) {
        showShort(msg);
    }

    public static void showShort(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(String msg) {
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
