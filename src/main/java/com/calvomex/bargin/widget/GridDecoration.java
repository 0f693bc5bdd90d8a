/*
 * Sets per-cell offsets in getItemOffsets from the cell's column, so that the space is split
 * evenly across the columns. space is in dp and is converted to pixels on every call. The fields
 * are fixed at construction, and the two-argument constructor means no header.
 */
package com.calvomex.bargin.widget;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing (space in dp) between the cells of a GridLayoutManager. includeEdge also puts the
 * space around the outer cells; with hasHeader, position 0 gets no offsets and the cells count
 * from position 1.
 */
public class GridDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final boolean includeEdge;
    private final boolean hasHeader;

    public GridDecoration(int space, boolean includeEdge) {
        this(space, includeEdge, false);
    }

    public GridDecoration(int space, boolean includeEdge, boolean hasHeader) {
        this.space = space;
        this.includeEdge = includeEdge;
        this.hasHeader = hasHeader;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The position is taken from the adapter, so the offsets follow the data position rather
        // than the child's index on screen.
        int position = parent.getChildAdapterPosition(view);
        if (hasHeader) {
            if (position == 0) {
                return;
            }
            // After the header is skipped, the first cell counts as 0, so column and first-row
            // checks ignore the header.
            position--;
        }
        // The layout manager must be a GridLayoutManager, or the cast fails.
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // Assumes every cell takes one span; a cell spanning several columns would shift the
        // count.
        int column = position % spanCount;
        int px = (int) (space * parent.getResources().getDisplayMetrics().density);
        if (includeEdge) {
            // Example with 3 columns and 24 px: the (left, right) offsets are (24, 8), (16, 16)
            // and (8, 24). Each inner gap is then 8 + 16 = 24, the same as each outer edge.
            outRect.left = px - column * px / spanCount;
            outRect.right = (column + 1) * px / spanCount;
            if (position < spanCount) {
                outRect.top = px;
            }
            outRect.bottom = px;
        } else {
            // Without edges the same 24 px and 3 columns give (0, 16), (8, 8) and (16, 0). The
            // gaps are 24 and the outer sides are 0. Rows after the first get top space instead of
            // bottom space.
            outRect.left = column * px / spanCount;
            outRect.right = px - (column + 1) * px / spanCount;
            if (position >= spanCount) {
                outRect.top = px;
            }
        }
    }
}
