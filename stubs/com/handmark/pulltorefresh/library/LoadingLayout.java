// Stand-in for handmark PullToRefresh's loading layout: the strip shown at a pulled edge with the label of its state.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Only a centred text label here; the library's LoadingLayout is an abstract FrameLayout that also
 * shows an indicator image and a progress spinner.
 */
class LoadingLayout extends TextView implements ILoadingLayout {
    private CharSequence pullLabel = "下拉刷新";
    private CharSequence releaseLabel = "松开刷新";
    private CharSequence refreshingLabel = "正在刷新";

    LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    void show(int height, boolean ready, boolean refreshing) {
        setText(refreshing ? refreshingLabel : ready ? releaseLabel : pullLabel);
        getLayoutParams().height = height;
        requestLayout();
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        this.releaseLabel = releaseLabel;
    }
}
