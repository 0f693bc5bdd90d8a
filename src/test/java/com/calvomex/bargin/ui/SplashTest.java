/*
 * Drives SplashActivity's countdown on Robolectric's main looper, where delayed tasks run only
 * when idled. After four seconds the splash starts MainActivity and finishes; destroying it
 * earlier drops that jump. The first test also builds MainActivity from the splash's intent and
 * waits for App's config to load with its features.
 */
package com.calvomex.bargin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void setUp() throws Exception {
        StubServer.start();
    }

    @Test
    public void countdownOpensMainWhichLoadsConfig() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleFor runs the delayed main-thread tasks due within five seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the splash's own intent, so any extras the splash set reach
        // it.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        StubServer.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return App.getInstance().config != null;
            }
        });
        assertNotNull(App.getInstance().config.features);
    }

    @Test
    public void skipTextCountsDownAndDestroyDropsTheJump() throws Exception {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        TextView skip = (TextView) controller.get().findViewById(R.id.skip_text);
        // After 1, 2 and 3 seconds the skip text reads 3, 2 and 1 seconds, and nothing has been
        // started yet.
        for (int shown = 3; shown >= 1; shown--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(shown + "秒跳过", skip.getText().toString());
            assertNull(shadowOf(controller.get()).getNextStartedActivity());
        }
        // The fourth second starts MainActivity and finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(),
            shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());

        ActivityController<SplashActivity> closed = Robolectric.buildActivity(SplashActivity.class).setup();
        // Destroyed two seconds in; three more seconds pass the four-second mark, yet nothing is
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(closed.get()).getNextStartedActivity());
    }
}
