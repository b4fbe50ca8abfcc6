/*
 * Callback that is given a single int when an item is clicked.
 */
package com.example.ixlera.mall.interfa;

public interface IndexItemClickListener {
    void onItemClick(int i);
}
