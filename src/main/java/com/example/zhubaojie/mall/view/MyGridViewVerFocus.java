/*
 * Keeps mostly vertical drags inside this grid and hands mostly horizontal drags to the parent. A
 * downward drag made while the grid already shows its first row at the top also goes to the
 * parent. Deltas are measured from the down point, so the decision is re-made on every move of the
 * same gesture.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 纵向滑动优先由自身处理的GridView；已在顶部且继续下拉时交还父视图
 */
public class MyGridViewVerFocus extends GridView {

    private float mDownX, mDownY;

    public MyGridViewVerFocus(Context context) {
        super(context);
    }

    public MyGridViewVerFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViewVerFocus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
                boolean vertical = Math.abs(dy) > Math.abs(dx);
                boolean onTop = getChildCount() == 0
                        || (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop());
                // For example, dx 5 and dy 30 with the first row fully shown counts as vertical
                // but pulling down at the top, so this passes false and the parent may intercept.
                getParent().requestDisallowInterceptTouchEvent(vertical && !(dy > 0 && onTop));
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
