/*
 * Response envelope whose result is a single NewsListCustomInfo, alongside code and message.
 */
package com.example.lib.common.bean;

public class NewsCustomDetailsBean {
    public int code;
    public String message;
    public NewsListCustomInfo result;
}
