/*
 * Gives each row of a vertical RecyclerView list a gap below it and equal left and right margins,
 * converting the dp values to pixels with the screen density on every call and truncating the
 * result. Nothing is added above a row, so the first row sits flush with the list's top.
 */
package com.calvomex.bargin.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Space (dp) below each row of a vertical list, and inset (dp, by default the space) left and right.
 */
public class ListDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int inset;

    public ListDecoration(int space) {
        this(space, space);
    }

    public ListDecoration(int space, int inset) {
        this.space = space;
        this.inset = inset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        float density = parent.getResources().getDisplayMetrics().density;
        int side = (int) (inset * density);
        // With space 8 and density 2.75, the bottom offset is (int) 22.0 = 22 px; with density 1.5
        // and space 5, 7.5 truncates to 7 px.
        outRect.set(side, 0, side, (int) (space * density));
    }
}
