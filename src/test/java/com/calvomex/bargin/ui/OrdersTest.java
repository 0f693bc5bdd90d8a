/*
 * Robolectric tests of the order pages against the stub server. They cover the web orders page,
 * which reads its own body through a JavaScript interface on a timer, the order and red-packet
 * order lists, and the notice page. The user or uid is set on the App singleton before each
 * activity is built, and lists are awaited through StubServer.waitUntil.
 */
package com.calvomex.bargin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * The URL the orders page loads to hand the page body to its handler interface. Each read is
     * detected by this URL becoming the last loaded one.
     */
    private static final String READ = "javascript:window.handler.show(document.body.innerHTML);";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    private static User user(String uid) {
        User user = new User();
        user.uid = uid;
        return user;
    }

    private static int count(android.app.Activity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    @Test
    public void ordersPageIsReadEverySecondUntilDestroyed() {
        App.getInstance().user = user("u1");
        App.getInstance().user.totalMoney = 1;
        ActivityController<OrdersActivity> controller = Robolectric.buildActivity(OrdersActivity.class).setup();
        WebView webView = controller.get().findViewById(R.id.web_view);
        assertEquals("https://h5.m.taobao.com/mlapp/olist.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("handler"));
        assertEquals("点击订单才能同步订单，同步成功后才有订单红包哦", ShadowToast.getTextOfLatestToast());

        for (int i = 0; i < 2; i++) {
            // Loading about:blank first makes the last loaded URL differ from READ. Seeing READ
            // again after one second of looper time therefore proves a fresh read.
            webView.loadUrl("about:blank");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(READ, shadowOf(webView).getLastLoadedUrl());
        }
        webView.loadUrl("about:blank");
        controller.destroy();
        // After destroy, three seconds pass with about:blank still last, so the repeating read has
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void orderListOfUser() throws Exception {
        App.getInstance().user = user("u1");
        final OrderActivity activity = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // User u1 has three orders on the stub server.
        StubServer.waitUntil(() -> count(activity) == 3);
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void redPacketOrdersAndEmptyRetry() throws Exception {
        App.getInstance().uid = "u1";
        final OrderRedActivity activity = Robolectric.buildActivity(OrderRedActivity.class).setup().get();
        // uid u1 has two red-packet orders. u0 has none, which brings up the empty tip.
        StubServer.waitUntil(() -> count(activity) == 2);

        App.getInstance().uid = "u0";
        final OrderRedActivity empty = Robolectric.buildActivity(OrderRedActivity.class).setup().get();
        ViewGroup loading = empty.findViewById(R.id.loadingLayout);
        final TextView tip = (TextView) loading.getChildAt(1);
        StubServer.waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertTrue(tip.getText().toString().startsWith("购买成功后"));
        assertEquals(0, count(empty));

        loading.performClick();
        // The tap hides the tip at once, before the new request returns. The wait then sees the
        // tip reappear when the empty reply comes back.
        assertEquals(View.GONE, tip.getVisibility());
        StubServer.waitUntil(() -> tip.getVisibility() == View.VISIBLE);
    }

    @Test
    public void orderDescShowsNotice() {
        OrderDescActivity activity = Robolectric.buildActivity(OrderDescActivity.class).setup().get();
        assertEquals("订单红包须知", ((TextView) activity.findViewById(R.id.app_title)).getText().toString());
        String text = ((TextView) activity.findViewById(R.id.content_text)).getText().toString();
        assertTrue(text.startsWith("    为了回馈大家对我们的支持"));
        // The notice keeps its leading spaces and line breaks exactly as they appear in the text.
        assertTrue(text.contains("\n  4：默认锁定订单红包领取权限，用户联系客服QQ开通即可\n"));
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }
}
