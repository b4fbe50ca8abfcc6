// Stand-in for handmark PullToRefresh's PullToRefreshBase: wraps a scrolling view; pulling it past its start (or end,
// by Mode) and releasing far enough starts a refresh, shown by a labelled strip until onRefreshComplete().
// Over-scroll refresh is not modelled: setPullToRefreshOverScrollEnabled only records the flag.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final LoadingLayout startLayout;
    private final LoadingLayout endLayout;
    private final int touchSlop;
    private final int readyHeight;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private boolean overScrollEnabled = true;
    private boolean refreshing;
    private LoadingLayout pulling;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        readyHeight = (int) (60 * getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(android.R.id.list);
        refreshableView.setVisibility(VISIBLE);
        startLayout = new LoadingLayout(context);
        endLayout = new LoadingLayout(context);
        addView(startLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(endLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The strips collapse at once here; the library scrolls its header and footer back with a
     * smooth-scroll animation.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        startLayout.show(0, false, false);
        endLayout.show(0, false, false);
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) startLayout.setPullLabel(label);
                if (includeEnd) endLayout.setPullLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) startLayout.setRefreshingLabel(label);
                if (includeEnd) endLayout.setRefreshingLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) startLayout.setReleaseLabel(label);
                if (includeEnd) endLayout.setReleaseLabel(label);
            }
        };
    }

    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While refreshing, touches pass through here, so the list can still scroll. The library
        // by default intercepts move events during a refresh unless scrolling while refreshing is
        // enabled.
        if (refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == null) {
            float dy = event.getY() - downY;
            boolean fromStart = mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
            boolean fromEnd = mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
            if (dy > touchSlop && fromStart && isReadyForPullStart()) {
                pulling = startLayout;
            } else if (dy < -touchSlop && fromEnd && isReadyForPullEnd()) {
                pulling = endLayout;
            }
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == null) {
            return false;
        }
        int height = (int) Math.min(Math.max(Math.abs(event.getY() - downY) - touchSlop, 0) / 2, readyHeight * 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                pulling.show(height, height >= readyHeight, false);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LoadingLayout released = pulling;
                pulling = null;
                if (event.getActionMasked() == MotionEvent.ACTION_UP && height >= readyHeight) {
                    refreshing = true;
                    released.show(readyHeight, true, true);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                } else {
                    released.show(0, false, false);
                }
                break;
        }
        return true;
    }
}
