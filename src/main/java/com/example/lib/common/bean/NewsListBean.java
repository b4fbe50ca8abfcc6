/*
 * Response holder with an int code, a message and a list of NewsListInfo items.
 */
package com.example.lib.common.bean;

import java.util.List;

public class NewsListBean {
    public int code;
    public String message;
    public List<NewsListInfo> result;
}
