/*
 * ScrollView that reports every scroll position and whether scrolling is under way, including the
 * end of a fling after the finger lifts. Touch events track whether a finger is down. After a
 * lift, or after any scroll step made without a finger, a Handler polls getScrollY every 5 ms and
 * reports that scrolling stopped once two polls in a row return the same value. onScrollChanged
 * reports that scrolling started and the new position.
 */
package com.example.lib.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可监听滚动位置及滚动是否停止的ScrollView
 */
public class CusScrollView extends ScrollView {

    private OnScrollListener mListener;
    /**
     * True between down and up, so scroll changes made by the finger do not restart the stop poll.
     */
    private boolean inTouch = false;
    /**
     * Scroll position seen at the last poll; the poll compares it with the current value.
     */
    private int lastScrollY;

    /**
     * The Handler is bound to the looper of the thread that builds the view, so the polls run on
     * the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mListener == null) {
                return;
            }
            // Equal values 5 ms apart mean the fling has ended; otherwise the position is stored
            // and another poll is queued.
            if (lastScrollY == getScrollY()) {
                mListener.onIsScroll(false);
            } else {
                lastScrollY = getScrollY();
                sendEmptyMessageDelayed(0, 5);
            }
        }
    };

    public CusScrollView(Context context) {
        super(context);
    }

    public CusScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CusScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mListener = listener;
    }

    public void setSlListener(OnScrollListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                inTouch = true;
                // DOWN only sets the touch flag; onTouchAndMove fires just for MOVE events.
                if (mListener != null && ev.getAction() == MotionEvent.ACTION_MOVE) {
                    mListener.onTouchAndMove();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inTouch = false;
                lastScrollY = getScrollY();
                // Removing pending messages first keeps a single poll chain alive instead of
                // several running side by side.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5);
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener == null) {
            return;
        }
        // Only vertical movement counts as scrolling; onScroll below still runs for every change,
        // horizontal included.
        if (t != oldt) {
            mListener.onIsScroll(true);
            // Without a finger down, the movement comes from a fling or from code, so the stop
            // poll is restarted to detect when it ends.
            if (!inTouch) {
                lastScrollY = t;
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 5);
            }
        }
        mListener.onScroll(t);
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);

        void onIsScroll(boolean isScroll);

        void onTouchAndMove();
    }
}
