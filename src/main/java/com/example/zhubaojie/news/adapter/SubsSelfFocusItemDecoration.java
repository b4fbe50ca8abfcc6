/*
 * Adds horizontal gaps around RecyclerView items: most items get 1dp on the right. The first gets
 * 15dp on the left and keeps 1dp right, and the last gets 15dp right. A single item matches
 * position 0 first, so it gets 15dp left and 1dp right. Top and bottom are always zero.
 */
package com.example.zhubaojie.news.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.example.lib.common.util.Util;

public class SubsSelfFocusItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Both pixel sizes are computed once in the constructor from the context.
     */
    private int fifteenDp = 0;
    private int oneDp = 0;
    public SubsSelfFocusItemDecoration(Context context){
        this.fifteenDp = Util.dip2px(context, 15);
        this.oneDp = Util.dip2px(context, 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        int lastend = oneDp;
        int count = adapter.getItemCount();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewLayoutPosition();
        int start = 0,end = lastend;
        if (position == 0) start = fifteenDp;
        else if (position == count - 1) end = fifteenDp;
        outRect.set(start, 0, end, 0);
    }
}
