/*
 * Reports a ScrollView's scroll state to a listener: touch scrolling, fling after release, and
 * idle, with top or bottom arrival once idle. inTouch marks whether a finger is down, and
 * onScrollChanged uses it to pick the state. Each release and each fling step records lastT and
 * reschedules a single 5 ms check. That check reports idle only if the offset still equals lastT.
 * No callback runs while the listener is null.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ListenedScrollView extends ScrollView {

    /**
     * True between down and up or cancel.
     */
    private boolean inTouch = false;
    private static final int CHECK_STATE = 0;
    private OnScrollListener onScrollListener;

    public ListenedScrollView(Context context) {
        super(context);
    }

    public ListenedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 回调检查状态的Handler
     */
    private Handler checkStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (onScrollListener == null) {
                return;
            }
            // An offset unchanged since the last snapshot means motion stopped. Otherwise nothing
            // is reported, and the next fling step posts a fresh check.
            if (lastT == getScrollY()) {
                onScrollListener.onScrollStateChanged(ListenedScrollView.this, OnScrollListener.SCROLL_STATE_IDLE);
                // Bottom is tested first, so when both bottom and top hold, only bottom is
                // reported.
                if (getScrollY() + getHeight() >= computeVerticalScrollRange()) {
                    onScrollListener.onBottomArrived();
                } else if (getScrollY() == 0) {
                    onScrollListener.onTopArrived();
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                inTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                inTouch = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                inTouch = false;
                lastT = getScrollY();
                // Removing before sending keeps one pending check, timed from the latest event.
                checkStateHandler.removeMessages(CHECK_STATE);
                checkStateHandler.sendEmptyMessageDelayed(CHECK_STATE, 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Offset snapshot taken on release and at each fling step, compared by the delayed check.
     */
    private int lastT = 0;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        // With a finger down any vertical change counts as touch scrolling; without one it counts
        // as a fling, which records the offset and restarts the idle check.
        if (inTouch) {
            if (t != oldt) {
                onScrollListener.onScrollStateChanged(
                        this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }
        } else {
            if (t != oldt) {
                onScrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_FLING);
                lastT = t;
                checkStateHandler.removeMessages(CHECK_STATE);
                checkStateHandler.sendEmptyMessageDelayed(CHECK_STATE, 5);
            }
        }
        // Forwarded on every call, including ones with no vertical change.
        onScrollListener.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * onBottomArrived and onTopArrived fire only from the idle check, never during touch scrolling
     * or a fling.
     */
    public interface OnScrollListener {
        static final int SCROLL_STATE_IDLE = 0;
        static final int SCROLL_STATE_TOUCH_SCROLL = 1;
        static final int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(ListenedScrollView listenedScrollView, int newState);

        void onBottomArrived();

        void onTopArrived();

        void onScrollChanged(int left, int top, int oldLeft, int oldTop);
    }

}
