package com.example.lib.common.bean;

import com.example.lib.common.util.StringUtil;

/** 自媒体作者 */
public class NewsDiscoveryInfo {
    //member_id	string	会员ID
    private String member_id;
    //writer_id	string	作者ID
    private String writer_id;
    //writer_name	string	作者名称
    private String writer_name;
    //writer_photo	string	作者头像
    private String writer_photo;
    //writer_intro	string	作者简介
    private String writer_intro;
    //focus_status	string	关注状态 0未关注 1已关注
    private String focus_status;
    //auth_name	string	认证名称
    private String auth_name;
    //is_auth	string	是否认证
    private String is_auth;

    public String getMember_id() {
        return member_id;
    }

    public String getWriter_name() {
        return writer_name;
    }

    /**
     * The stored photo value goes through StringUtil.convertNewsImageUrl on every read.
     */
    public String getWriter_photo() {
        return StringUtil.convertNewsImageUrl(writer_photo);
    }

    public String getWriter_intro() {
        return writer_intro;
    }

    /**
     * Only "1" means followed. Null or any other value reads as not followed.
     */
    public boolean isFocused() {
        return "1".equals(focus_status);
    }

    public void setFocus_status(String focus_status) {
        this.focus_status = focus_status;
    }

    /**
     * The verified mark applies only when is_auth is exactly "1".
     */
    public boolean isAddV() {
        return "1".equals(is_auth);
    }

    public String getAuth_name() {
        return StringUtil.convertNull(auth_name);
    }
}
