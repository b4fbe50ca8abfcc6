/*
 * A vertical ScrollView that decides, for each drag, whether it or one of up to four registered
 * inner views (a web view, a recycler view and two grid views) handles vertical movement. It also
 * reports scroll progress to a CusScrollView.OnScrollListener. Callers register the inner views
 * with setDifferentChildView or setGridView, choose the active one with setCurChildTemp, and set a
 * screen-y threshold with setInterceptHeight. onInterceptTouchEvent weighs the drag against the
 * active view's scroll state and position on screen. onScrollChanged and a Handler turn scroll
 * changes into scrolling and stopped callbacks, and the inTouch flag separates finger drags from
 * flings.
 */
package com.example.ixlera.mall.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.CusScrollView;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.zhubaojie.mall.view.MyGridView;
import com.example.zhubaojie.mall.view.MyRecyStoreIndex;
import com.example.zhubaojie.mall.view.StoreIndexWebView;

public class MyScrollView extends ScrollView{
    /**
     * Scroll Y recorded at the last scroll change during a fling; the Handler compares it with the
     * current scroll Y to tell that motion has ended.
     */
    private int lastScrollY;
    private CusScrollView.OnScrollListener slListener;
    /**
     * Touch position at ACTION_DOWN; moves never update it, so every move delta is measured from
     * where the finger went down.
     */
    private float lastX = 0;
    private float lastY;
    private MyGridView mNewGv;
    private MyGridView mTuijianGv;
    private MyRecyStoreIndex mAllRecyView;
    /**
     * Extra offset added to mInterceptHeight only in the recycler case (childIndex 1); it is set
     * in setDifferentChildView.
     */
    private int mAllGoodHeaderHeight = 0;
    /**
     * Screen-y threshold: once the active inner view's top, or its first child's top, is at or
     * above this y, upward drags are left to that inner view.
     */
    private int mInterceptHeight=0;
    private int childIndex;//0首页 1所有商品 2商城推荐 3商城新品
    private Context mContext;
    private StoreIndexWebView mIndexWv;
    /**
     * True from the first intercepted move until up or cancel; onScrollChanged uses it to choose
     * how a change is reported.
     */
    private boolean inTouch = false;

    public MyScrollView(Context context) {
        super(context);
        this.mContext = context;
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
    }

    public void setOnScrollListener(CusScrollView.OnScrollListener listener) {
        this.slListener = listener;
    }
    /**
     * Registers only the new-goods grid and makes it the active child (index 3).
     */
    public void setGridView(MyGridView mNewGv){
        this.mNewGv=mNewGv;
        if(mNewGv!=null){
            // Threshold is AppConfigUtil.getScreenHeight() minus the grid's measured height, e.g.
            // 1920 - 1600 = 320, so upward drags go to the grid once its top reaches y 320 or
            // above. Before the grid's first measure, getMeasuredHeight() is 0 and the threshold
            // is the whole returned value.
            this.mInterceptHeight = AppConfigUtil.getScreenHeight()-mNewGv.getMeasuredHeight();
            this.childIndex = 3;
        }
    }
    /**
     * Registers all four inner views but changes neither childIndex nor mInterceptHeight; a null
     * view makes its branch fall back to the default decision.
     */
    public  void setDifferentChildView(StoreIndexWebView mIndexWv,MyRecyStoreIndex allRecyView,
                                       MyGridView tuijianGv,MyGridView newGv){
        this.mIndexWv = mIndexWv;
        this.mAllRecyView=allRecyView;
        this.mTuijianGv = tuijianGv;
        this.mNewGv=newGv;

        // 40 dp plus 2 dp converted to pixels, used as the header allowance in the recycler case.
        this.mAllGoodHeaderHeight = Util.dip2px(mContext,40)+Util.dip2px(mContext,2);

    }

    /**
     * Selects which registered view the intercept logic consults; a value outside 0 to 3 gives
     * ScrollView's default decision.
     */
    public void setCurChildTemp(int childIndex){
        this.childIndex=childIndex;
    }
    public void setInterceptHeight(int interceptHeight){
        this.mInterceptHeight=interceptHeight;
    }

    // 滚动停止后通知监听器不再滚动
    private Handler handler = new Handler() {
        // Runs 5 ms after the latest scroll change in a fling; if scroll Y has not moved since
        // then, scrolling is reported as stopped.
        public void handleMessage(android.os.Message msg) {
            if (slListener != null && lastScrollY == getScrollY()) {
                slListener.onIsScroll(false);
            }
        }
    };

    /**
     * 根据当前显示的子视图及其滚动位置决定是否拦截纵向滑动
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Called first so ScrollView keeps its own drag tracking on every event; its result is
        // returned whenever no branch decides explicitly.
        boolean intercept = super.onInterceptTouchEvent(ev);
        DialogUtil.showLogI("scrollviewparentSv","MyScrollView---------mInterceptHeight="+mInterceptHeight);
        // An exception while checking the inner views is logged and the default result is
        // returned.
        try {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY =ev.getY();
                    lastX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    inTouch = true;
                    float curY =ev.getY();
                    float curX = ev.getX();
                    float deltaY = curY - lastY;
                    float deltaX = curX - lastX;

                    DialogUtil.showLogI("scrollviewparentSv","MyScrollView---------onInterceptTouchEvent--ACTION_MOVE------deltaX="+Math.abs(deltaX)
                            +",deltaY="+Math.abs(deltaY));

                    // A mostly horizontal drag is never intercepted, so the children receive it.
                    if (Math.abs(deltaX) > Math.abs(deltaY)) {
                       return false;
                    }

                    // Web view case: a downward drag stays with the web view while its content is
                    // scrolled down. An upward drag goes to it once its top is at or above the
                    // threshold.
                    if(childIndex==0){
                        DialogUtil.showLogI("scrollviewparentSv","MyScrollView-----onInterceptTouchEvent--ev="+ev.getAction()+" ,childIndex=0--mIndexWv.getScrollY()= "+mIndexWv.getScrollY());
                        if(mIndexWv!=null){
                            if(deltaY>0){//手指向下滑动
                                if(mIndexWv.getScrollY()>0){//web内容未到顶部
                                    return false;
                                }else{
                                    return intercept;
                                }
                            }else if(deltaY<0){//手指向上滑动
                                int[] loc = new int[2];
                                mIndexWv.getLocationOnScreen(loc);
                                if(loc[1]<=this.mInterceptHeight){
                                    return false;
                                }else{
                                    return intercept;
                                }
                            }else{
                                return intercept;
                            }
                        }else{
                            return intercept;
                        }

                    }else if(childIndex==1){
                        if(mAllRecyView!=null){
                            if(deltaY>0){//手指向下滑动
                                boolean isToTop = isStoreAllGoodRvToTop();
                                DialogUtil.showLogI("scrollviewparentSv","MyScrollView--向下滑动了--isToTop="+isToTop);
                                return isToTop;
                            }else if(deltaY<0){
                                View item = mAllRecyView.getChildAt(0);

                                if(item!=null){
                                    int[] loc = new int[2];
                                    item.getLocationOnScreen(loc);
                                    DialogUtil.showLogI("scrollviewparentSv","MyScrollView--向上滑动了--item="+loc[1]+",interHeight="+(mInterceptHeight+mAllGoodHeaderHeight));
                                    if(loc[1]<=mInterceptHeight+mAllGoodHeaderHeight){
                                        return false;
                                    }else{
                                        return true;
                                    }
                                }else{
                                    return true;
                                }
                            }else{
                                return intercept;
                            }
                        }else{
                            return intercept;
                        }
                    }else if(childIndex==2){
                        if(mTuijianGv!=null&&mTuijianGv.getCount()!=0){
                            if(mTuijianGv.getFirstVisiblePosition()==0){
                                View c = mTuijianGv.getChildAt(0);
                                if(deltaY>0){//手指向下滑动
                                    if(c.getTop()<0){
                                        return false;
                                    }else {
                                        return intercept;
                                    }
                                }else if(deltaY<0){//手指向上滑动
                                    int[] loc = new int[2];
                                    c.getLocationOnScreen(loc);
                                    if(loc[1]<=mInterceptHeight){
                                        return false;
                                    }else{
                                        return intercept;
                                    }
                                }else{
                                    return intercept;
                                }
                            }else{
                                if(deltaY>0){//手指向下滑动
                                    return false;
                                }else if(deltaY<0){//手指向上滑动
                                    int[] loc = new int[2];
                                    mTuijianGv.getLocationOnScreen(loc);
                                    if(loc[1]<=mInterceptHeight){
                                        return false;
                                    }else{
                                        return intercept;
                                    }
                                }
                            }
                        }
                    }else if(childIndex==3){
                        if(mNewGv!=null&&mNewGv.getCount()!=0){
                            if(mNewGv.getFirstVisiblePosition()==0){
                                View c = mNewGv.getChildAt(0);
                                if(deltaY>0){//手指向下滑动
                                    if(c.getTop()<0){
                                        return false;
                                    }else {
                                        return intercept;
                                    }
                                }else if(deltaY<0){//手指向上滑动
                                    int[] loc = new int[2];
                                    c.getLocationOnScreen(loc);
                                    if(loc[1]<=mInterceptHeight){
                                        return false;
                                    }else{
                                        return intercept;
                                    }
                                }else{
                                    return intercept;
                                }
                            }else{
                                if(deltaY>0){//手指向下滑动
                                    return false;
                                }else if(deltaY<0){//手指向上滑动
                                    int[] loc = new int[2];
                                    mNewGv.getLocationOnScreen(loc);
                                    if(loc[1]<=mInterceptHeight){
                                        return false;
                                    }else{
                                        return intercept;
                                    }
                                }
                            }
                        }
                    }else{
                        return intercept;
                    }

                    // Reached by the grid cases when no inner branch returned, for example with an
                    // empty or null grid.
                    return intercept;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clears the drag flag when the gesture ends before this view has intercepted
                    // it.
                    inTouch = false;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            DialogUtil.printStackTrace(e);
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Once this view has intercepted, later events arrive here rather than in
        // onInterceptTouchEvent, so the end of the gesture must also clear inTouch here.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inTouch = false;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 滚动变化时通知监听器
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (slListener == null)
            return;
        // During a finger drag, every change reports touch-and-move, plus scrolling when the
        // vertical position changed; no stop check is scheduled.
        if (inTouch) {
            slListener.onTouchAndMove();
            if (t != oldt) {
                slListener.onIsScroll(true);
            }
        } else {
            // Without a finger (a fling), each vertical change cancels the pending stop check and
            // schedules a new one, so only the check after the last change can report the stop.
            if (t != oldt) {
                slListener.onIsScroll(true);
                lastScrollY = t;
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5);
            }
        }
        // The new vertical offset is reported on every change, horizontal-only ones included.
        slListener.onScroll(t);

    }



    /**
     * Returns true when no recycler is registered, so a downward drag is then intercepted;
     * otherwise it uses ViewUtil.isRecycleView2Top.
     */
    private boolean isStoreAllGoodRvToTop(){
        boolean isTop = true;
        if(mAllRecyView!=null){
            isTop=ViewUtil.isRecycleView2Top(mAllRecyView);
        }

        return isTop;
    }
}
