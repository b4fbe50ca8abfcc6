package com.example.lib.common.view.refresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新（可选上拉加载更多）的容器：第一个子视图为内容，下拉时内容下移并显示圆形进度
 */
public class MaterialRefreshLayout extends FrameLayout {

    private static final int ANIM_DURATION = 200;
    private View mChildView;
    private ProgressBar mHeaderPb;
    private MaterialRefreshListener mListener;
    private boolean mIsLoadMore = false;
    private boolean mIsRefreshing = false;
    private boolean mIsPulling = false;
    private float mDownY;
    private int mTouchSlop;
    private int mHeaderHeight;
    private int mMaxPull;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mMaxPull = (int) (120 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mChildView = getChildAt(0);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        mHeaderPb = new ProgressBar(getContext());
        mHeaderPb.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.topMargin = (mHeaderHeight - size) / 2;
        addView(mHeaderPb, lp);
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    public void setLoadMore(boolean isLoadMore) {
        mIsLoadMore = isLoadMore;
    }

    public boolean canChildScrollUp() {
        return mChildView != null && ViewCompat.canScrollVertically(mChildView, -1);
    }

    public boolean canChildScrollDown() {
        return mChildView != null && ViewCompat.canScrollVertically(mChildView, 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mIsRefreshing || mChildView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mIsPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !canChildScrollUp()) {
                    startPull();
                    return true;
                }
                if (dy < -mTouchSlop && mIsLoadMore && !canChildScrollDown()) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mIsRefreshing || mChildView == null) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIsPulling || (dy > 0 && !canChildScrollUp())) {
                    startPull();
                    float offset = Math.max(0, Math.min(mMaxPull, dy / 2));
                    mChildView.setTranslationY(offset);
                    mHeaderPb.setVisibility(VISIBLE);
                    mHeaderPb.setAlpha(Math.min(1f, offset / mHeaderHeight));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsPulling) {
                    mIsPulling = false;
                    if (mChildView.getTranslationY() >= mHeaderHeight) {
                        mIsRefreshing = true;
                        mHeaderPb.setAlpha(1f);
                        mChildView.animate().translationY(mHeaderHeight).setDuration(ANIM_DURATION).start();
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else {
                        resetHeader();
                        if (mListener != null) {
                            mListener.onRefreshStartOrCancel(false);
                        }
                    }
                } else if (dy < -mTouchSlop && mIsLoadMore && mListener != null) {
                    mListener.onRefreshLoadMore(this);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void startPull() {
        if (!mIsPulling) {
            mIsPulling = true;
            if (mListener != null) {
                mListener.onRefreshStartOrCancel(true);
            }
        }
    }

    private void resetHeader() {
        mChildView.animate().translationY(0).setDuration(ANIM_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                mHeaderPb.setVisibility(GONE);
            }
        }).start();
    }

    public void finishRefresh() {
        if (!mIsRefreshing) {
            return;
        }
        mIsRefreshing = false;
        resetHeader();
        if (mListener != null) {
            mListener.onfinish();
        }
    }
}
