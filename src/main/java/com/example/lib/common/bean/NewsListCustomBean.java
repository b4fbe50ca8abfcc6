/*
 * Response holder with an int code, a message and a list of NewsListCustomInfo items.
 */
package com.example.lib.common.bean;

import java.util.List;

public class NewsListCustomBean {
    public int code;
    public String message;
    public List<NewsListCustomInfo> result;
}
