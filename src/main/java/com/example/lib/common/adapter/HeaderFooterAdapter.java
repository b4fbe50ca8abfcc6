/*
 * Wraps another RecyclerView adapter and shows its items between a list of fixed header views and
 * a list of fixed footer views, all in one position space. The order is headers, then wrapped
 * items, then footers. Each method maps an outer position into one of those three ranges. An
 * observer on the wrapped adapter shifts its change events by the header count. With a
 * GridLayoutManager, a span lookup makes every header and footer fill a whole row.
 */
package com.example.lib.common.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 为RecyclerView适配器添加头部与底部视图的装饰适配器；网格布局时头尾占满一行
 */
public class HeaderFooterAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * A header's view type is this base plus its index, and a footer's is the other base plus its
     * index. With two headers, positions 0 and 1 report 100000 and 100001.
     */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;
    private final T mAdapter;
    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();

    public HeaderFooterAdapter(T adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner events use inner positions, so they are shifted by the header count: with
                // two headers, an inner change at 0..2 is re-sent as 2..4.
                notifyItemRangeChanged(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + mHeaders.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Appending a header shifts every later position, so the whole list is refreshed rather than
     * one insert.
     */
    public void addHeader(View view) {
        mHeaders.add(view);
        notifyDataSetChanged();
    }

    public void addFooter(View view) {
        mFooters.add(view);
        notifyDataSetChanged();
    }

    /** 重新设置网格的跨列规则后刷新（切换LayoutManager后调用） */
    public void notifyDataChanged(RecyclerView recyclerView) {
        setSpanLookup(recyclerView);
        notifyDataSetChanged();
    }

    /**
     * With one header and four inner items, position 0 and positions 5 onward are fixed views. The
     * inner count is read fresh on each call.
     */
    private boolean isHeaderOrFooter(int position) {
        return position < mHeaders.size() || position >= mHeaders.size() + mAdapter.getItemCount();
    }

    /**
     * Only a GridLayoutManager gets a lookup, and it replaces any lookup already set. Inner items
     * always take one span, and fixed views take the span count read at query time.
     */
    private void setSpanLookup(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isHeaderOrFooter(position) ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        setSpanLookup(recyclerView);
    }

    @Override
    public int getItemCount() {
        return mHeaders.size() + mAdapter.getItemCount() + mFooters.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < mHeaders.size()) {
            return TYPE_HEADER + position;
        }
        int inner = position - mHeaders.size();
        if (inner < mAdapter.getItemCount()) {
            return mAdapter.getItemViewType(inner);
        }
        // Past the inner items, the rest indexes the footers. With two headers and three items,
        // position 6 gives inner 4 and type 200000 + 4 - 3 = 200001, the second footer.
        return TYPE_FOOTER + inner - mAdapter.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer types are also above the header base, so the footer range is tested first. A type
        // counts as fixed only when its offset indexes an existing view. Otherwise the wrapped
        // adapter creates the holder for the type it reported.
        if (viewType >= TYPE_FOOTER && viewType - TYPE_FOOTER < mFooters.size()) {
            return new FixedViewHolder(mFooters.get(viewType - TYPE_FOOTER));
        }
        if (viewType >= TYPE_HEADER && viewType - TYPE_HEADER < mHeaders.size()) {
            return new FixedViewHolder(mHeaders.get(viewType - TYPE_HEADER));
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fixed views need no binding. Inner items bind at position minus header count, so with
        // two headers position 5 binds inner item 3.
        if (!isHeaderOrFooter(position)) {
            mAdapter.onBindViewHolder(holder, position - mHeaders.size());
        }
    }

    private static class FixedViewHolder extends RecyclerView.ViewHolder {
        FixedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
