/*
 * Exercises WebViewActivity: the loading cover, product links that open ProductDetailActivity with
 * an id taken from the address, a second stacked web view that back closes, coupon links resolved
 * after the coupon list request, and the hand-off to PinWebViewActivity. start() passes url, title
 * and showTip extras. top() takes the newest web view in the container, and navigate() and
 * openedProduct() feed addresses to its client. The container's child count is the number of
 * stacked web views.
 */
package com.calvomex.bargin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.bean.Product;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private ActivityController<WebViewActivity> controller;
    private WebViewActivity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private void start(String url) {
        // showTip defaults to false.
        start(url, false);
    }

    private void start(String url, boolean showTip) {
        Intent intent = new Intent(App.getInstance(), WebViewActivity.class).putExtra("url", url).putExtra("title", "好券")
                .putExtra("showTip", showTip);
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        activity = controller.get();
    }

    private ViewGroup container() {
        return activity.findViewById(R.id.web_view_container);
    }

    /** The android.webkit view inside the top X5 WebView, which carries the app's client. */
    private WebView top() {
        // The container's last child is the most recently added web view. Its first child is the
        // android.webkit.WebView whose shadow holds the client.
        ViewGroup x5 = (ViewGroup) container().getChildAt(container().getChildCount() - 1);
        return (WebView) x5.getChildAt(0);
    }

    private boolean navigate(String url) {
        WebViewClient client = shadowOf(top()).getWebViewClient();
        return client.shouldOverrideUrlLoading(top(), url);
    }

    /** The product id of the detail page the link opened (0 if none); then returns to the page. */
    private long openedProduct(String url) {
        navigate(url);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // No started intent gives 0. pause().resume() then replays the return from the detail page
        // before the next navigation.
        long id = next == null ? 0 : ((Product) next.getParcelableExtra("product")).productId;
        controller.pause().resume();
        return id;
    }

    /** Whether the loading cover is gone a while after the page at url started and finished loading. */
    private boolean coverGoneAfterLoading(String url) {
        WebViewClient client = shadowOf(top()).getWebViewClient();
        client.onPageStarted(top(), url, null);
        client.onPageFinished(top(), url);
        // Three simulated seconds let any delayed hiding of the cover run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return activity.findViewById(R.id.loading_view).getVisibility() == View.GONE;
    }

    @Test
    public void couponPageLoadedHidesCover() {
        start("http://m.sqkb.com/");
        assertTrue(coverGoneAfterLoading("http://m.sqkb.com/coupon/800036/"));
    }

    @Test
    public void tipPageLoadedHidesCover() {
        start("http://m.sqkb.com/", true);
        assertTrue(coverGoneAfterLoading("http://m.sqkb.com/"));
    }

    @Test
    public void productLinkOpensDetail() {
        start("http://m.sqkb.com/");
        assertEquals("http://m.sqkb.com/", shadowOf(top()).getLastLoadedUrl());
        assertTrue(navigate("https://detail.tmall.com/item.htm?spm=a1.2&id=560000001001"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(560000001001L, ((Product) next.getParcelableExtra("product")).productId);
    }

    @Test
    public void idExtractionRules() {
        start("http://m.sqkb.com/");
        // An 8-digit id (56000000) opens nothing, while the 12-digit ids below do.
        assertEquals(0, openedProduct("https://detail.tmall.com/item.htm?spm=a1.2&id=56000000"));
        // Non-digits after the id are cut off: 560000002002undefined gives 560000002002.
        assertEquals(560000002002L, openedProduct("https://detail.tmall.com/item.htm?a=1&id=560000002002undefined&b=2"));
        // On this host item_id wins over id, giving 560000004004.
        assertEquals(560000004004L,
                openedProduct("https://detail.m.tmall.com/item.htm?a=1&id=560000003003&item_id=560000004004"));
        // An address with item_id=1234 opens nothing, even though its id parameter is 12 digits
        // long.
        assertEquals(0, openedProduct("https://item.taobao.com/item.htm?item_id=1234&id=560000005005"));
    }

    @Test
    public void backClosesSecondWebViewThenFinishes() {
        start("http://m.sqkb.com/");
        // The first page address loads in the same view; the second is overridden and stacks a new
        // view that loads it.
        assertFalse(navigate("https://pages.tmall.com/wow/a1.html"));
        assertEquals(1, container().getChildCount());
        assertTrue(navigate("https://pages.tmall.com/wow/a2.html"));
        assertEquals(2, container().getChildCount());
        assertEquals("https://pages.tmall.com/wow/a2.html", shadowOf(top()).getLastLoadedUrl());

        // The first back closes the top view and keeps the activity; the second back finishes it.
        activity.findViewById(R.id.back).performClick();
        assertEquals(1, container().getChildCount());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cachedCouponListMapsCouponLinkToItem() throws Exception {
        start("http://m.sqkb.com/");
        final String coupon = "http://m.sqkb.com/coupon/800036/?from=list";
        // Before the coupon list has been requested, the coupon link opens no product.
        assertEquals(0, openedProduct(coupon));
        // The client leaves the list request to the WebView (null), yet after it the coupon's
        // product becomes known.
        assertNull(shadowOf(top()).getWebViewClient().shouldInterceptRequest(top(), "http://m.sqkb.com/subject/coupon?id=7&page=1"));
        final long[] opened = new long[1];
        // The one-element array lets the lambda keep the id. Every poll navigates again until an
        // id appears.
        StubServer.waitUntil(() -> (opened[0] = openedProduct(coupon)) != 0);
        assertEquals(560000036036L, opened[0]);
        // the same product is not opened twice in a row
        assertEquals(0, openedProduct(coupon));
    }

    @Test
    public void toutiaoLinkGoesToPinWebView() {
        // An address on this host is handed over at creation: PinWebViewActivity starts with the
        // same url and this activity finishes.
        start("https://a.toutiaonanren.com/pin?x=1");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://a.toutiaonanren.com/pin?x=1", next.getStringExtra("url"));
        assertTrue(activity.isFinishing());
    }
}
