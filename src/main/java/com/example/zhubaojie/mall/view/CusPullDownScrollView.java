/*
 * Adds pull-to-refresh to a ScrollView. initView puts a header at index 0 of the first child,
 * which must be a LinearLayout, and hides it with a top margin of minus its measured height. While
 * the content sits at scroll 0, touch moves shift that margin. On release the header either
 * springs back hidden or, if it was pulled past margin 0, stays open while the listener's
 * onRefresh runs, until stopRefresh is called. A Scroller animates the margin through
 * computeScroll, where margin equals minus the Scroller's Y. initView must run before any touch or
 * frame, since scroller and headerView stay null until it does.
 */
package com.example.zhubaojie.mall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.example.lib.common.view.CusScrollView;

/**
 * 下拉刷新ScrollView
 */
public class CusPullDownScrollView extends ScrollView {
    /**
     * Measured header height in pixels, read once after the first layout; a margin of minus this
     * value hides the header, and 0 until then.
     */
    private int headerHeight = 0;
    /**
     * When false, pulling still moves the header but never starts a refresh or changes the
     * header's state.
     */
    private boolean enableRefresh = true;
    /**
     * Set by a qualifying release or startRefresh and cleared only by stopRefresh; while set,
     * resetHeaderView parks the header at margin 0 instead of hiding it.
     */
    private boolean refreshing = false;
    /**
     * Finger Y of the previous event, so each ACTION_MOVE yields only the movement since the last
     * one.
     */
    private int lastY;
    private Scroller scroller = null;
    private static final int SCROLL_DURATION = 100;
    /**
     * Finger travel is divided by this to get the margin change, e.g. an 18 px drag moves the
     * header 10 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    private OnRefreshScrollViewListener listener = null;
    private ScrollViewHeader headerView = null;
    private CusScrollView.OnScrollListener slListener;
    //设置滑动监听
    public void setSlListener(CusScrollView.OnScrollListener slListener) {
        this.slListener = slListener;
    }

    /**
     * Offset seen at the previous poll; polling continues only while it keeps changing.
     */
    private int lastScrollY;
    /**
     * After a release it re-posts itself every 5 ms while getScrollY changes, reporting each
     * offset, and reports onIsScroll(false) once two polls see the same offset.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int scrollY = CusPullDownScrollView.this.getScrollY();
            if (slListener != null) {
                slListener.onScroll(scrollY);
            }
            if (lastScrollY != scrollY) {
                if (slListener != null) {
                    slListener.onIsScroll(true);
                }
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            } else {
                if (slListener != null) {
                    slListener.onIsScroll(false);
                }
            }
        };
    };

    public CusPullDownScrollView(Context context) {
        super(context);
    }

    public CusPullDownScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    public CusPullDownScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The header is inserted only when a child exists. The layout listener reads the header's real
     * height, hides it at minus that height, then removes itself so later layouts do not re-hide
     * an open header.
     */
    public void initView(Context context) {
        scroller = new Scroller(context);
        headerView = new ScrollViewHeader(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        if (getChildCount() > 0) {
            ((LinearLayout) getChildAt(0)).addView(headerView, 0, params);
        }
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        headerHeight = headerView.getHeight();
                        headerView.updateMargin(-headerHeight);
                        headerView.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Reports the offset on every touch event and seeds lastScrollY for the polling that
        // starts on release.
        if (slListener != null) {
            lastScrollY = this.getScrollY();
            slListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved down since the previous event.
                int deltaY = (int) (ev.getY() - lastY);
                lastY = (int) ev.getY();
                if (slListener != null) {
                    slListener.onIsScroll(true);
                }
                // The header takes the move only at scroll 0, when pulling down or while the
                // header is still partly shown, so pushing up retracts it before the content
                // scrolls; returning true keeps ScrollView from scrolling.
                if (getScrollY() == 0
                        && (deltaY > 0 || headerView.getTopMargin() > -headerHeight)) {
                    // 每下滑1.8的距离，头部就显示一个高度
                    if (listener != null) {
                        listener.startPull(true);
                    }
                    // A 9 px downward move adds 9 / 1.8 = 5 px to the margin.
                    updateHeader(deltaY / OFFSET_RADIO);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                if (getScrollY() == 0) {
                    // 当topmargin＞0时则处于刷新状态
                    if (headerView.getTopMargin() > 0 && enableRefresh
                            && !refreshing) {
                        // Setting the flag before resetHeaderView makes it animate the header to
                        // margin 0 rather than hide it.
                        refreshing = true;
                        headerView.setState(2);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    // Runs whether or not a refresh started, so a short pull springs back to
                    // hidden.
                    resetHeaderView();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
    public void updateHeader(float scaleOfLayout) {
        // The sum is truncated to int, and a result above headerHeight is ignored. For example,
        // with headerHeight 100, margin -20 and an offset of 30, the new margin is 10, so state
        // becomes 1.
        int topMargin = (int) (headerView.getTopMargin() + scaleOfLayout);
        if (topMargin > headerHeight) {
            return;
        }
        headerView.updateMargin(topMargin);
        // State changes only while not refreshing: 1 once the margin is past 0, 0 otherwise; a
        // running refresh keeps 2.
        if (enableRefresh && !refreshing) {
            if (topMargin > 0) {
                headerView.setState(1);
            } else {
                headerView.setState(0);
            }
        }
    }

    /**
     * 重置头部View
     */
    public void resetHeaderView() {
        // Reports startPull with the current refreshing flag, then animates the margin toward 0 if
        // refreshing or toward minus headerHeight if not.
        int topMaring = headerView.getTopMargin();
        if (refreshing) {
            if (listener != null) {
                listener.startPull(true);
            }
        } else {
            if (listener != null) {
                listener.startPull(false);
            }
        }
        if (topMaring == -headerHeight) {
            return;
        }
        // A refreshing header above margin 0 is left where it is.
        if (topMaring < 0 && (refreshing)) {
            return;
        }
        int length = 0;
        if (!refreshing) {
            length = headerHeight;
        }
        // Y runs from minus the margin to length, so the margin ends at minus length. For example,
        // with headerHeight 100 and margin 40, an idle header goes from Y -40 by 140 to 100 and
        // ends at margin -100; a refreshing one goes by 40 to 0 and ends at margin 0.
        scroller.startScroll(0, -topMaring, 0, length + (topMaring), SCROLL_DURATION);
        // Starts the frame loop in which computeScroll applies each animation step.
        invalidate();
    }

    /**
     * Sets refreshing and state 2 unconditionally. The reveal animation (Y 100 to 0, margin -100
     * to 0 with headerHeight 100) and onRefresh run only when a listener is set.
     */
    public void startRefresh() {
        refreshing = true;
        headerView.setState(2);
        if (listener != null) {
            scroller.startScroll(0, headerHeight, 0, -headerHeight, SCROLL_DURATION);
            invalidate();
            listener.onRefresh();
        }
    }

    /**
     * Always reports startPull(false). Only a running refresh is cleared; its state goes to 0
     * before resetHeaderView so the header animates hidden.
     */
    public void stopRefresh() {
        if (listener != null) {
            listener.startPull(false);
        }
        if (refreshing) {
            refreshing = false;
            headerView.setState(0);
            resetHeaderView();
        }
    }

    @Override
    public void computeScroll() {
        // On each frame while the Scroller runs, applies minus its Y as the margin and requests
        // another frame.
        if (scroller.computeScrollOffset()) {
            headerView.updateMargin(-scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    public void setOnRefreshScrollViewListener(OnRefreshScrollViewListener listener) {
        this.listener = listener;
    }
    /**
     * onRefresh marks a refresh starting; startPull reports true while the header is pulled or
     * held open, false when it returns to idle.
     */
    public interface OnRefreshScrollViewListener {
        void onRefresh();
        void startPull(boolean scroll);
    }
}
