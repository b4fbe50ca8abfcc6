/*
 * ListView meant to sit inside a scrolling parent. It measures tall enough to lay out every row,
 * and it neither passes touches to its rows nor handles them, so gestures go to the parent.
 */
package com.example.zhubaojie.mall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

//listView not allow handle touch event
@SuppressLint("NewApi")
public class ListViewNoScrollNoFocus extends ListView {

    public ListViewNoScrollNoFocus(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListViewNoScrollNoFocus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewNoScrollNoFocus(Context context) {
        super(context);
    }

    /**
     *通过重新测量ListView的高度，可以使其在Scrollview 中高度自适应
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since its top two
        // bits carry the mode; with AT_MOST, ListView sums all row heights.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps rows from ever seeing a touch; onTouchEvent then declines
        // it, so it passes up to the parent.
        return true;
    }

    /**
     *不响应触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

}
