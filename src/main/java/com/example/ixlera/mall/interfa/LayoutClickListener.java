/*
 * Callback pair: one method takes an int index, the other takes no arguments.
 */
package com.example.ixlera.mall.interfa;

public interface LayoutClickListener {
    void onLayoutClick(int index);//点击评论某个条目

    void onCommentClick();//监听书写评论
}
