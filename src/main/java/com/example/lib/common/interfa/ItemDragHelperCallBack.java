/*
 * Limits channel list drag moves to items of the same view type, so a channel can only be
 * reordered inside its own group. Each accepted move is passed to OnChannelDragListener as a pair
 * of adapter positions. Swiping is turned off, and long-press dragging is disabled, so a drag
 * starts only when other code calls ItemTouchHelper.startDrag.
 */
package com.example.lib.common.interfa;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/** 频道拖动排序：只在同类型(我的频道)之间移动，拖动由OnChannelDragListener.onStarDrag发起 */
public class ItemDragHelperCallBack extends ItemTouchHelper.Callback {
    private OnChannelDragListener mListener;

    public ItemDragHelperCallBack(OnChannelDragListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag is allowed in all four directions so grid items can move sideways; the swipe flags
        // are 0, so onSwiped is never reached.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Refuses a drop onto a header or an item of another group; returning false keeps the
        // dragged item where it is.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // The listener must move the backing data and notify the adapter; returning true tells
        // ItemTouchHelper the move has happened.
        mListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
