package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics SDK, which is not served: logs page and event calls.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    /** onPause of a screen. */
    public static void a(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    /** onResume of a screen. */
    public static void b(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    /** An event. */
    public static void c(Context context, String event) {
        Log.d(TAG, "event " + event);
    }

    /** Start of a page. */
    public static void a(String page) {
        Log.d(TAG, "page start " + page);
    }

    /** End of a page. */
    public static void b(String page) {
        Log.d(TAG, "page end " + page);
    }
}
