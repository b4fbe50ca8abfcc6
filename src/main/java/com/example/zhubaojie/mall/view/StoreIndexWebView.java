/*
 * A WebView that decides, gesture by gesture, whether its parent may take vertical drags, calling
 * requestDisallowInterceptTouchEvent from both onInterceptTouchEvent and onTouchEvent. A downward
 * drag is released to the parent when the content is at its top. An upward drag is released while
 * this view's on-screen top is still below the intercept height, so the surrounding page scrolls
 * first and the WebView takes over once it reaches that line. Both handlers share downP and curP,
 * and only their y values are used.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.example.lib.common.util.DialogUtil;

/**
 * Description: 店铺首页webview，根据拦截高度决定父控件是否拦截滑动事件
 */
public class StoreIndexWebView extends WebView {


    private PointF downP = new PointF();
    private PointF curP = new PointF();
    /**
     * Screen y in pixels; with the default 0, an upward drag is released to the parent whenever
     * the view's top is below the screen's top edge.
     */
    private int mInterceptHeight = 0;//拦截高度

    public StoreIndexWebView(Context context) {
        super(context);
    }

    public StoreIndexWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreIndexWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /*
* 设置拦截高度
* */
    public void setInterceptHeight(int h) {
        mInterceptHeight = h;
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            // Stored before the action check so the move branch compares the current y with the y
            // saved on the last down.
            curP.y  = ev.getY();
            DialogUtil.showLogI("testStoreWebScroll","webview--onInterceptTouchEvent");
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downP.y = ev.getY();
                // parent不要拦截我的事件!!
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                float dealtY = curP.y - downP.y;
                if (dealtY > 0) {// 下拉
                    DialogUtil.showLogI("testStoreWebScroll","webview-onInterceptTouchEvent-move--distanceY > 0---getScaleY()="+getRootView().getScrollY());
                    //判断是否是顶部 getScrollY小于等于0说明到达顶部
                    if (getRootView().getScrollY() <= 0) {
                        // parent允许拦截我的事件!
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        // parent不要拦截我的事件!!
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                } else if (dealtY < 0) {//上拉
                    DialogUtil.showLogI("testStoreWebScroll","webview-onInterceptTouchEvent-move--distanceY < 0--mInterceptHeight="+mInterceptHeight+"---getPointY()="+getPointY());
                    // With a height of 150 and the view's top at 400, the parent may intercept; at
                    // 150 or less, the WebView keeps the drag. A zero delta leaves the last
                    // request in place.
                    if (getPointY() > mInterceptHeight) {
                        // parent允许拦截我的事件!
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        // parent不要拦截我的事件!!
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are caught so the superclass call below still runs.
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try{
            curP.y  = ev.getY();
            switch (ev.getAction()){
                case MotionEvent.ACTION_DOWN:
                    downP.y = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dealtY = curP.y - downP.y;
                    if (dealtY > 0) {// 下拉
                        DialogUtil.showLogI("testStoreWebScroll","webview--move--distanceY > 0---getScaleY()="+getScrollY());
                        //判断是否是顶部 getScrollY小于等于0说明到达顶部
                        if (getScrollY() > 0) {
                            //让webview整体上拉下拉
                            getParent().requestDisallowInterceptTouchEvent(true);
                        } else {
                            //让主页面整体上拉下拉
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }

                    } else if (dealtY < 0) {//上拉
                        DialogUtil.showLogI("testStoreWebScroll","webview--move--distanceY < 0--mInterceptHeight="+mInterceptHeight+"---getPointY()="+getPointY()+"--getScrollY="+getScrollY());
                        if (getPointY() > mInterceptHeight) {
                            //让主页面整体上拉下拉
                            getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            //让webview整体上拉下拉
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    break;
            }
        }catch (Exception e){
            DialogUtil.printStackTrace(e);
        }
        // The superclass still receives every event that reaches here, so the WebView's own
        // scrolling goes on alongside the requests made above.
        return super.onTouchEvent(ev);
    }

    /**
     * Top edge of this view in screen coordinates, the same space as mInterceptHeight.
     */
    private int getPointY() {
        int[] ints = new int[2];
        getLocationOnScreen(ints);
        return ints[1];
    }
}
