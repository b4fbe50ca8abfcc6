// Stand-in for handmark PullToRefresh's PullToRefreshListView: pull-to-refresh around a ListView which, as the real one,
// holds a loading-layout header row (hidden; so getHeaderViewsCount() is 1 and adapter positions are offset by 1).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        FrameLayout frame = new FrameLayout(context);
        LoadingLayout header = new LoadingLayout(context);
        header.setVisibility(GONE);
        frame.addView(header, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        list.addHeaderView(frame, null, false);
        return list;
    }
}
