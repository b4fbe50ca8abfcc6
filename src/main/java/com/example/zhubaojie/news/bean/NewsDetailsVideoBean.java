/*
 * Response wrapper with a status code, a message and one video article's details.
 */
package com.example.zhubaojie.news.bean;

public class NewsDetailsVideoBean {

    public int code;
    public String message;
    public NewsDetailsVideo result;

}
