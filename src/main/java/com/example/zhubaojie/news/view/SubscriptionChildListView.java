/*
 * A ListView nested inside a scrolling parent that decides, in its intercept step, whether a
 * vertical drag is its own. It adds up horizontal and vertical travel since ACTION_DOWN. Mostly
 * horizontal drags, and drags it does not own, return false; otherwise ListView's own intercept
 * logic decides. It owns a downward drag while it can still scroll back, and an upward drag only
 * once its first row has risen to mMinLimitY on screen.
 */
package com.example.zhubaojie.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;

public class SubscriptionChildListView extends ListView {

    private float xLast;
    private float yLast;
    private float xDistance;
    private float yDistance;

    /**
     * Screen-Y limits for upward drags, computed in initView and replaceable through
     * setLimitHeight.
     */
    private int mMaxLimitHeight;
    private int mMinLimitY;

    public SubscriptionChildListView(Context context) {
        super(context);
        initView(context);
    }

    public SubscriptionChildListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SubscriptionChildListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setLimitHeight(int limitY, int maxLimitH) {
        mMinLimitY = limitY;
        mMaxLimitHeight = maxLimitH;
    }

    private void initView(Context context) {
        // The default limit is the status bar height plus the title bar height plus one normal
        // item height, and the maximum sits 100dp below it.
        mMinLimitY = ResourceUtil.getStatusBarHeight(context) + com.example.lib.common.util.ResourceUtil.getMyTitleBarHeight()
                + Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.nomal_item_height));
        mMaxLimitHeight = mMinLimitY + Util.dip2px(context, 100);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Reset on each press so the distances add up within one gesture only.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                final float curX = ev.getX();
                final float curY = ev.getY();

                float dy = curY - yLast;

                // These are sums of absolute steps; moves of (+3, +10) then (-3, +10) give x 6 and
                // y 20, so the gesture counts as vertical.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(dy);

                xLast = curX;
                yLast = curY;

                if (xDistance > yDistance) {
                    return false;
                }
                if (!isSelfMove(dy)) {
                    return false;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * A reused buffer for getLocationOnScreen, so no array is allocated on each move.
     */
    private int[] itemScreenPosi = new int[2];

    private boolean isSelfMove(float dy) {
        if (getAdapter() == null || getChildCount() == 0) {
            return false;
        }
        // 向下滑动
        if (dy > 0) {
            // Finger moving down: the list owns the drag while the first visible position is not 0
            // or the first child is not flush at top 0.
            boolean isNotTop = getFirstVisiblePosition() != 0 || getChildAt(0).getTop() != 0;
            return isNotTop;
        } else if (dy < 0) {
            // Finger moving up: with a limit of 300, a first row at screen Y 250 gives true, while
            // 350 gives false.
            getChildAt(0).getLocationOnScreen(itemScreenPosi);
            int itemY = itemScreenPosi[1];
            if (itemY <= mMinLimitY) {
                return true;
            } else if (itemY > mMinLimitY && itemY <= mMaxLimitHeight) {
                return false;
            } else {
                return false;
            }
        }
        return false;
    }
}
