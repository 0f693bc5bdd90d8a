/*
 * Tests the red packet screens (RedPacketActivity, RedPacketInfo and OrderRedActivity) against
 * StubServer, with App's config fetched in setUp through ApiService. Each test first sets App
 * state (uid, mobile, user, isReadRedPacketInfo), then start() opens the activity. open() taps
 * open and waits for a new toast, which signals that the claim has answered. The order matters:
 * the first test shows the activity deciding at creation what to start next, so state must be in
 * place before start().
 */
package com.calvomex.bargin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.bean.User;
import com.calvomex.bargin.callback.CompleteCallback;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.net.ApiService;
import com.calvomex.bargin.utils.LoginHelper;
import com.calvomex.bargin.utils.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {

    /**
     * One ApiService from the shared ApiManager serves the blocking setup calls.
     */
    private final ApiService api = ApiManager.getInstance().getService();
    private App app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = App.getInstance();
        // toBlocking().first() waits for the reply, so the config is set before any activity is
        // built.
        app.config = api.getConfig("d", null, null).toBlocking().first().data;
    }

    @Test
    public void withoutUidOpenLogsInAndNoticesOpen() throws Exception {
        // With no uid and info unread, creation starts RedPacketInfo first and then
        // BindMobileActivity; next() takes them in that order.
        RedPacketActivity activity = start(new Intent());
        assertEquals(RedPacketInfo.class.getName(), next(activity));
        assertEquals(BindMobileActivity.class.getName(), next(activity));
        // Open without a uid logs the user in. Once uid is set, the login toast is shown and the
        // amount stays hidden.
        activity.findViewById(R.id.open).performClick();
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.uid != null;
            }
        });
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.amount).getVisibility());
    }

    @Test
    public void signedClaimOncePerDay() throws Exception {
        login("13712345678");
        // With the info marked read, nothing is started on creation, as the assertion below
        // checks.
        app.isReadRedPacketInfo = true;
        // As RedPacketMenu opens it: only when the config has no activity.
        app.config.activity = null;
        RedPacketActivity activity = start(new Intent());
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView amount = open(activity);
        assertEquals(View.VISIBLE, amount.getVisibility());
        // The shown amount matches app.user.totalMoney within 0.001, so the claim updates the
        // app's user.
        assertEquals(Float.parseFloat(amount.getText().toString()), app.user.totalMoney, 0.001);
        assertEquals(amount.getText() + "元红包已存入你的支付宝", ShadowToast.getTextOfLatestToast());

        // A fresh activity on the same day gets the already-claimed toast.
        open(start(new Intent()));
        assertEquals("红包已经领取过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingCoversOpenUntilTheClaimFails() throws Exception {
        login("13712345678");
        app.isReadRedPacketInfo = true;
        RedPacketActivity activity = start(new Intent());
        final View loading = activity.findViewById(R.id.loadingLayout);
        // closeProxy makes the claim request fail. The cover shows at once on tap and hides when
        // the failure arrives with the network error toast.
        StubServer.closeProxy();
        activity.findViewById(R.id.open).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.getVisibility() == View.GONE;
            }
        });
        assertEquals("网络异常，请重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderClaimTakesThePlainPath() throws Exception {
        // This user is set up directly from getUserInfo rather than through LoginHelper.
        app.uid = "u2";
        app.mobile = "13900000002";
        app.user = api.getUserInfo("u2").toBlocking().first().data;
        app.isReadRedPacketInfo = true;
        // The intent from the order row is reused for both claims, so the second one claims the
        // same order.
        Intent claim = tapOrder(1);
        TextView amount = open(start(claim));
        // The amount 1.20 is what the stub server returns for this order.
        assertEquals("1.20", amount.getText().toString());
        open(start(claim));
        assertEquals("红包已经领取过了", ShadowToast.getTextOfLatestToast());
        // Received now: its row opens nothing.
        assertNull(tapOrder(1));
    }

    /** Opens the order red packet list, taps its row and returns what the tap started. */
    private static Intent tapOrder(final int row) throws Exception {
        OrderRedActivity orders = Robolectric.buildActivity(OrderRedActivity.class).setup().get();
        final RecyclerView list = orders.findViewById(R.id.recycler_view);
        // Waits until more than row children are laid out; getChildAt takes a laid-out child
        // index, not an adapter position.
        StubServer.waitUntil(() -> list.getChildCount() > row);
        list.getChildAt(row).performClick();
        return shadowOf(orders).getNextStartedActivity();
    }

    @Test
    public void infoMarksItselfRead() {
        RedPacketInfo info = Robolectric.buildActivity(RedPacketInfo.class).setup().get();
        // Merely creating RedPacketInfo sets the app flag and stores red_packet_info as true in
        // the preferences.
        assertTrue(app.isReadRedPacketInfo);
        assertTrue(PreferenceUtils.getBoolean("red_packet_info", false));
        assertEquals("红包领取须知", ((TextView) info.findViewById(R.id.app_title)).getText().toString());
        info.findViewById(R.id.back).performClick();
        assertTrue(info.isFinishing());
    }

    /** Logs a new user in through the app, with the mobile bound on the server when given. */
    static void login(String mobile) throws Exception {
        // The callback is empty; completion is detected by polling App's uid instead.
        new LoginHelper().login(new CompleteCallback<User>() {
            @Override
            public void onComplete(User user) {
            }
        });
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getInstance().uid != null;
            }
        });
        // A null mobile skips binding and leaves App.mobile untouched.
        if (mobile != null) {
            ApiManager.getInstance().getService().bindMobile(App.getInstance().uid, mobile).toBlocking().first();
            App.getInstance().mobile = mobile;
        }
    }

    private static RedPacketActivity start(Intent intent) {
        // setClass keeps the caller's extras while aiming the intent at RedPacketActivity.
        intent.setClass(App.getInstance(), RedPacketActivity.class);
        return Robolectric.buildActivity(RedPacketActivity.class, intent).setup().get();
    }

    private static String next(RedPacketActivity activity) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so repeated calls
        // walk the started activities in order. It is null when none is left, which makes this
        // helper throw.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Taps open; returns the amount view once an answer (shown amount or toast) arrived. */
    private static TextView open(RedPacketActivity activity) throws Exception {
        // The toast count is taken before the tap, so any new toast (amount or failure) ends the
        // wait, even one repeating the previous text.
        final int toasts = ShadowToast.shownToastCount();
        final TextView amount = activity.findViewById(R.id.amount);
        activity.findViewById(R.id.open).performClick();
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        return amount;
    }
}
