/*
 * Wraps result, a list of ChatMessageList entries.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class ChatMessageListBean {
    public List<ChatMessageList> result;
}
