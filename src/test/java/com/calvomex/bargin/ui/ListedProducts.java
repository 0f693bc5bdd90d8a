/*
 * Helpers shared by the UI tests for reading lists and driving the stub server. loadConfig fetches
 * the config synchronously through the API service and stores it on App. titles, stopScrolls,
 * settle and pull drive a RecyclerView or a refresh layout and let queued main-looper work run.
 * retryWithServer recovers a loading view that failed while the server was down. All waiting goes
 * through StubServer.waitUntil.
 */
package com.calvomex.bargin.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvomex.bargin.R;
import com.calvomex.bargin.StubServer;
import com.calvomex.bargin.net.ApiManager;
import com.calvomex.bargin.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the config as MainActivity gets it, and the product titles a list shows.
 */
final class ListedProducts {

    static void loadConfig() {
        App.getInstance().config = ApiManager.getInstance().getService()
            .getConfig(CommonUtils.getDeviceId(), null, null).toBlocking().first().data;
    }

    /**
     * Waits until the list holds at least count items (a header counts), then binds each product
     * row (not the header) and reads its title.
     */
    static List<String> titles(final RecyclerView list, final int count) throws Exception {
        // Products arrive from the server asynchronously, so this polls instead of asserting. For
        // example, a count of 11 with one header waits for ten products.
        StubServer.waitUntil(() -> list.getAdapter().getItemCount() >= count);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Rows of view type 0 are skipped, so the result holds product titles only. Every
            // other row gets a fresh holder bound at its position.
            if (adapter.getItemViewType(i) != 0) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                titles.add(((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    /** Stops a scroll where the list is, the given number of times, with no reply let in between. */
    static void stopScrolls(RecyclerView list, int times) {
        for (int i = 0; i < times; i++) {
            list.smoothScrollBy(0, 10);
            list.stopScroll();
        }
    }

    /** Waits for the loading view's retry offer, brings the server back and taps retry. */
    static void retryWithServer(View loading) throws Exception {
        // Child 1 of the loading view is read as its tip text, the same layout the other tests
        // assume.
        TextView tip = (TextView) ((ViewGroup) loading).getChildAt(1);
        StubServer.waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        // The server is started only after the retry offer shows, so the first request is sure to
        // have failed.
        StubServer.start();
        loading.performClick();
    }

    /** Runs the main looper for half a second, so that replies still out come in. */
    static void settle() throws InterruptedException {
        // 25 rounds of a main-looper idle plus 20 ms of real sleep make about 500 ms. The sleep
        // gives background replies time to post their callbacks, and the idle runs them.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Pulls the refresh layout down by 390 pixels and lets go. */
    static void pull(View layout) {
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int action : actions) {
            // Each event has down time and event time 0 and x 10. DOWN is at y 10, and both MOVEs
            // and the UP are at y 400, so the drag is 400 - 10 = 390 pixels.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 400, 0));
        }
    }
}
