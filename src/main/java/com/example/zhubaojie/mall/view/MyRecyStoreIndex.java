/*
 * Lets a RecyclerView share vertical drags with an enclosing scroll container, re-deciding on each
 * move whether the parent may intercept. An upward drag stays with the list only once its top on
 * screen reaches the intercept height. A downward drag stays with the list while it can still
 * scroll back toward its first item.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 店铺首页“全部商品”列表：顶部未到拦截高度前由父视图滚动，到达后自己滚动
 */
public class MyRecyStoreIndex extends RecyclerView {

    private int mInterceptHeight = 0;
    private float mLastY;
    private int[] mLocation = new int[2];

    public MyRecyStoreIndex(Context context) {
        super(context);
    }

    public MyRecyStoreIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyStoreIndex(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Screen Y in pixels, compared with getLocationOnScreen. With the default 0, upward drags go
     * to the parent until the list's top reaches the top of the screen.
     */
    public void setInterceptHeight(int interceptHeight) {
        mInterceptHeight = interceptHeight;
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
                    // canScrollVertically(-1) is true while content is hidden above. Once the list
                    // is back at its start, the parent receives the downward drag.
                    getParent().requestDisallowInterceptTouchEvent(canScrollVertically(-1));
                } else if (dy < 0) {
                    getParent().requestDisallowInterceptTouchEvent(mLocation[1] <= mInterceptHeight);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
