/*
 * Calls executeClick on each user-centre menu bean against a bare Activity and checks the result
 * through the next started intent, the latest toast, the latest dialog or the clipboard. Tests set
 * App's user, config and viewedProducts directly to place each menu on either side of its login or
 * browsing gate. The stub server answers the config and login requests that some menus make.
 */
package com.calvomex.bargin.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.ui.BindMobileActivity;
import com.calvomex.bargin.ui.FavActivity;
import com.calvomex.bargin.ui.FooterActivity;
import com.calvomex.bargin.ui.MainActivity;
import com.calvomex.bargin.ui.OrderDescActivity;
import com.calvomex.bargin.ui.PartnerDescActivity;
import com.calvomex.bargin.ui.RedPacketActivity;
import com.calvomex.bargin.ui.WebViewActivity;
import com.calvomex.bargin.urls.UrlConstants;
import com.calvomex.bargin.utils.HttpUtils;
import com.calvomex.bargin.widget.ActivityDialog;
import com.calvomex.bargin.widget.InviteDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The user centre's menus, clicked the way its grid clicks them. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    private android.app.Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }

    /**
     * Returns null when the menu started no activity, which the tests use to show that a gate
     * held.
     */
    private Intent click(AbsMenu menu) {
        menu.executeClick(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Only the name is set, so times keeps its default of 0 unless a test changes it.
     */
    private static void logIn() {
        App.getInstance().user = new User();
        App.getInstance().user.name = "测试";
    }

    @Test
    public void plainMenusOpenTheirScreens() {
        assertEquals(FavActivity.class.getName(), target(click(new FavMenu())));
        assertEquals(FooterActivity.class.getName(), target(click(new FooterMenu())));
        assertEquals(OrderDescActivity.class.getName(), target(click(new OrderDescMenu())));
        assertEquals(BindMobileActivity.class.getName(), target(click(new MobileMenu())));
        Intent cart = click(new CarMenu());
        assertEquals(WebViewActivity.class.getName(), target(cart));
        assertEquals("https://h5.m.taobao.com/mlapp/cart.html", cart.getStringExtra("url"));
        assertEquals(UrlConstants.currentUrl + "service.html", click(new ContactMenu()).getStringExtra("url"));
        // Also fetches the service page through the proxy to show that the stub serves what the
        // contact menu opens.
        assertTrue(HttpUtils.get(UrlConstants.currentUrl + "service.html").contains("<h1>联系客服</h1>"));

        CodeMenu code = new CodeMenu();
        code.tips = "100007";
        code.executeClick(activity);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100007", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("邀请码复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redPacketMenuGatesOnBrowsing() throws Exception {
        // Fetches config synchronously by blocking on the first emitted reply, so the gates below
        // see real config values.
        App.getInstance().config = ApiManager.getInstance().getService()
            .getConfig("menus", "null", "0").toBlocking().first().data;
        // No user: logs in, then checks again; a new user (times 0) needs 10 products.
        click(new RedPacketMenu());
        // The click logs in asynchronously, so the test waits until a user exists before reading
        // the toast.
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getInstance().user != null;
            }
        });
        assertEquals("仔细浏览10个不同的商品后即可领取红包", ShadowToast.getTextOfLatestToast());
        // With times 3 the toast asks for 6 products instead of 10.
        App.getInstance().user.times = 3;
        click(new RedPacketMenu());
        assertEquals("仔细浏览6个不同的商品后即可领取红包", ShadowToast.getTextOfLatestToast());

        // Six distinct ids meet the requirement for times 3, so the next click passes the browsing
        // gate.
        for (long id = 1; id <= 6; id++) {
            App.getInstance().viewedProducts.add(new Product(id));
        }
        // While config has an activity, a passing click shows ActivityDialog and starts nothing;
        // after activity is nulled the same click opens RedPacketActivity.
        assertNull(click(new RedPacketMenu()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ActivityDialog && dialog.isShowing());
        assertEquals("好评返红包", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        App.getInstance().config.activity = null;
        assertEquals(RedPacketActivity.class.getName(), target(click(new RedPacketMenu())));
    }

    /**
     * Six products pass the gate for times 3 but not for a new user, whose requirement stays 10.
     */
    @Test
    public void newUserNeedsTenProductsEvenAfterSix() {
        App.getInstance().config = new Config();
        logIn();
        for (long id = 1; id <= 6; id++) {
            App.getInstance().viewedProducts.add(new Product(id));
        }
        assertNull(click(new RedPacketMenu()));
        assertEquals("仔细浏览10个不同的商品后即可领取红包", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Product 5 is added twice, once through the id constructor and once through the empty one; it
     * counts once, leaving 5 distinct, one short of the 6 needed.
     */
    @Test
    public void aProductSeenBySearchAndFromAListCountsOnce() {
        App.getInstance().config = new Config();
        logIn();
        App.getInstance().user.times = 3;
        for (long id = 1; id <= 5; id++) {
            App.getInstance().viewedProducts.add(new Product(id));
        }
        // A list's product is parsed from JSON with the empty constructor.
        Product listed = new Product();
        listed.productId = 5;
        App.getInstance().viewedProducts.add(listed);
        assertNull(click(new RedPacketMenu()));
        assertEquals("仔细浏览6个不同的商品后即可领取红包", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Without a user nothing starts and a login toast shows; after logIn the partner screen opens.
     */
    @Test
    public void partnerMenuNeedsAUser() {
        assertNull(click(new PartnerMenu()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        logIn();
        assertEquals(PartnerDescActivity.class.getName(), target(click(new PartnerMenu())));
    }

    @Test
    public void shareMenuNeedsAUserThenShares() {
        click(new ShareMenu());
        assertEquals("请登录后再邀请好友哦~~", ShadowToast.getTextOfLatestToast());
        logIn();
        click(new ShareMenu());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteMenuNeedsAUserThenShowsTheDialog() {
        click(new InviteMenu());
        assertEquals("请登录...", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        logIn();
        click(new InviteMenu());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InviteDialog && dialog.isShowing());
    }

    /**
     * Before config loads, MarkMenu shows a login prompt; building MainActivity loads config,
     * after which the prompt comes from config. Once logged in, the click opens the market page
     * and sets showCommentRedPacket, and resuming MainActivity then starts RedPacketActivity with
     * type 101.
     */
    @Test
    public void markMenuPromptsByConfigThenRatingOpensTheRedPacketOnResume() throws Exception {
        click(new MarkMenu());
        assertEquals("登录后评论才能领取幸运币哦", ShadowToast.getTextOfLatestToast());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getInstance().config != null;
            }
        });
        click(new MarkMenu());
        assertEquals("五星好评截图给客服，将获得一次红包领取机会", ShadowToast.getTextOfLatestToast());

        logIn();
        Intent market = click(new MarkMenu());
        assertEquals("market://details?id=com.calvomex.bargin", market.getDataString());
        assertTrue(App.getInstance().showCommentRedPacket);
        controller.pause().resume();
        Intent redPacket = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RedPacketActivity.class.getName(), target(redPacket));
        assertEquals(101, redPacket.getIntExtra("type", 0));
    }
}
