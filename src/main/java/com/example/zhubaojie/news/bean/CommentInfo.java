/*
 * Adds a reply count, kept as a raw string, to the base comment fields.
 */
package com.example.zhubaojie.news.bean;

public class CommentInfo extends CommentInfoBase{
    //reply_num	string	回复数量
    private String reply_num;

    public String getReply_num() {
        return reply_num;
    }
}
