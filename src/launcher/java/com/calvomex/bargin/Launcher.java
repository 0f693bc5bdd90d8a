/*
 * Runs the app's launch path without a device under Robolectric, drawing natively on a 360x640 dp
 * xhdpi screen. start points the HTTP proxy at the local port and starts SplashActivity from a
 * launcher intent. It then advances time with step until the splash starts its next activity, and
 * builds MainActivity from that intent. After waiting for App's config and a few more steps, print
 * writes every shown, non-empty text to stdout and the decor view is drawn into a PNG.
 */
package com.calvomex.bargin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvomex.bargin.ui.App;
import com.calvomex.bargin.ui.MainActivity;
import com.calvomex.bargin.ui.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host: launches SplashActivity as the home screen would, with the JVM's HTTP
 * proxy pointed at the stub server (-Dport), lets the countdown open MainActivity, prints the texts
 * the screen shows and saves it to target/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws Exception {
        // Set before any activity starts, so requests made through the JVM's HTTP stack go to the
        // local port; 8765 is used when -Dport is absent.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", System.getProperty("port", "8765"));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.calvomex.bargin", SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = null;
        // At most 100 steps, about 5 s of real sleep and 10 s of looper time, for the splash to
        // start its next activity.
        for (int i = 0; i < 100 && next == null; i++) {
            step();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits up to 100 more steps for App's config; the loop ends early once it is non-null.
        for (int i = 0; i < 100 && App.getInstance().config == null; i++) {
            step();
        }
        // Twenty fixed steps, 2 s of looper time, so work posted after the config arrives runs
        // before the texts are read.
        for (int i = 0; i < 20; i++) {
            step();
        }
        View decor = main.getWindow().getDecorView();
        print(decor);
        // The decor size comes from the qualifiers: 360x640 dp at xhdpi's density of 2 gives a
        // 720x1280 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        FileOutputStream out = new FileOutputStream("target/main.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** Lets background threads (network) run, then the main looper's clock move on. */
    private static void step() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void print(View view) {
        // Only views actually shown with some text are printed; the recursion below visits
        // children depth-first in child order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
