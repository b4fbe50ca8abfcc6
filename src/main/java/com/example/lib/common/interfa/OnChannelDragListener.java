/*
 * Adds a drag-start callback, taking the dragged row's ViewHolder, to the channel callbacks.
 */
package com.example.lib.common.interfa;

import android.support.v7.widget.RecyclerView;

public interface OnChannelDragListener extends  OnChannelListener{

    void onStarDrag(RecyclerView.ViewHolder holder);
}
