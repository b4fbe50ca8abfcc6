package com.example.lib.common.interfa;

/**
 * Both callbacks receive the clicked view's id together with the list position.
 */
public interface RecyclerViewClickListener {
    void onItemClickListener(int id, int position); //id on点击事件ID  position 哪个列表位置

    void onItemLongClickListener(int id, int position); //id on点击事件ID  position 哪个列表位置

}
