package com.example.zhubaojie.news.bean;

import com.example.lib.common.util.StringUtil;

import java.io.Serializable;

/**
 * Serializable, so it can travel in an Intent or Bundle. Every field added here must be
 * serializable too.
 */
public class SubscriptionMemberInfo implements Serializable{

    //member_id	string	会员ID
    private String member_id;
    //writer_id	string	作者ID
    private String writer_id;
    //member_name	string	会员名称
    private String member_name;
    //nick_name	string	昵称
    private String nick_name;
    //member_photo	string	会员头像
    private String member_photo;
    //member_money	string	会员金额
    private String member_money;
    //frozen_money	string	会员冻结额
    private String frozen_money;
    //total_money	string	会员累计
    private String total_money;
    //member_mobile	string	联系电话
    private String member_mobile;
    //fans_num	string	粉丝数量
    private String fans_num;
    //focus_num	string	关注数量
    private String focus_num;
    //visitors_num	string	我来过数量
    private String visitors_num;
    //is_writer	string	是否是作家
    private String is_writer;
    //member_status	string	会员状态,0-禁用,1-启用
    private String member_status;
    //member_intro	string	个人简介
    private String member_intro;
    //focus_status	string	关注状态，0,1-未关注,已经关注
    private String focus_status;
    //auth_name	string	会员认证
    private String auth_name;
    //is_auth	string	是否认证
    private String is_auth;

    public String getMember_id() {
        return member_id;
    }

    public String getWriter_id() {
        return writer_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getMember_photo() {
        return StringUtil.convertNewsImageUrl(member_photo);
    }

    /**
     * Money values stay raw strings; nothing here parses or rounds them.
     */
    public String getMember_money() {
        return member_money;
    }

    public String getFrozen_money() {
        return frozen_money;
    }

    public String getTotal_money() {
        return total_money;
    }

    public String getMember_mobile() {
        return member_mobile;
    }

    public String getFans_num() {
        return fans_num;
    }

    public String getFocus_num() {
        return focus_num;
    }

    public String getVisitors_num() {
        return visitors_num;
    }

    public boolean isWriter() {
        return "1".equals(is_writer);
    }

    /**
     * True only when member_status is exactly "1". Both "0" and a missing status read as disabled.
     */
    public boolean isLoginEnable() {
        return "1".equals(member_status);
    }

    /**
     * The raw form of the flag that isWriter tests against "1".
     */
    public String getIs_writer() {
        return is_writer;
    }

    public String getMember_intro() {
        return member_intro;
    }

    /**
     * True only for exactly "1".
     */
    public boolean isFocused() {
        return "1".equals(focus_status);
    }

    /**
     * Writes "1" or "0", so isFocused agrees after a local follow or unfollow.
     */
    public void setFocusStatus(boolean focus) {
        focus_status = focus ? "1" : "0";
    }

    /**
     * Reads is_auth; only exactly "1" counts.
     */
    public boolean isAddV() {
        return "1".equals(is_auth);
    }

    public String getAuth_name() {
        return StringUtil.convertNull(auth_name);
    }
}
