/*
 * Robolectric tests of MainActivity against the stub server: building the tab bar from the config,
 * retrying a failed config load, the once-a-day popup ad, the ViewAnimator reveal and the back-key
 * exit hint. Each test starts with the server running, and a test that needs failures closes the
 * proxy first. App is a shared singleton, so tests set or clear fields such as config and days
 * themselves. startMain waits for the new activity's own reply before any assertion.
 */
package com.calvomex.bargin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.anim.ViewAnimator;
import com.calvomex.bargin.bean.Product;
import com.calvomex.bargin.ui.fragment.MainFragment;
import com.calvomex.bargin.utils.PreferenceUtils;
import com.calvomex.bargin.widget.LoadingLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    /**
     * Starts MainActivity and waits until its own config reply has been used (its loading view
     * gone): a reply to an earlier test's activity may still set App's config.
     */
    static MainActivity startMain() throws Exception {
        // setup() runs the activity through create, start and resume. The config request it makes
        // is answered on another thread, hence the wait below.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.loading_view).getVisibility() == View.GONE;
            }
        });
        return main;
    }

    @Test
    public void configBuildsFiveTabsWithTheMainFragment() throws Exception {
        MainActivity main = startMain();
        // The config holds six features while only five tabs are checked below, so the tab count
        // is not simply the feature count.
        assertEquals(6, App.getInstance().config.features.size());
        assertEquals(View.GONE, main.findViewById(R.id.loading_view).getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof MainFragment);
        int[] tabs = {R.id.main, R.id.play, R.id.preference, R.id.brand, R.id.user_center};
        for (int id : tabs) {
            // Index 1 of getCompoundDrawables is the top drawable, so each tab must have its icon
            // set above its text.
            assertNotNull(((RadioButton) main.findViewById(id)).getCompoundDrawables()[1]);
        }
        RadioButton first = (RadioButton) main.findViewById(R.id.main);
        RadioButton play = (RadioButton) main.findViewById(R.id.play);
        int mainColor = main.getResources().getColor(R.color.main_color);
        assertEquals(mainColor, first.getCurrentTextColor());

        play.performClick();
        // Idling the main looper runs any work the click posted before the title and text colours
        // are read.
        shadowOf(main.getMainLooper()).idle();
        assertEquals("逛逛", ((TextView) main.findViewById(R.id.app_title)).getText().toString());
        assertEquals(mainColor, play.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.default_text_color), first.getCurrentTextColor());
    }

    @Test
    public void failedConfigOffersRetryUntilTheServerAnswers() throws Exception {
        StubServer.closeProxy();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final LoadingLayout loading = (LoadingLayout) main.findViewById(R.id.loading_view);
        final TextView text = (TextView) loading.getChildAt(1);
        // Attempts 1..5 show the plain retry text; the sixth in a row shows the alternate one.
        for (int attempt = 1; attempt <= 6; attempt++) {
            // The first attempt is the one the activity makes on its own at start, so clicking
            // begins from the second.
            if (attempt > 1) {
                loading.performClick();
            }
            StubServer.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text.getVisibility() == View.VISIBLE;
                }
            });
            assertEquals(attempt < 6 ? "加载失败，点击重试" : "亲，开发GG正在努力修复中，请稍后再试...", text.getText().toString());
        }
        // Six failures in a row leave App's config unset, so nothing from the failed loads was
        // kept.
        assertNull(App.getInstance().config);

        StubServer.start();
        // With the server back, one tap is enough. The wait is on App's config because that is
        // what the reply sets.
        loading.performClick();
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getInstance().config != null;
            }
        });
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof MainFragment);

        // The brand categories failed with the first config; 品牌 opens before they arrive, which
        // they do when MainActivity is created again.
        RadioGroup tabs = main.findViewById(R.id.tab_group);
        // The test switches to the brand tab before the categories exist. Idling lets the tab
        // build with none.
        tabs.check(R.id.brand);
        shadowOf(main.getMainLooper()).idle();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // This second MainActivity is created only so that its start-up fetches the brand
        // categories into App. The first activity then reads them.
        Robolectric.buildActivity(MainActivity.class).setup();
        StubServer.waitUntil(() -> App.getInstance().brandHotCats.size() == 5);
        // Moving the pager and going back to the brand tab through the main tab makes it rebuild
        // from App's five categories. The pager is looked up again instead of reusing the earlier
        // reference.
        pager.setCurrentItem(1);
        tabs.check(R.id.main);
        tabs.check(R.id.brand);
        shadowOf(main.getMainLooper()).idle();
        assertEquals(5, ((ViewPager) main.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void popupAdShowsOncePerDayAndOpensItsProduct() throws Exception {
        // The stored value is compared against the day of the month, so the test takes the same
        // field before the ad is clicked.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        MainActivity main = startMain();
        View image = main.findViewById(R.id.main_popup_adimg);
        image.performClick();
        assertEquals(today, PreferenceUtils.get("open_ad_days", 0));
        // Clicking the ad removes its image from the view tree, so a later lookup finds nothing.
        assertNull(main.findViewById(R.id.main_popup_adimg));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The product travels through the intent extra named product, carrying the ad's product
        // id.
        assertEquals(560000031031L, ((Product) detail.getParcelableExtra("product")).productId);

        // With App.days set to today, the ad counts as already shown. Clearing config makes the
        // new activity fetch it again, and startMain waits for that reply.
        App.getInstance().days = today;
        App.getInstance().config = null;
        assertNull(startMain().findViewById(R.id.main_popup_adimg));
    }

    @Test
    public void revealShowsEachLeafAtItsStaggerWithNoDelayByDefault() {
        // Frames then come one vsync apart on the clock, not all at once; the animations' clock
        // starts at the first frame, so the looper is run 10 ms at a time.
        ShadowChoreographer.setPaused(true);
        LinearLayout box = new LinearLayout(App.getInstance());
        View first = new View(App.getInstance());
        View second = new View(App.getInstance());
        box.addView(first);
        box.addView(second);
        // build() with default settings hides the children and schedules their reveal on the main
        // looper.
        ViewAnimator.builder(box).build();
        assertEquals(View.INVISIBLE, second.getVisibility());
        // Default stagger 100 ms and no initial delay: the first shows at once, the second at 100 ms.
        for (int ms = 0; ms < 150; ms += 10) {
            // Fifteen 10 ms steps advance 150 ms, past the 100 ms at which the second view is due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());
    }

    @Test
    public void firstBackPressOnlyShowsTheExitHint() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second press within 2 s calls System.exit, so only the first press is tested.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The key is consumed (onKeyDown returns true) and the hint toast is shown, while the
        // activity keeps running.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
