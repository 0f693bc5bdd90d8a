package com.tencent.smtt.sdk;

import android.content.Context;

/**
 * Stand-in for the Tencent X5 browser SDK, which is not served. There is no X5 core to load: pages
 * show in the system WebView, which the callback reports as the X5 view not being ready (false).
 */
public class QbSdk {

    /** The context given at init; SplashActivity clears it by reflection when it closes. */
    private static Context z;

    public static void initX5Environment(Context context, PreInitCallback callback) {
        z = context;
        // Callbacks run at once on the caller's thread, unlike the real SDK, which reports later.
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }

    public interface PreInitCallback {
        void onViewInitFinished(boolean x5Ready);

        void onCoreInitFinished();
    }
}
