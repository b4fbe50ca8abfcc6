package com.example.lib.common.interfa;

/**
 * Positions are adapter positions. Move callbacks pass where an item started and where it should
 * end.
 */
public interface OnChannelListener {
    /**
     * 点击事件  固定频道
     * @param position
     */
    void onItemClick(int position);

    /**
     * 滑动监听
     * @param startPos
     * @param endPos
     */
    void onItemMove(int startPos, int endPos);
    /**
     * 移到我的频道
     *
     * @param starPos
     * @param endPos
     */
    void onMoveToMyChannel(int starPos, int endPos);

    /**
     * 移到其他频道
     *
     * @param starPos
     * @param endPos
     */
    void onMoveToOtherChannel(int starPos, int endPos);
}
