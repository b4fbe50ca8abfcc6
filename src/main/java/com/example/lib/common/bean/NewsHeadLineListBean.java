package com.example.lib.common.bean;

import java.util.List;

/**
 * Response envelope whose result is a list of NewsHeadLine.
 */
public class NewsHeadLineListBean {
    public int code;
    public String message;
    public List<NewsHeadLine> result;
}
