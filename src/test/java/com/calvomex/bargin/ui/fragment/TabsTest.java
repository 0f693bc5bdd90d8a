/*
 * Robolectric tests that start MainActivity against StubServer, check one entry of the tab_group
 * RadioGroup and inspect the fragment then held in content_container. openTab builds the activity,
 * waits until App holds a config and five brand categories, checks the tab and idles the main
 * looper; firstTitle waits for a RecyclerView to fill and reads its first row; tap clicks a view
 * and reports which activity it started. openTab sets the field main, which tap reads, so each
 * test must open a tab before tapping.
 */
package com.calvomex.bargin.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.ui.MainActivity;
import com.calvomex.bargin.ui.MainCategoryActivity;
import com.calvomex.bargin.ui.OrderRedActivity;
import com.calvomex.bargin.ui.OrdersActivity;
import com.calvomex.bargin.ui.PartnerAccountActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    /**
     * Set by openTab and read by tap; a test that taps before opening a tab has no activity to ask
     * for started intents.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /** Starts MainActivity, waits for its config and brand categories, then checks the tab. */
    private Fragment openTab(int tabId) throws Exception {
        // setup() takes the activity through create, start and resume, so its views exist and it
        // is visible when the tab is checked.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five is what a single MainActivity load leaves in App's list; the brand test
                // relies on a second load bringing it to ten.
                return App.getInstance().config != null && App.getInstance().brandHotCats.size() == 5;
            }
        });
        ((RadioGroup) main.findViewById(R.id.tab_group)).check(tabId);
        // Runs the work the check posted to the main looper, so the tab's fragment is in place
        // before content_container is read.
        shadowOf(main.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_container);
    }

    /** Waits until the list shows products and returns the first product's title. */
    private String firstTitle(View root, final int count) throws Exception {
        final RecyclerView list = (RecyclerView) root.findViewById(R.id.recycler_view);
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the item count shows the data arrived, and a child
                // view shows a layout pass produced a row for getChildAt(0).
                return list.getAdapter().getItemCount() == count && list.getChildCount() > 0;
            }
        });
        return ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString();
    }

    /** Taps the view's entry; returns the class name of the screen it started, or null. */
    private String tap(View view, int id) {
        view.findViewById(id).performClick();
        // getNextStartedActivity takes the oldest started intent off the queue, so each tap sees
        // only its own; null means the click started nothing.
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void mainTabListsFeaturesAndOpensTheirCategory() throws Exception {
        Fragment tab = openTab(R.id.main);
        GridView grid = (GridView) tab.getView();
        assertEquals(6, grid.getAdapter().getCount());
        // Clicks position 2 with id 2, the third cell, whose label is expected in the "text" extra
        // of the started MainCategoryActivity.
        grid.performItemClick(null, 2, 2);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("美食", next.getStringExtra("text"));
    }

    @Test
    public void playTabShowsRecommendedProducts() throws Exception {
        Fragment tab = openTab(R.id.play);
        assertTrue(tab instanceof TabGuangFragment);
        assertEquals("钢化膜全屏防窥手机膜", firstTitle(tab.getView(), 10));
    }

    @Test
    public void preferenceTabShowsMainOtherProducts() throws Exception {
        Fragment tab = openTab(R.id.preference);
        assertTrue(tab instanceof PerferenceFragment);
        assertEquals("夏季碎花连衣裙女中长款雪纺裙", firstTitle(tab.getView(), 10));
    }

    @Test
    public void brandTabPagesTheBrandCategories() throws Exception {
        Fragment tab = openTab(R.id.brand);
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.view_pager);
        // Five pages, one for each brand category that openTab waited for.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("大牌连衣裙", ((TabLayout) tab.getView().findViewById(R.id.tab)).getTabAt(0).getText().toString());
        // The first page lists the products of type 1, category 101.
        assertEquals("夏季碎花连衣裙女中长款雪纺裙", firstTitle(tab.getView(), 2));

        // MainActivity created again appends its categories to App's list; this pager keeps its own.
        Robolectric.buildActivity(MainActivity.class).setup();
        // A second activity appends five more, so App's list holds 5 + 5 = 10; the pager still
        // reports 5 after paging, so its adapter did not take App's list again.
        StubServer.waitUntil(() -> App.getInstance().brandHotCats.size() == 10);
        pager.setCurrentItem(1);
        assertEquals(5, pager.getAdapter().getCount());
    }

    @Test
    public void userCenterPromptsLoginThenShowsTheUser() throws Exception {
        Fragment tab = openTab(R.id.user_center);
        View view = tab.getView();
        assertEquals(View.GONE, main.findViewById(R.id.layout_title).getVisibility());
        final TextView name = (TextView) view.findViewById(R.id.user_name);
        assertEquals("未登录", name.getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.partner_account).getVisibility());
        // ShadowToast counts toasts shown before this point as well, so the check below compares
        // against this baseline rather than zero.
        int toasts = ShadowToast.shownToastCount();
        assertNull(tap(view, R.id.taobao_orders));
        assertNull(tap(view, R.id.order_red));
        // Each logged-out tap shows one toast and starts nothing, so the count rises by exactly 2.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Set before logging in, so the view shown after login can reveal partner_account, which
        // was GONE above.
        App.getInstance().config.showPartner = true;
        GridView grid = (GridView) view.findViewById(R.id.menu_grid);
        // The first cell is the LoginMenu, which logs in.
        grid.performItemClick(null, 0, 0);
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the name view to match the user, not only for App to have one, so the
                // checks below see the UI after login.
                return App.getInstance().user != null && App.getInstance().user.name.equals(name.getText().toString());
            }
        });
        assertTrue(name.getText().toString().startsWith("省钱达人"));
        assertEquals(View.GONE, view.findViewById(R.id.login_button).getVisibility());
        assertEquals(OrdersActivity.class.getName(), tap(view, R.id.taobao_orders));
        assertEquals(OrderRedActivity.class.getName(), tap(view, R.id.order_red));
        assertEquals(View.VISIBLE, view.findViewById(R.id.partner_account).getVisibility());
        assertEquals(PartnerAccountActivity.class.getName(), tap(view, R.id.partner_account));
    }
}
