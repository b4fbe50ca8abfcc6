/*
 * Reserves a gap of mSize px to the right of and below each grid cell, with no right gap in the
 * last column. It then paints the divider drawable into those gaps for every visible child.
 * Columns are worked out from the adapter position and the span count, which assumes each item
 * fills one cell.
 */
package com.example.lib.common.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格列表的分割线：每个格子的右侧和下方画线（宽度px）
 */
public class RvGridManagerItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSize;
    private final Drawable mDivider;

    public RvGridManagerItemDecoration(Context context, int size, Drawable divider) {
        mSize = size;
        mDivider = divider;
    }

    /**
     * A manager that is not a grid counts as one column, so every item is a last column and gets
     * only a bottom gap.
     */
    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        int position = parent.getChildAdapterPosition(view);
        // With 3 spans, position 2 gives (2+1)%3 == 0, so it has no right gap. A child without an
        // adapter position (-1) gives 0 and is also treated as a last column.
        boolean lastColumn = (position + 1) % spanCount == 0;
        outRect.set(0, 0, lastColumn ? 0 : mSize, mSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            // The bottom bar is widened by mSize so it also covers the corner where the right and
            // bottom gaps meet.
            int right = child.getRight() + lp.rightMargin + mSize;
            int top = child.getTop() - lp.topMargin;
            int bottom = child.getBottom() + lp.bottomMargin;
            mDivider.setBounds(left, bottom, right, bottom + mSize);
            mDivider.draw(c);
            mDivider.setBounds(child.getRight() + lp.rightMargin, top, child.getRight() + lp.rightMargin + mSize, bottom);
            mDivider.draw(c);
        }
    }
}
