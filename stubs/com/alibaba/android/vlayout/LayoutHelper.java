// Stand-in for Alibaba vlayout's LayoutHelper: how one section of a VirtualLayoutManager list is laid out
// (items per row, 0 = all in one row; gaps; space above the section).
package com.alibaba.android.vlayout;

public abstract class LayoutHelper {
    private final int columns;
    protected int mMarginTop;
    protected int mVGap;
    protected int mHGap;

    protected LayoutHelper(int columns) {
        this.columns = columns;
    }

    public void setMarginTop(int marginTop) {
        mMarginTop = marginTop;
    }

    int columns(int itemCount) {
        return columns > 0 ? columns : Math.max(itemCount, 1);
    }
}
