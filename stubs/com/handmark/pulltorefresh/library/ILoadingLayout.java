// Stand-in for handmark PullToRefresh's ILoadingLayout: the labels shown while pulling, ready to release and refreshing.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
