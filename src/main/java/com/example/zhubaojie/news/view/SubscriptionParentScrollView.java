/*
 * A ScrollView that wraps a header and a ViewPager of FragmentSubscription pages, and decides in
 * its intercept step whether a vertical drag scrolls itself or is left to the current page's list.
 * It also reports scroll states to an optional OnScrollListener. It detects when a fling has ended
 * by posting a message 5 ms after the last movement; if scrollY has not changed by then, it
 * reports idle plus arrival at the bottom or top. initBaseView supplies the pager, the header
 * limit and the fragment list, and until it is called every vertical drag is treated as its own.
 */
package com.example.zhubaojie.news.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.example.zhubaojie.news.fragment.FragmentSubscription;

import java.util.List;

/** description: 自定义ScrollView，用于处理头布局上滑需求和底端滑动的布局时间加载
 */
public class SubscriptionParentScrollView extends ScrollView {

    /**
     * The scroll offset below which upward drags still belong to this view; it is 0 until
     * initBaseView sets it.
     */
    private int mMaxShowHeight = 0;

    private float xLast;
    private float yLast;
    private float xDistance;
    private float yDistance;
    private ViewPager mViewPager;
    /**
     * Indexed by the ViewPager's current item, so it is expected to line up with the pager's
     * pages.
     */
    private List<FragmentSubscription> mSubsFragmentList;

    private OnScrollListener onScrollListener;
    // 是否按下状态，由onTouchEvent设置值
    private boolean inTouch = false;
    // 上次记录的Y坐标，由onTouchEvent和onScrollChanged设置
    private int lastT = 0;
    private static final int CHECK_STATE = 0;
    /**
     * Each new movement removes any pending CHECK_STATE before posting another, so only a check
     * that follows 5 ms without new movement can report idle.
     */
    private Handler checkStateHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 如果上次记录的位置跟当前位置一致，则说明已经停止了
            if (onScrollListener == null) {return;}
            if (lastT == getScrollY()) {
                onScrollListener.onScrollStateChanged(SubscriptionParentScrollView.this, OnScrollListener.SCROLL_STATE_IDLE);
                // 已经划到底
                if (getScrollY() + getHeight() >= computeVerticalScrollRange()) {
                    onScrollListener.onBottomArrived();
                } else if (getScrollY() == 0) {
                    // 已经划到顶
                    onScrollListener.onTopArrived();
                }
            }
        };
    };


    public SubscriptionParentScrollView(Context context) {
        super(context);
    }

    public SubscriptionParentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscriptionParentScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    public void initBaseView(ViewPager viewPager, int maxShowHeight, List<FragmentSubscription> list) {
        mViewPager = viewPager;
        mMaxShowHeight = maxShowHeight;
        mSubsFragmentList = list;
    }

    /**
     * With no pager or no fragments set, the parent takes every vertical drag.
     */
    private boolean isSelfMove(float dy) {
        if (mViewPager == null || mSubsFragmentList == null || mSubsFragmentList.size() == 0) {
            return true;
        }
        FragmentSubscription fragmentMy = mSubsFragmentList.get(mViewPager.getCurrentItem());
        if (fragmentMy == null) {
            return true;
        }

        if (dy > 0) { // 向下滑动

            // Finger moving down: the parent scrolls only once the page's list reports its first
            // item on top; until then the list scrolls.
            return fragmentMy.isListViewFirstItemOnTop();

        } else if (dy < 0) {
            // Finger moving up: with a maximum of 400, a scrollY of 250 keeps the drag in the
            // parent, while 400 leaves it to the list.
            return (getScrollY() < mMaxShowHeight);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // 滑动，则为被触摸
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                inTouch = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inTouch = false;
                // The position at release is recorded and a check is scheduled; if no fling moves
                // the view within 5 ms, idle is reported.
                lastT = getScrollY();
                checkStateHandler.removeMessages(CHECK_STATE);
                checkStateHandler.sendEmptyMessageDelayed(CHECK_STATE, 5);
                break;
            case MotionEvent.ACTION_MOVE:
                inTouch = true;
                break;
        }
        // Always delegates, so the state tracking does not change how ScrollView scrolls.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                float dy = curY - yLast;

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(dy);

                xLast = curX;
                yLast = curY;

                // Mostly horizontal drags are not intercepted and stay with the children, such as
                // the ViewPager.
                if (xDistance > yDistance) {
                    return false;
                }
                if (!isSelfMove(dy)) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        // getScrollY即为坐标 t
        // 滑动情况判断
        if (inTouch) {
            // While a finger is down, changes are reported as touch scroll and no idle check is
            // scheduled.
            if (t != oldt) {
                onScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }
        } else {
            // 抛掷或其他，延迟检查是否已停止
            if (t != oldt) {
                // After release, each change reports fling, records t as lastT and reschedules the
                // check, so idle follows only once movement stops.
                onScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_FLING);
                lastT = t;
                checkStateHandler.removeMessages(CHECK_STATE);
                checkStateHandler.sendEmptyMessageDelayed(CHECK_STATE, 5);
            }
        }
        // Raw offsets are forwarded on every call, whatever the state.
        onScrollListener.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        /**
         * State codes passed to onScrollStateChanged by this view.
         */
        int SCROLL_STATE_IDLE = 0, SCROLL_STATE_TOUCH_SCROLL = 1, SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(SubscriptionParentScrollView view, int scrollState);

        void onScrollChanged(int l, int t, int oldl, int oldt);

        void onBottomArrived();

        void onTopArrived();
    }
}
