// Stand-in for Alibaba vlayout's VirtualLayoutManager: one vertical list whose sections (the DelegateAdapter's
// sub-adapters) are each laid out by their LayoutHelper, on a GridLayoutManager with a span size per section.
package com.alibaba.android.vlayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Unlike vlayout, whose VirtualLayoutManager builds on a LinearLayoutManager and lets each
 * LayoutHelper lay out its own range, this stub is a GridLayoutManager. Its span count is the
 * least common multiple of all sections' column counts, and gaps and top margins are applied as
 * item offsets.
 */
public class VirtualLayoutManager extends GridLayoutManager {
    DelegateAdapter delegate;
    private final RecyclerView.ItemDecoration gaps = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int[] at = delegate == null ? null : delegate.locate(parent.getChildLayoutPosition(view));
            if (at == null) {
                return;
            }
            DelegateAdapter.Adapter<?> adapter = delegate.adapters.get(at[0]);
            LayoutHelper helper = adapter.onCreateLayoutHelper();
            int columns = helper.columns(adapter.getItemCount());
            int column = at[1] % columns;
            outRect.set(column * helper.mHGap / columns, at[1] < columns ? helper.mMarginTop : helper.mVGap,
                    helper.mHGap - (column + 1) * helper.mHGap / columns, 0);
        }
    };

    public VirtualLayoutManager(Context context) {
        super(context, 1);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int[] at = delegate.locate(position);
                DelegateAdapter.Adapter<?> adapter = delegate.adapters.get(at[0]);
                // This stub calls onCreateLayoutHelper again on every span and offset query, while
                // the library's DelegateAdapter calls it once per sub-adapter when the adapter is
                // added or set.
                return getSpanCount() / adapter.onCreateLayoutHelper().columns(adapter.getItemCount());
            }
        });
    }

    void updateSpanCount() {
        int span = 1;
        for (DelegateAdapter.Adapter<?> adapter : delegate.adapters) {
            int columns = adapter.onCreateLayoutHelper().columns(adapter.getItemCount());
            int a = span, b = columns;
            while (b != 0) {
                int t = a % b;
                a = b;
                b = t;
            }
            span = span / a * columns;
        }
        setSpanCount(span);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(gaps);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        view.removeItemDecoration(gaps);
        super.onDetachedFromWindow(view, recycler);
    }
}
