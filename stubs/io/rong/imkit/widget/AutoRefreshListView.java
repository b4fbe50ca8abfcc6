// Stand-in for RongCloud IMKit's AutoRefreshListView: a ListView that asks for more items when scrolled to its start
// (or end), showing a spinner there until the load completes.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class AutoRefreshListView extends ListView {
    public enum Mode {
        START, END, BOTH
    }

    public interface OnRefreshListener {
        void onRefreshFromStart();

        void onRefreshFromEnd();
    }

    private final ProgressBar startSpinner;
    private final ProgressBar endSpinner;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private Mode mode = Mode.START;
    private OnRefreshListener refreshListener;
    private Mode refreshing;
    private boolean moreAtStart = true;
    private boolean moreAtEnd = true;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startSpinner = addSpinner(true);
        endSpinner = addSpinner(false);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
                    l.onScrollStateChanged(view, state);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                for (OnScrollListener l : new ArrayList<>(scrollListeners)) {
                    l.onScroll(view, first, visible, total);
                }
                if (refreshListener == null || refreshing != null || scrollState == SCROLL_STATE_IDLE) {
                    return;
                }
                if (first == 0 && mode != Mode.END && moreAtStart) {
                    onRefreshStart(Mode.START);
                    refreshListener.onRefreshFromStart();
                } else if (first + visible >= total && mode != Mode.START && moreAtEnd) {
                    onRefreshStart(Mode.END);
                    refreshListener.onRefreshFromEnd();
                }
            }
        });
    }

    private ProgressBar addSpinner(boolean atStart) {
        FrameLayout frame = new FrameLayout(getContext());
        ProgressBar spinner = new ProgressBar(getContext());
        spinner.setVisibility(GONE);
        frame.addView(spinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (atStart) {
            addHeaderView(frame, null, false);
        } else {
            addFooterView(frame, null, false);
        }
        return spinner;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void onRefreshStart(Mode mode) {
        refreshing = mode;
        (mode == Mode.END ? endSpinner : startSpinner).setVisibility(VISIBLE);
    }

    public void onRefreshComplete(int count, int requestCount, boolean loadFailed) {
        if (!loadFailed && count < requestCount) {
            if (refreshing == Mode.END) {
                moreAtEnd = false;
            } else {
                moreAtStart = false;
            }
        }
        refreshing = null;
        startSpinner.setVisibility(GONE);
        endSpinner.setVisibility(GONE);
    }
}
