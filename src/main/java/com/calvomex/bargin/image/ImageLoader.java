/*
 * Loads remote pictures into ImageViews with Glide, and lets scrolling code halt and restart
 * loading through the Glide request manager of the App instance.
 */
package com.calvomex.bargin.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.utils.CommonUtils;

/**
 * Images through Glide.
 */
public class ImageLoader {

    public static void display(String url, ImageView view) {
        // An empty url returns before Glide is touched, so the view keeps whatever it showed
        // before.
        if (CommonUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext()).load(url).into(view);
    }

    /** While a list flings, loading waits. */
    public static void pauseRequests() {
        Glide.with(App.getInstance()).pauseRequests();
    }

    public static void resumeRequests() {
        Glide.with(App.getInstance()).resumeRequests();
    }
}
