/*
 * Response wrapper with a status code and one comment's details.
 */
package com.example.zhubaojie.news.bean;

public class CommentDetailsBean {

    public int code;
    public CommentDetails result;
}
