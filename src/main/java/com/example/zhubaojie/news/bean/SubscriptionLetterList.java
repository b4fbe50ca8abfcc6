package com.example.zhubaojie.news.bean;

import com.example.lib.common.util.StringUtil;

/**
 * Conversation summary holding the other member, the unread count and the newest letter.
 * unread_num, mail_content and member_name are returned raw, and the list adapter converts them
 * before display.
 */
public class SubscriptionLetterList {
    //member_id	string	接收会员id
    private String member_id;
    //member_name	string	接收会员名称
    private String member_name;
    //member_photo	string	接收会员头像
    private String member_photo;
    //auth_name	string	认证名称
    private String auth_name;
    //is_auth	string	是否认证, 0-未认证, 1-已认证
    private String is_auth;
    //unread_num	string	未读数量
    private String unread_num;
    //mail_content	string	最新一条信件内容
    private String mail_content;
    //send_time	string	发送时间
    private String send_time;

    public String getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_photo() {
        return StringUtil.convertNewsImageUrl(member_photo);
    }

    public String getUnread_num() {
        return unread_num;
    }

    public String getMail_content() {
        return mail_content;
    }

    public String getSend_time() {
        return send_time;
    }

    public String getAuth_name() {
        return StringUtil.convertNull(auth_name);
    }

    public boolean isAuther() {
        return "1".equals(is_auth);
    }
}
