package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the Umeng share SDK, which is not served: the image to share, given by its address.
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }
}
