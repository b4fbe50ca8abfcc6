/*
 * A vertical container that decides whether to take over vertical drags from its children by
 * comparing its first child's on-screen top with an intercept height. Horizontal, tiny and
 * downward moves are left to the children. Upward moves are also left to them once the first child
 * has reached that height. The same height, enlarged, is handed to a MyRecyStoreIndex child so
 * both views use the same boundary.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.Util;

/**
 * Description: 店铺首页-全部商品
 */
public class StoreIndexAllGoodLay extends LinearLayout {

    private MyRecyStoreIndex mRecyclerView;
    /**
     * Screen-space y in pixels, compared against getLocationOnScreen results; it stays 0 until
     * setInterceptHeight is called.
     */
    private int mInterceptHeight = 0;
    private int lastY = 0;
    private int lastX = 0;

    public StoreIndexAllGoodLay(Context context) {
        super(context);
    }

    public StoreIndexAllGoodLay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public StoreIndexAllGoodLay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterceptHeight(int mInterceptHeight) {
        this.mInterceptHeight = mInterceptHeight;
    }

    public void setChildRecycler(MyRecyStoreIndex recyclerView){
        mRecyclerView = recyclerView;
        //防止错位，tab要遮住
        int index = Util.dip2px(getContext(),40);
        // The height is read at this moment, so setInterceptHeight must be called first, and later
        // changes do not reach the child. If dip2px returns 120 for 40 and the height is 200, the
        // child gets 321.
        mRecyclerView.setInterceptHeight(mInterceptHeight+index+1);
    }

    public MyRecyStoreIndex getChildRecycler() {
        return mRecyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        DialogUtil.showLogE("testScrollInter","onInterceptTouchEvent=e="+event.getAction()+",intecpHeight="+mInterceptHeight);
        float y = event.getY();
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Down coordinates are view-local and truncated to int; each move is measured from
                // them, not from the previous move.
                lastY = (int) y;
                lastX = (int) x;
                break;
            case MotionEvent.ACTION_MOVE:
                float mdy = y - lastY;
                float mdx = x - lastX;
                if (Math.abs(mdx)>Math.abs(mdy)//左右滑动
                        ||Math.abs(mdy)< 10) {//排除滑动误差10px
                    return false;
                }

                //上拉
                if(mdy < 0){
                    int topPointY = toTopPointY();
                    // Both sides are screen coordinates: a child top at 180 with a height of 200
                    // makes upward drags return false here.
                    if(topPointY<=mInterceptHeight){
                        //手动调整不需要滚动
                        return false;
                    }
                }else if(mdy > 0){//下拉
                    //手动调整不需要滚动
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 向上滑动到什么程度放开滑动（scroller）,自己控制
     * @return 第一个子控件在屏幕上的y坐标
     */
    private int toTopPointY() {
        // Requires at least one child, since getChildAt(0) returns null otherwise.
        View child = getChildAt(0);
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        DialogUtil.showLogE("testScrollInter","y="+location[1]+",intecpHeight="+mInterceptHeight);
        return location[1];
    }


}
