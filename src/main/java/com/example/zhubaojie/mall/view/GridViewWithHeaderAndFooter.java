/*
 * Wraps the given ListAdapter so header and footer views can take full rows of a GridView.
 * Positions count in whole rows: each header row first, then the data padded up to a multiple of
 * the column count, then each footer row. In a header or footer row the first cell returns the
 * view inside a FullWidthLayout that spans the grid, and the other cells return invisible spacers
 * of the same height. Padding cells return invisible copies of the last data item. Changes to the
 * columns, to the header and footer lists or to the wrapped data reach the grid through the
 * wrapper's notifyDataSetChanged.
 */
package com.example.zhubaojie.mall.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可添加头部与底部视图的GridView：头尾各占整行，其余格子为不可见占位
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> mHeaders = new ArrayList<>();
    private final List<View> mFooters = new ArrayList<>();
    private WrapAdapter mWrapAdapter;
    private int mRequestedColumns;// set from the super constructor, so no initializer
    private int mMeasuredColumns;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        mHeaders.add(view);
        notifyWrapAdapter();
    }

    public void addFooterView(View view) {
        mFooters.add(view);
        notifyWrapAdapter();
    }

    public void removeFooterView(View view) {
        // Only a footer registered here is detached from its container, so it can be added to
        // another parent afterwards.
        if (mFooters.remove(view)) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            notifyWrapAdapter();
        }
    }

    public int getFooterViewCount() {
        return mFooters.size();
    }

    private void notifyWrapAdapter() {
        if (mWrapAdapter != null) {
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mWrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(mWrapAdapter);
    }

    @Override
    public ListAdapter getAdapter() {
        // Returns the wrapper, not the adapter passed in, so positions seen through it include
        // header, footer and padding slots.
        return mWrapAdapter;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mRequestedColumns = numColumns;
    }

    private int getColumns() {
        int columns = getNumColumns() > 0 ? getNumColumns() : mRequestedColumns;
        // Falls back to the count last requested while the grid has not resolved one, and never
        // goes below 1, so the divisions and modulos below never see zero.
        return Math.max(1, columns);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only after measuring; mMeasuredColumns starts at 0, so the
        // first measure with an adapter set always refreshes, and later measures refresh only when
        // the count changes.
        if (mWrapAdapter != null && getColumns() != mMeasuredColumns) {
            mMeasuredColumns = getColumns();
            mWrapAdapter.notifyDataSetChanged();
        }
    }

    /** 宽度撑满GridView的容器，放置头部或底部视图 */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft() - GridViewWithHeaderAndFooter.this.getPaddingRight();
            // Forces the container to the grid's inner width, so a header placed in the first cell
            // spans the whole row.
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    private class WrapAdapter extends BaseAdapter {
        private static final int TYPE_FIXED = 0, TYPE_PLACEHOLDER = 1;
        private final ListAdapter mAdapter;

        WrapAdapter(ListAdapter adapter) {
            mAdapter = adapter;
            // Forwarding the wrapped adapter's notifications keeps the grid in step with the
            // wrapped data.
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int getAdapterSlots() {
            int cols = getColumns();
            // Rounds the data count up to full rows: 7 items in 3 columns give 9 slots, and 0
            // items give 0.
            return (mAdapter.getCount() + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            // With 1 header, 1 footer, 3 columns and 7 items: 2 * 3 + 9 = 15 positions.
            return (mHeaders.size() + mFooters.size()) * getColumns() + getAdapterSlots();
        }

        /** 头尾所在行：行首格返回头尾视图，其余格返回null */
        private View fixedViewAt(int position) {
            int cols = getColumns();
            int headerSlots = mHeaders.size() * cols;
            if (position < headerSlots) {
                return position % cols == 0 ? mHeaders.get(position / cols) : null;
            }
            // In that example positions 0 to 2 are the header row, with 0 returning the header;
            // footers start at 3 + 9 = 12, and 12 returns the footer while 13 and 14 return null.
            int footerStart = headerSlots + getAdapterSlots();
            if (position >= footerStart) {
                int index = position - footerStart;
                return index % cols == 0 ? mFooters.get(index / cols) : null;
            }
            return null;
        }

        private int adapterPosition(int position) {
            int index = position - mHeaders.size() * getColumns();
            // Positions 3 to 9 map to items 0 to 6; the padding slots 10 and 11 give -1, as do
            // header and footer slots.
            return index >= 0 && index < mAdapter.getCount() ? index : -1;
        }

        private boolean isFixedSlot(int position) {
            int index = position - mHeaders.size() * getColumns();
            return index < 0 || index >= getAdapterSlots();
        }

        @Override
        public Object getItem(int position) {
            int index = adapterPosition(position);
            return index < 0 ? null : mAdapter.getItem(index);
        }

        @Override
        public long getItemId(int position) {
            int index = adapterPosition(position);
            return index < 0 ? -1 : mAdapter.getItemId(index);
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header, footer and padding cells are not clickable, so not every item is enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int index = adapterPosition(position);
            return index >= 0 && mAdapter.isEnabled(index);
        }

        @Override
        public int getViewTypeCount() {
            // Two types are reserved ahead of the wrapped adapter's own, which getItemViewType
            // shifts up by 2.
            return mAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int index = adapterPosition(position);
            if (index >= 0) {
                return mAdapter.getItemViewType(index) + 2;
            }
            // Padding cells and row-head cells are kept out of recycling; only the spacers in
            // header and footer rows share TYPE_PLACEHOLDER.
            return !isFixedSlot(position) || fixedViewAt(position) != null ? IGNORE_ITEM_VIEW_TYPE : TYPE_PLACEHOLDER;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = adapterPosition(position);
            if (index >= 0) {
                return mAdapter.getView(index, convertView, parent);
            }
            if (!isFixedSlot(position)) {
                // 数据末行的空格：GridView按行内最后一格定行高，用不可见的末项副本占位
                View copy = mAdapter.getView(mAdapter.getCount() - 1, null, parent);
                copy.setVisibility(INVISIBLE);
                return copy;
            }
            View fixed = fixedViewAt(position);
            if (fixed != null) {
                // A view that is already wrapped comes back with its container instead of being
                // wrapped again.
                if (fixed.getParent() instanceof FullWidthLayout) {
                    return (View) fixed.getParent();
                }
                // A view can have only one parent, so it is detached from any other before it goes
                // into the new container.
                if (fixed.getParent() instanceof ViewGroup) {
                    ((ViewGroup) fixed.getParent()).removeView(fixed);
                }
                FullWidthLayout container = new FullWidthLayout(getContext());
                container.addView(fixed);
                return container;
            }
            // 头尾行的其余格：与行首视图等高，不可见
            View holder = convertView != null ? convertView : new View(getContext());
            View rowHead = fixedViewAt(position - position % getColumns());
            // The spacer copies the row head's last measured container height, which is 0 while
            // the head has no parent yet.
            int height = rowHead.getParent() != null ? ((View) rowHead.getParent()).getMeasuredHeight() : 0;
            holder.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
            holder.setVisibility(INVISIBLE);
            return holder;
        }
    }
}
