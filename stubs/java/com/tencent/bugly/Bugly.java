package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly (com.tencent.bugly:crashreport_upgrade:1.6.1). That library is
 * served, but its init cannot run under Robolectric: it puts in a crash handler for the whole JVM
 * that, on any uncaught exception in a background thread, tries to run logcat and then ends the
 * JVM, and it leaves four threads of its own running. This one only logs the init.
 */
public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
        Log.d("Bugly", "init " + appId);
    }
}
