/*
 * Response wrapper with a status code, a message and a list of messages.
 */
package com.example.zhubaojie.news.bean;

import java.util.List;

public class NewsMessageBean {

    public int code;
    public String message;
    public List<NewsMessage> result;
}
