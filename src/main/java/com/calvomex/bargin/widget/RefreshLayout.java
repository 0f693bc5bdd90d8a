/*
 * Vertical layout that takes over a downward drag once it passes the touch slop and the last child
 * can no longer scroll up, then grows the first child, the header, to half the drag distance. On
 * release or cancel the header is either pinned at the threshold, with the listener called, or
 * collapsed to zero. The refreshing flag blocks further drags until finishRefresh.
 * setRefreshHeader must run before any drag, because every touch path is skipped while header is
 * null.
 */
package com.calvomex.bargin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Pull to refresh around one content child (e.g. a RecyclerView). Dragging down while the child
 * is at its top reveals the header; a release with the header 60dp tall or more keeps it shown and
 * calls onRefresh, until finishRefresh hides it again.
 */
public class RefreshLayout extends LinearLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final int threshold;
    private final int touchSlop;
    private View header;
    private OnRefreshListener listener;
    private float downY;
    private boolean refreshing;

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 60 dp in pixels, for example 180 px at density 3.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshHeader(View header) {
        this.header = header;
        // Inserted at index 0 with height 0, so it stays hidden until pulled and the content stays
        // the last child, the one checked for scrolling.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called once the work started by onRefresh ends; until then every drag is refused.
     */
    public void finishRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The drag start is recorded here because onTouchEvent measures from this value and
            // may not see the down event itself.
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // canScrollVertically(-1) false means the content is already at its top, so only then
            // is the gesture taken from the child.
            return header != null && !refreshing && ev.getY() - downY > touchSlop
                    && !getChildAt(getChildCount() - 1).canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (header == null || refreshing) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // The header follows half the finger travel: a 400 px pull gives 200 px, which is at
            // least the 180 px threshold at density 3. Dragging back above the start clamps to 0.
            setHeaderHeight((int) Math.max(0, (ev.getY() - downY) / 2));
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Compares the height last set by a move, so a release after pulling back under the
            // threshold collapses instead of refreshing.
            if (header.getLayoutParams().height >= threshold) {
                refreshing = true;
                setHeaderHeight(threshold);
                if (listener != null) {
                    listener.onRefresh();
                }
            } else {
                setHeaderHeight(0);
            }
        }
        return true;
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }
}
