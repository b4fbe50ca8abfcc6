/*
 * A RecyclerView that declines to intercept a move when the finger has travelled more horizontally
 * than vertically since the down event, leaving that gesture to its children. All other events use
 * the normal interception.
 */
package com.example.lib.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The down point, recorded on ACTION_DOWN and compared on each ACTION_MOVE.
     */
    private int startX;
    private int startY;

    /**
     * 横向滑动时不拦截触摸事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = (int) e.getY();
                startX = (int) e.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int endY = (int) e.getY();
                int endX = (int) e.getX();
                int disX = endX - startX;
                int disY = endY - startY;
                // Example: down at (100,100) and move to (140,120) gives disX 40 and disY 20, so
                // the move is not intercepted. Equal distances fall through to the normal check.
                if (Math.abs(disX) > Math.abs(disY)) {
                    //左右
                    return false;
                }
                break;

        }
        return super.onInterceptTouchEvent(e);
    }
}
