/*
 * Response wrapper holding a status code and the list of chat messages.
 */
package com.example.ixlera.customer.model;

import java.util.List;

public class MessageChatBean {

    public int code;
    public List<MessageChat> result;
}
