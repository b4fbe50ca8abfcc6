package com.example.lib.common.bean;

/**
 * Response envelope holding a single NewsHeadLine in result.
 */
public class NewsHeadLineBean {
    public int code;
    public String message;
    public NewsHeadLine result;
}
