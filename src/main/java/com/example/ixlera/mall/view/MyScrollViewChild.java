/*
 * A ScrollView meant to sit inside a scrolling parent, deciding through
 * requestDisallowInterceptTouchEvent which of the two handles a vertical drag. It forwards every
 * scroll change to an optional OnScrolledListener. A down event blocks the parent. A move hands
 * control back to the parent unless this view is at its top, the drag is upward, and its content's
 * top is at or above mInterceptHeight.
 */
package com.example.ixlera.mall.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.example.lib.common.util.DialogUtil;
import com.example.ixlera.mall.utils.AppConfigUtil;

public class MyScrollViewChild extends ScrollView {
    private OnScrolledListener scrollListener;
    /**
     * Down and current touch points, shared by both touch methods; distances are always measured
     * from the down point.
     */
    private PointF downP = new PointF();
    private PointF curP = new PointF();
    private int mInterceptHeight=0;
    private Context mContext;

    public interface OnScrolledListener {
        public void onScroll();
    }

    public MyScrollViewChild(Context context) {
        super(context);
        this.mContext=context;
        // getMeasuredHeight() is still 0 during construction, so this starts as the whole value
        // from AppConfigUtil.getScreenHeight(); setInterceptHeight replaces it.
        this.mInterceptHeight = AppConfigUtil.getScreenHeight()-getMeasuredHeight();
    }

    public MyScrollViewChild(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        this.mInterceptHeight = AppConfigUtil.getScreenHeight()-getMeasuredHeight();
    }

    public MyScrollViewChild(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext=context;
        this.mInterceptHeight = AppConfigUtil.getScreenHeight()-getMeasuredHeight();
    }

    public void setScrollListener(OnScrolledListener listener) {
        this.scrollListener = listener;
    }
    public void setInterceptHeight(int hei){
        this.mInterceptHeight=hei;
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        DialogUtil.showLogI("scrollviewparentSv","MyScrollViewChild---------mInterceptHeight="+mInterceptHeight);
            try{
        curP.y = ev.getY();
        curP.x = ev.getX();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downP.y = ev.getY();
            downP.x = ev.getX();
            // Stops the parent from intercepting until a later move decides otherwise.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float distanceY = curP.y - downP.y;
            float distanceX = curP.x - downP.x;
            // At its own top, a downward drag goes to the parent, and an upward drag stays here
            // only while the content top is at or above the threshold.
            if (getScrollY() == 0) {
                DialogUtil.showLogI("scrollviewparentSv","MyScrollViewChild---------ACTION_MOVE--distanceY="+distanceY+",toTopPointY="+toTopPointY());
                if (distanceY > 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }else {


                    if(toTopPointY()<=mInterceptHeight){
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }else{
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
            } else {
                // Once scrolled away from the top, the parent may intercept again.
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
            }catch ( Exception e){
                e.printStackTrace();
            }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try{
        curP.y = ev.getY();
        curP.x = ev.getX();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downP.y = ev.getY();
            downP.x = ev.getX();
        }
        //横向滑动或纵向位移小于10时不拦截
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float distanceY = curP.y - downP.y;
            float distanceX = curP.x - downP.x;
            if (Math.abs(distanceX) > Math.abs(distanceY) || Math.abs(distanceY) < 10) {
                return false;
            }
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Screen y of the content's first child; the view must have a child.
     */
    private int toTopPointY(){
        View c = this.getChildAt(0);
        int[] loc = new int[2];
        c.getLocationOnScreen(loc);
        DialogUtil.showLogI("scrollheight","toTopPointY="+loc[1]);
        return loc[1];
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll();
        }
    }

}
