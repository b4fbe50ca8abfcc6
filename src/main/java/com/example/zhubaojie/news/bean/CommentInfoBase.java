/*
 * Holds one comment and its author's data as strings, read through getters and partly settable. It
 * is Serializable, so a whole comment can be written as one object. Its flag getters compare the
 * raw field with "1", so null or any other value reads as false.
 */
package com.example.zhubaojie.news.bean;

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;

import java.io.Serializable;

public class CommentInfoBase implements Serializable {

    //comment_id	string	点评ID
    private String comment_id;
    //content	string	点评内容
    private String content;
    //support	string	点赞数
    private String support;
    //add_time	string	添加时间
    private String add_time;

    //member_id	string	会员ID
    private String member_id;
    //member_name	string	会员名称
    private String member_name;
    //member_photo	string	会员头像
    private String member_photo;
    //auth_name	string	会员认证
    private String auth_name;
    //is_auth	string	是否认证 1-已认证 0-未认证
    private String is_auth;
    //support_status	string	点赞状态 1-点赞; 0-未点赞
    private String support_status;

    public String getComment_id() {
        return comment_id;
    }

    /**
     * Returns the field named content; setContent writes it.
     */
    public String getCommentContent() {
        return content;
    }

    public String getSupportCount() {
        return support;
    }

    /**
     * Parses the stored count with Util.convertString2Count and stores that plus one back as a
     * string, for example "7" becomes "8".
     */
    public void setSupportCountAdd() {
        int count = Util.convertString2Count(support);
        support = (count + 1) + "";
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    /**
     * Only the photo goes through StringUtil.convertNewsImageUrl; id and name come back raw, while
     * getAuth_name uses convertNull.
     */
    public String getMember_photo() {
        return StringUtil.convertNewsImageUrl(member_photo);
    }

    public boolean isSupported() {
        return "1".equals(support_status);
    }

    /**
     * Can only mark the comment as supported, never clear it. The count is raised separately by
     * setSupportCountAdd.
     */
    public void setSupport_status() {
        support_status = "1";
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public void setMember_photo(String member_photo) {
        this.member_photo = member_photo;
    }

    public boolean isAuther() {
        return "1".equals(is_auth);
    }

    public String getAuth_name() {
        return StringUtil.convertNull(auth_name);
    }
}
