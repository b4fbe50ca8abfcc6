package com.example.lib.common.view.refresh;

/**
 * MaterialRefreshLayout的回调：下拉刷新必须实现，其余按需覆盖
 */
public abstract class MaterialRefreshListener {

    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);

    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }

    /** 开始下拉(true)或下拉未达刷新距离而取消(false) */
    public void onRefreshStartOrCancel(boolean isStart) {
    }

    /** 刷新结束，头部收起 */
    public void onfinish() {
    }
}
