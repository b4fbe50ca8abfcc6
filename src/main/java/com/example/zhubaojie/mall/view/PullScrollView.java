/*
 * Wraps one content view and turns a downward drag, made when that content and its visible
 * descendants cannot scroll up, into a pull that moves the content down. onInterceptTouchEvent
 * records the down point and takes the gesture once the drag passes the touch slop. onTouchEvent
 * shifts the content by half the drag. On release it either parks the content at the refresh
 * height and calls refresh(), or animates it back. The tip text is painted by the container in the
 * gap above the content.
 */
package com.example.zhubaojie.mall.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 下拉刷新容器（包住首页的滚动视图）：内容（含内层滚动视图）已在顶部时下拉，内容下移并在空出的区域显示提示，
 * 松开超过刷新距离则回调refresh()，直到stopRefresh()收起
 */
public class PullScrollView extends FrameLayout {

    private static final int ANIM_DURATION = 200;
    private onRefreshListener mListener;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 60dp and 120dp in pixels. At density 2 these are 120 and 240.
     */
    private final int mRefreshHeight;
    private final int mMaxPull;
    private final int mTouchSlop;
    private float mDownY;
    /**
     * Set on the first qualifying move and cleared on release, so pullRefresh(true) fires once per
     * pull.
     */
    private boolean mIsPulling = false;
    /**
     * While set, touches pass through untouched until stopRefresh() clears it.
     */
    private boolean mIsRefreshing = false;

    public PullScrollView(Context context) {
        this(context, null);
    }

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);
        mMaxPull = (int) (120 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnRefreshListener(onRefreshListener listener) {
        mListener = listener;
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** 内容及其中可滚动的子视图都已到顶部 */
    private boolean isContentOnTop(View view) {
        // canScrollVertically(-1) is true when there is still content above, so the pull must not
        // start.
        if (view.canScrollVertically(-1)) {
            return false;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Invisible and gone children are skipped. Any visible descendant that can scroll
                // up blocks the pull.
                if (group.getChildAt(i).getVisibility() == VISIBLE && !isContentOnTop(group.getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content != null && !mIsRefreshing) {
            // Down is never intercepted, so children still receive taps and normal scrolls.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mDownY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - mDownY > mTouchSlop
                    && isContentOnTop(content)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (content == null || mIsRefreshing) {
            return super.onTouchEvent(ev);
        }
        // mDownY comes from onInterceptTouchEvent, which sees every down event that reaches this
        // container.
        float dy = ev.getY() - mDownY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true keeps move events coming when no child consumed the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIsPulling || (dy > mTouchSlop && isContentOnTop(content))) {
                    if (!mIsPulling) {
                        mIsPulling = true;
                        if (mListener != null) {
                            mListener.pullRefresh(true);
                        }
                    }
                    // For example, at density 2 a 300px drag moves the content 150px. A 600px drag
                    // would give 300 but is clamped to 240. Dragging back above the start clamps
                    // to 0.
                    content.setTranslationY(Math.max(0, Math.min(mMaxPull, dy / 2)));
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsPulling) {
                    mIsPulling = false;
                    // For example, at density 2 a release at 150px (at least 120) parks the
                    // content at 120 and refreshes. A release at 100px animates back to 0.
                    if (content.getTranslationY() >= mRefreshHeight) {
                        mIsRefreshing = true;
                        animateContent(mRefreshHeight);
                        if (mListener != null) {
                            mListener.refresh();
                        }
                    } else {
                        animateContent(0);
                        if (mListener != null) {
                            mListener.pullRefresh(false);
                        }
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void animateContent(float translationY) {
        // Assumes a content child exists, which holds for every caller because each one checked
        // getContent() first.
        getContent().animate().translationY(translationY).setDuration(ANIM_DURATION)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The tip is drawn by this container, not by the content, so it is redrawn
                        // on each frame to follow the moving content.
                        invalidate();
                    }
                }).start();
    }

    public void stopRefresh() {
        if (mIsRefreshing) {
            mIsRefreshing = false;
            animateContent(0);
        }
        // Sent even when no refresh was running.
        if (mListener != null) {
            mListener.pullRefresh(false);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View content = getContent();
        float offset = content == null ? 0 : content.getTranslationY();
        if (offset > 0) {
            // The text is chosen from the refresh state and the current offset, so it switches as
            // the pull crosses the refresh height.
            String tips = mIsRefreshing ? "正在刷新..." : offset >= mRefreshHeight ? "松开刷新" : "下拉刷新";
            // ascent is negative. Subtracting the mean of descent and ascent centres the text on
            // offset/2. For example, offset 120, ascent -26 and descent 7 give y = 60 + 9.5 =
            // 69.5.
            float y = offset / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(tips, getWidth() / 2f, y, mTextPaint);
        }
    }

    public interface onRefreshListener {
        void refresh();

        void pullRefresh(boolean isPullRefresh);
    }
}
