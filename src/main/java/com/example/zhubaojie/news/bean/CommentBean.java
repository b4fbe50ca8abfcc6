/*
 * Response wrapper with a status code, a message and a list of comments.
 */
package com.example.zhubaojie.news.bean;

import java.util.List;

public class CommentBean {

    public int code;
    public String message;
    public List<CommentInfo> result;
}
