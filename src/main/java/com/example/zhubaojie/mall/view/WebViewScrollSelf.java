/*
 * A WebView that records where each touch gesture starts and measures later moves against that
 * point during interception, while the intercept decision returned is always the one WebView
 * itself makes.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebViewScrollSelf extends WebView {
    public WebViewScrollSelf(Context context) {
        super(context);
    }

    public WebViewScrollSelf(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewScrollSelf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Set on each ACTION_DOWN in view-local coordinates; moves are compared with this fixed start,
     * not with the previous move.
     */
    private float lastX;
    private float lastY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float y = e.getY();
        float x = e.getX();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive mdy means the finger has moved down since the gesture began; positive
                // mdx means it has moved right.
                float mdy = y - lastY;
                float mdx = x - lastX;
                if (Math.abs(mdx)<Math.abs(mdy)//上下滑动
                        &&!(mdy<0&&isWebScrollToParentBottom())
                        &&mdy>0) {

                    //下拉，暂不处理

                }
                break;
        }

        return super.onInterceptTouchEvent(e);
    }

    //判断是否滑到了底部，默认返回true
    private boolean isWebScrollToParentBottom(){
        return true;
    }

}
