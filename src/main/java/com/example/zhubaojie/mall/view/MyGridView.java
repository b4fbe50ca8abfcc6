/*
 * Lets a header-and-footer grid share vertical drags with an enclosing scroll container. On each
 * event it decides whether the parent may intercept. On down the grid claims the gesture. While
 * moving, an upward drag stays with the grid only once the grid's top edge on screen has risen to
 * the intercept height. A downward drag stays with the grid until its first row is fully shown.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 店铺页嵌在MyScrollView中的网格：网格顶部未到拦截高度前由父视图滚动，到达后自己滚动
 */
public class MyGridView extends GridViewWithHeaderAndFooter {

    private int mInterceptHeight = 0;
    /**
     * Y of the down event. Move deltas are measured from this point, not from the previous move,
     * so the direction is that of the whole gesture so far.
     */
    private float mLastY;
    private int[] mLocation = new int[2];

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Screen Y in pixels, compared with getLocationOnScreen. The default 0 means upward drags go
     * to the parent until the grid's top reaches the top of the screen.
     */
    public void setInterceptHeight(int interceptHeight) {
        mInterceptHeight = interceptHeight;
    }

    private boolean isOnTop() {
        // At the top when there are no children, or when item 0 is the first visible item and its
        // top is not above the top padding.
        return getChildCount() == 0 || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                getLocationOnScreen(mLocation);
                if (dy > 0) {
                    getParent().requestDisallowInterceptTouchEvent(!isOnTop());
                } else if (dy < 0) {
                    // For example, with an intercept height of 300 and the grid's top at 450 on
                    // screen, this passes false and the parent scrolls the page up first.
                    getParent().requestDisallowInterceptTouchEvent(mLocation[1] <= mInterceptHeight);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
