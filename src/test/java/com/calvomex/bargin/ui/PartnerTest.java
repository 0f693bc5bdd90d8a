/*
 * Robolectric tests of the partner pages against the stub server: team members, the account
 * figures and balance claim, team orders, and the service-id copy page. The user and uid set on
 * the App singleton pick the server data: u1 has data and nobody has none. The private helpers
 * wait through StubServer.waitUntil for rows, tip text or a toast before asserting.
 */
package com.calvomex.bargin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.bean.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PartnerTest {

    private final App app = App.getInstance();

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void teamListsMembersOrEmptyTip() throws Exception {
        app.user = user("u1");
        // Waits for at least three member rows, then reads each row's name text.
        List<String> names = PagersTest.titles(rows(Robolectric.buildActivity(TeamActivity.class).setup().get(), 3), R.id.name);
        assertTrue(names.containsAll(Arrays.asList("阿青", "小周")));

        app.user = user("nobody");
        TeamActivity empty = Robolectric.buildActivity(TeamActivity.class).setup().get();
        // For a user with no team, the loading view's tip shows the empty-team text.
        waitText((ViewGroup) empty.findViewById(R.id.loading_view), "收徒能赚取更多收益哦");
    }

    @Test
    public void accountLabelsFromUserThenServer() throws Exception {
        User user = user("nobody");
        user.remain = 1.5f;
        user.monthIncome = 2.345f;
        user.monthExpIncome = 3;
        user.count = 4;
        user.todayIncome = 5.1f;
        user.teamTotalIncome = 6;
        user.teamCount = 7;
        user.partnerOrderCount = 8;
        user.totalMoney = 9.99f;
        app.user = user;
        app.uid = "nobody";
        PartnerAccountActivity account = Robolectric.buildActivity(PartnerAccountActivity.class).setup().get();
        int[] ids = {R.id.remainMoney, R.id.monthIncome, R.id.monthExpIncome, R.id.orderCount, R.id.todayIncome,
            R.id.teamTotalIncome, R.id.teamCount, R.id.teamOrderCount, R.id.totalIncome};
        // Money is shown with two decimals and counts as whole numbers. For example, 1.5 gives
        // 1.50, 2.345f rounds to 2.35, 3 gives 3.00 and the count 4 gives 4.
        String[] shown = {"1.50", "2.35", "3.00", "4", "5.10", "6.00", "7", "8", "9.99"};
        for (int i = 0; i < ids.length; i++) {
            // These are read right after setup with no wait, so they come from App.user.
            assertEquals(shown[i], text(account, ids[i]));
        }

        app.uid = "u1";
        final PartnerAccountActivity seed = Robolectric.buildActivity(PartnerAccountActivity.class).setup().get();
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 12.50 is u1's balance from the server. Once it shows, the other labels filled
                // from the same reply are read.
                return text(seed, R.id.remainMoney).equals("12.50");
            }
        });
        assertEquals("1", text(seed, R.id.orderCount));
        assertEquals("5", text(seed, R.id.teamOrderCount));
        // 上月结算收入: u1's one settled order is two days old; 今日预估收入: its paid order of today.
        LocalDate settled = LocalDate.now().minusDays(2);
        // If two days ago still falls in this month, the settled order is not last month's and the
        // label shows 0.00. On the first or second day of a month it is last month's, and the
        // label shows 9.98.
        assertEquals(settled.getMonth() == LocalDate.now().getMonth() ? "0.00" : "9.98", text(seed, R.id.monthIncome));
        assertEquals("15.80", text(seed, R.id.todayIncome));

        // The balance claim pays all of the balance shown; then nothing is left to claim.
        seed.findViewById(R.id.withDraw).performClick();
        // waitToast matches only the prefix, so the full text with the claimed amount is checked
        // next.
        waitToast("成功领取");
        assertEquals("成功领取12.50元红包", ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", text(seed, R.id.remainMoney));
        seed.findViewById(R.id.withDraw).performClick();
        // A second claim with a zero balance gives the zero-balance toast.
        waitToast("账户余额为0");
    }

    @Test
    public void accountOpensWithNoCachedUser() {
        // As when the system recreates the page in a new process: App.user is not restored.
        app.user = null;
        PartnerAccountActivity account = Robolectric.buildActivity(PartnerAccountActivity.class).setup().get();
        assertEquals("合伙人账户", text(account, R.id.app_title));
        // With no cached user, the title still shows and the balance label stays empty.
        assertEquals("", text(account, R.id.remainMoney));
    }

    @Test
    public void balanceClaimNeedsMobile() throws Exception {
        RedPacketTest.login(null);
        final PartnerAccountActivity account = Robolectric.buildActivity(PartnerAccountActivity.class).setup().get();
        account.findViewById(R.id.withDraw).performClick();
        // The claim is refused with a toast, and BindMobileActivity is started instead.
        waitToast("请先绑定手机号");
        assertEquals(BindMobileActivity.class.getName(),
            shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teamOrdersListed() throws Exception {
        app.uid = "u1";
        RecyclerView list = rows(Robolectric.buildActivity(PartnerOrderActivity.class).setup().get(), 5);
        // The first of u1's five team orders heads the list.
        assertEquals("快充充电宝20000毫安", PagersTest.titles(list, R.id.title).get(0));

        app.uid = "nobody";
        PartnerOrderActivity empty = Robolectric.buildActivity(PartnerOrderActivity.class).setup().get();
        waitText((ViewGroup) empty.findViewById(R.id.loadingLayout), "我的团队暂时还没有人下单哦");
    }

    @Test
    public void teamOrdersPagedOnce() throws Exception {
        app.uid = "u1";
        // The proxy is closed before the activity starts, so the first load fails and
        // retryWithServer can recover it.
        StubServer.closeProxy();
        PartnerOrderActivity orders = Robolectric.buildActivity(PartnerOrderActivity.class).setup().get();
        RecyclerView list = orders.findViewById(R.id.recycler_view);
        ListedProducts.retryWithServer(orders.findViewById(R.id.loadingLayout));
        // Twice before the first page is back, then once at the end of u1's 5 orders (a short page).
        ListedProducts.stopScrolls(list, 2);
        rows(orders, 5);
        ListedProducts.settle();
        // One more scroll at the end after the first page. u1 has five orders, fewer than a page,
        // so after settling the count stays at 5 and the loading view stays gone.
        ListedProducts.stopScrolls(list, 1);
        ListedProducts.settle();
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(View.GONE, orders.findViewById(R.id.loadingLayout).getVisibility());
    }

    @Test
    public void descCopiesServiceId() {
        PartnerDescActivity desc = Robolectric.buildActivity(PartnerDescActivity.class).setup().get();
        desc.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) desc.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the service id on the clipboard as the first clip item.
        assertEquals("example_service_id", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("复制成功"));
        // Two toasts are shown: the copy confirmation, then the note, which is the latest.
        assertEquals("添加客服微信时请填写备注「申请合伙人」", ShadowToast.getTextOfLatestToast());
    }

    private static User user(String uid) {
        User user = new User();
        user.uid = uid;
        return user;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(Activity activity, final int n) throws Exception {
        final RecyclerView list = activity.findViewById(R.id.recycler_view);
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() >= n;
            }
        });
        return list;
    }

    private static void waitText(ViewGroup loading, final String text) throws Exception {
        final TextView tip = (TextView) loading.getChildAt(1);
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the text is compared, not the visibility as in PagersTest.waitText.
                return text.equals(tip.getText().toString());
            }
        });
    }

    private static void waitToast(final String prefix) throws Exception {
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String toast = ShadowToast.getTextOfLatestToast();
                // The latest toast is null until any toast has shown. Only the prefix must match,
                // since the amounts in the text vary.
                return toast != null && toast.startsWith(prefix);
            }
        });
    }
}
