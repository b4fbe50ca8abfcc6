/*
 * LinearLayout that leaves every touch gesture to its children; touches they do not consume still
 * come back to this layout's own onTouchEvent.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

//never intercepts touch events, children always receive them
public class LinearLayoutNoFocus extends LinearLayout {
    public LinearLayoutNoFocus(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

}
