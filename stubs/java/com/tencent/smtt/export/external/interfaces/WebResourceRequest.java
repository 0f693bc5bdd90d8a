package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

/**
 * Stand-in for the Tencent X5 browser SDK, which is not served: a request of a page.
 */
public interface WebResourceRequest {

    Uri getUrl();

    boolean isForMainFrame();
}
