/*
 * Holds one letter between members: sender and receiver ids, the receiver's name, photo and auth
 * data, content and send time, all kept as strings.
 */
package com.example.zhubaojie.news.bean;

import com.example.lib.common.util.StringUtil;

public class SubscriptionLetter {

    //mail_id	string	信件id
    private String mail_id;
    //send_member_id	string	发送者id
    private String send_member_id;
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
    //content	string	信件内容
    private String content;
    //send_time	string	发送时间
    private String send_time;

    /**
     * Leaves every field null.
     */
    public SubscriptionLetter() {
    }

    /**
     * Builds a letter from sender, receiver, content and time only. The mail id, name, photo and
     * auth fields stay null, so getMember_name returns null and isAuther returns false, while
     * getAuth_name goes through StringUtil.convertNull.
     */
    public SubscriptionLetter(String send_member_id, String member_id, String content, String send_time) {
        this.send_member_id = send_member_id;
        this.member_id = member_id;
        this.content = content;
        this.send_time = send_time;
    }

    public String getMail_id() {
        return mail_id;
    }

    public String getSend_member_id() {
        return send_member_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    /**
     * The photo is passed through StringUtil.convertNewsImageUrl; the other strings come back raw
     * except the auth name.
     */
    public String getMember_photo() {
        return StringUtil.convertNewsImageUrl(member_photo);
    }

    public String getContent() {
        return content;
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
