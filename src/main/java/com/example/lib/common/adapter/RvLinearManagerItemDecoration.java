/*
 * Reserves mHeight px under every item, including the last, and paints a divider there. The
 * divider runs across the list width minus padding, inset by the margin on both sides. The public
 * constructors differ only in their defaults: a light grey ColorDrawable when no Drawable is
 * given, and zero margin when none is given.
 */
package com.example.lib.common.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 纵向列表的分割线：高度（px）、可选左右缩进（px）或自定义Drawable，默认浅灰色
 */
public class RvLinearManagerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_COLOR = 0xFFE5E5E5;
    private final int mHeight;
    private final int mMargin;
    private final Drawable mDivider;

    public RvLinearManagerItemDecoration(Context context, int height) {
        this(context, height, 0);
    }

    /**
     * Every call here gets its own new ColorDrawable, so decorations do not share drawable state.
     */
    public RvLinearManagerItemDecoration(Context context, int height, int margin) {
        this(height, margin, new ColorDrawable(DEFAULT_COLOR));
    }

    public RvLinearManagerItemDecoration(Context context, int height, Drawable divider) {
        this(height, 0, divider);
    }

    private RvLinearManagerItemDecoration(int height, int margin, Drawable divider) {
        mHeight = height;
        mMargin = margin;
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The horizontal extent depends only on the parent, so it is computed once and reused for
        // every child.
        int left = parent.getPaddingLeft() + mMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - mMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY makes the divider follow the item while it is animated or moved,
            // instead of staying at its layout spot.
            int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
            mDivider.setBounds(left, top, right, top + mHeight);
            mDivider.draw(c);
        }
    }
}
