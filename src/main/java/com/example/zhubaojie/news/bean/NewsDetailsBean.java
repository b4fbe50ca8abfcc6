/*
 * Response wrapper with a status code, a message and one article's details.
 */
package com.example.zhubaojie.news.bean;

public class NewsDetailsBean {
    public int code;
    public String message;
    public NewsDetails result;

}
