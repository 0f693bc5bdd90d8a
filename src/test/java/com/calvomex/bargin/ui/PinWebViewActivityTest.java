/*
 * Drives PinWebViewActivity under Robolectric with a goods page address and checks three things:
 * how its WebViewClient treats later navigations, what title it shows, and that closing it
 * destroys the web view. start() builds the activity and takes the WebView out of its container.
 * navigate() then hands addresses straight to the client's shouldOverrideUrlLoading, so every test
 * must call start() first. The shadow's last loaded URL shows whether the client loaded something
 * new.
 */
package com.calvomex.bargin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.calvomex.bargin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PinWebViewActivityTest {

    /**
     * This start address already carries _oc_pid, so the activity loads it unchanged, as the first
     * assertion checks.
     */
    private static final String PAGE = "https://mobile.yangkeduo.com/goods.html?goods_id=100&_oc_pid=p";

    private ActivityController<PinWebViewActivity> controller;
    private PinWebViewActivity activity;
    private WebView webView;

    private void start() {
        Intent intent = new Intent(App.getInstance(), PinWebViewActivity.class).putExtra("url", PAGE);
        controller = Robolectric.buildActivity(PinWebViewActivity.class, intent).setup();
        activity = controller.get();
        ViewGroup container = activity.findViewById(R.id.web_view_container);
        // The WebView is the first child of the container's first child. Any other nesting makes
        // these casts fail.
        webView = (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    private boolean navigate(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // True means the activity's client took the load over; false means the WebView may load
        // the address itself.
        return client.shouldOverrideUrlLoading(webView, url);
    }

    @Test
    public void addressRewrite() {
        start();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        String goods = "https://mobile.yangkeduo.com/goods.html?goods_id=200";
        // A goods address without _oc_pid is overridden and reloaded with three parameters
        // appended after the existing query with '&', so goods_id=200 stays first.
        assertTrue(navigate(goods));
        assertEquals(goods + "&_oc_pid=YOUR_PDD_PID&duoduo_type=2&_oc_duoduo_type=2", shadowOf(webView).getLastLoadedUrl());
        // Once _oc_pid is present the client lets the load through, which keeps a rewritten
        // address from being rewritten again.
        assertFalse(navigate(goods + "&_oc_pid=YOUR_PDD_PID"));

        // Index and coupons addresses are overridden but nothing new is loaded, so the last loaded
        // URL stays PAGE.
        assertTrue(navigate("https://mobile.yangkeduo.com/index.html?refer=1"));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(navigate("https://mobile.yangkeduo.com/coupons.html"));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());

        // Download pages and the custom-scheme goods address are also overridden without any load.
        assertTrue(navigate("https://mobile.yangkeduo.com/download.html?goods_id=300"));
        assertTrue(navigate("pinduoduo://com.xunmeng.pinduoduo/goods.html?goods_id=300"));
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageTitleReplacesDefault() {
        start();
        TextView title = activity.findViewById(R.id.app_title);
        assertEquals("拼多多", title.getText().toString());
        // Robolectric loads no page, so onPageFinished is called by hand. The title then copies
        // whatever webView.getTitle() returns.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        assertEquals(webView.getTitle(), title.getText().toString());
    }

    @Test
    public void closingDestroysTheWebView() {
        start();
        // Back is tapped before the lifecycle is driven to destroy. wasDestroyCalled shows that
        // WebView.destroy ran during that teardown.
        activity.findViewById(R.id.back).performClick();
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
