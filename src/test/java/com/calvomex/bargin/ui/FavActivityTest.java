/*
 * Checks FavActivity's empty favourites, its cart flow and FooterActivity's empty text against the
 * stub server. The cart loads a page in a WebView, later loads a script that passes the page's
 * HTML to the object registered as handler, and that bridge picks product ids out of links,
 * fetches the products and lists them, hiding the WebView. Tests call the bridge directly instead
 * of running script.
 */
package com.calvomex.bargin.ui;

import static com.calvomex.bargin.ui.ListedProducts.titles;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import java.time.Duration;
import java.util.List;

/**
 * FavActivity's favourites and cart, FooterActivity's empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class FavActivityTest {

    private FavActivity fav;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /** FavActivity with no favourites, once loaded. */
    private void startFav() throws Exception {
        fav = Robolectric.buildActivity(FavActivity.class).setup().get();
        // The empty layout becomes visible only after the favourites reply arrives, which marks
        // the end of loading.
        StubServer.waitUntil(() -> fav.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
    }

    /** Opens the cart as a logged-in user and returns the page script's "handler". */
    private FavActivity.ScriptBridge openCart() throws Exception {
        // A user is set before the cart opens, so the cart is not refused for lack of login.
        App.getInstance().user = new User();
        startFav();
        fav.findViewById(R.id.open_cart_button).performClick();
        return (FavActivity.ScriptBridge) shadowOf((WebView) fav.findViewById(R.id.web_view))
            .getJavascriptInterface("handler");
    }

    private View view(int id) {
        return fav.findViewById(id);
    }

    @Test
    public void emptyFavouritesAndFootprintsSayNothingIsThere() throws Exception {
        startFav();
        FooterActivity footer = Robolectric.buildActivity(FooterActivity.class).setup().get();
        ViewGroup loading = footer.findViewById(R.id.loading_view);
        StubServer.waitUntil(() -> loading.getChildAt(1).getVisibility() == View.VISIBLE);
        // The loading view's second child holds the text; the trailing spaces are part of the
        // expected string.
        assertEquals("你还没有浏览商品哦    ", ((TextView) loading.getChildAt(1)).getText().toString());
    }

    @Test
    public void cartPageIdsListTheirProducts() throws Exception {
        FavActivity.ScriptBridge handler = openCart();
        WebView web = (WebView) view(R.id.web_view);
        assertEquals(View.GONE, view(R.id.empty_layout).getVisibility());
        assertEquals("https://h5.m.taobao.com/mlapp/cart.html", shadowOf(web).getLastLoadedUrl());
        // Advancing the looper 4 seconds lets the delayed script load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("javascript:window.handler.show(document.body.innerHTML);", shadowOf(web).getLastLoadedUrl());

        // One link has a full item address and one only a query, and ids are taken from both.
        handler.show("<a href=\"//item.taobao.com/item.htm?id=560000006006\">x</a><a href=\"?id=560000033033\">y</a>");
        List<String> shown = titles((RecyclerView) view(R.id.recycler_view), 2);
        // Sorted because the products may come back in either order.
        shown.sort(null);
        assertEquals(asList("快充充电宝20000毫安", "牛仔外套女短款春秋新款"), shown);
        assertEquals(View.GONE, web.getVisibility());
    }

    @Test
    public void cartIdsNeedTenDigitsAndCountOnce() throws Exception {
        FavActivity.ScriptBridge handler = openCart();
        // nothing left to ask for: the loading view goes at once, with no request
        handler.show("<a href=\"?id=123456789\"></a><a href=\"?id=56000000100x\"></a>");
        assertEquals(View.GONE, view(R.id.loading_view).getVisibility());

        // The same id twice gives one request and one listed product.
        handler.show("<a href=\"?id=560000001001\"></a><a href=\"?id=560000001001\"></a>");
        RecyclerView list = (RecyclerView) view(R.id.recycler_view);
        assertEquals(asList("夏季碎花连衣裙女中长款雪纺裙"), titles(list, 1));
        assertEquals(View.GONE, view(R.id.web_view).getVisibility());
    }

    @Test
    public void cartWithNoIdsDismissesLoadingFromTheBridgeThread() throws Exception {
        final FavActivity.ScriptBridge handler = openCart();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays out and draws the loading view
        final Throwable[] thrown = new Throwable[1];
        // Calls show from a thread other than the main one, since WebView calls script bridges off
        // the main thread; thrown stays null only if show does not throw there.
        Thread bridge = new Thread(() -> {
            try {
                handler.show("<p>购物车是空的</p>");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        bridge.join();
        assertNull(thrown[0]);
        // The dismissal runs on the main looper, so the test idles it until the loading view is
        // gone.
        StubServer.waitUntil(() -> view(R.id.loading_view).getVisibility() == View.GONE);
    }
}
