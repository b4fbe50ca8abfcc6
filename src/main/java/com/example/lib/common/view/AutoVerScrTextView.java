/*
 * Shows the adapter's items one at a time and, every INTERVAL milliseconds, slides the next item
 * up into view. A ViewSwitcher only ever holds two child views, created by makeView through the
 * adapter, and the hidden one is rebound before each switch. setAdapter resets the views and shows
 * item 0; start schedules a self-reposting runnable on a Handler; stop and detaching from the
 * window cancel it. The adapter has to be set before start does anything.
 */
package com.example.lib.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;

import com.example.lib.common.adapter.AutoVerScrTvAdapter;

/**
 * 垂直滚动切换的文字栏，内容由AutoVerScrTvAdapter提供
 */
public class AutoVerScrTextView extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * Both the delay between switches and the first delay after start are in milliseconds.
     */
    private static final int INTERVAL = 3000;
    private static final int TEXT_SIZE = 14;
    private AutoVerScrTvAdapter mAdapter;
    /**
     * Index of the item currently shown; it wraps around the adapter count.
     */
    private int mIndex = 0;
    /**
     * Guards start so the runnable is never queued twice, which would switch items at twice the
     * rate.
     */
    private boolean mRunning = false;
    private Handler mHandler = new Handler();

    private Runnable mNextRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter == null || mAdapter.getCount() == 0) {
                return;
            }
            // With three items the index runs 0, 1, 2, 0 and so on.
            mIndex = (mIndex + 1) % mAdapter.getCount();
            // getNextView is the hidden one of the two children, so it can be rebound without a
            // visible flicker before showNext animates it in.
            View next = getNextView();
            mAdapter.setItem(next, mAdapter.getItem(mIndex), TEXT_SIZE);
            showNext();
            // The runnable reposts itself, so the cycle continues until stop removes it.
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public AutoVerScrTextView(Context context) {
        this(context, null);
    }

    public AutoVerScrTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Incoming text slides from one own-height below up to its place, and outgoing text moves
        // up by one height, over 500 ms each.
        setInAnimation(createAnim(1f, 0f));
        setOutAnimation(createAnim(0f, -1f));
    }

    private Animation createAnim(float fromY, float toY) {
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        anim.setDuration(500);
        return anim;
    }

    @Override
    public View makeView() {
        // makeView is called by setFactory, which happens in setAdapter after mAdapter has been
        // assigned.
        return mAdapter.getView(this);
    }

    public void setAdapter(AutoVerScrTvAdapter adapter) {
        // Stopping first keeps a pending runnable from indexing into the new adapter with the old
        // position.
        stop();
        mAdapter = adapter;
        mIndex = 0;
        // Old views are removed because setFactory adds two fresh children, and a ViewSwitcher
        // cannot hold more than two.
        removeAllViews();
        setFactory(this);
        if (adapter.getCount() > 0) {
            // Only the first item is bound here; nothing scrolls until start is called.
            mAdapter.setItem(getCurrentView(), mAdapter.getItem(0), TEXT_SIZE);
        }
    }

    public void start() {
        // Fewer than two items leaves nothing to switch to, so the loop is not started.
        if (mAdapter == null || mAdapter.getCount() < 2 || mRunning) {
            return;
        }
        mRunning = true;
        mHandler.postDelayed(mNextRunnable, INTERVAL);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mNextRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach removes the queued runnable, so the Handler no longer keeps the view
        // referenced or alters it once it is off screen.
        stop();
    }
}
