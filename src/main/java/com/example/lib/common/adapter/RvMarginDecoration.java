/*
 * Adds mMargin px on all four sides of every item. Two neighbouring items are therefore 2 ×
 * mMargin apart, while items at the list edge are mMargin from it.
 */
package com.example.lib.common.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 每个条目四周留出相同的间距（px）
 */
public class RvMarginDecoration extends RecyclerView.ItemDecoration {

    private final int mMargin;

    public RvMarginDecoration(int margin) {
        mMargin = margin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mMargin, mMargin, mMargin, mMargin);
    }
}
