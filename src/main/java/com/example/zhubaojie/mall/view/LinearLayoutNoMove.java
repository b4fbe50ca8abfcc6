/*
 * LinearLayout that never takes over a gesture on a move event, so children that got the down keep
 * receiving the moves.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 移动时不拦截事件，交给子view处理
 */
public class LinearLayoutNoMove extends LinearLayout {
    public LinearLayoutNoMove(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            return false;//return true：移动时拦截事件，不再进行事件的分发。
            //return false：进行子view事件的分发。
        }
        // Down, up and cancel use LinearLayout's normal interception.
        return super.onInterceptTouchEvent(e);
    }
}
