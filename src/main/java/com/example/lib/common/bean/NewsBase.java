package com.example.lib.common.bean;

import com.example.lib.common.util.StringUtil;

import java.util.List;

/** 资讯共有字段(列表项与详情) */
public class NewsBase {
    //id	string	浏览历史记录ID
    private String id;
    //news_id	string	资讯ID
    private String news_id;
    //news_title	string	标题
    private String news_title;
    //news_thumb	array	封面图片列表
    private List<String> news_thumb;
    //add_time	string	发布时间
    private String add_time;
    //news_hits	string	阅读数
    private String news_hits;
    //comment_num	string	评论数
    private String comment_num;
    //support_num	string	点赞数
    private String support_num;
    //member_id	string	作者会员ID
    private String member_id;
    //writer_name	string	作者名称
    private String writer_name;
    //writer_photo	string	作者头像
    private String writer_photo;
    //auth_name	string	认证名称
    private String auth_name;
    //is_auth	string	是否认证
    private String is_auth;
    //focus_status	string	是否已关注作者 0/1
    private String focus_status;
    //fav_status	string	是否已收藏 0/1
    private String fav_status;
    //support_status	string	是否已点赞 0/1
    private String support_status;
    //share_url	string	分享链接
    private String share_url;
    //share_desc	string	分享描述
    private String share_desc;
    //share_thumb	string	分享图片
    private String share_thumb;

    public String getId() {
        return id;
    }

    public String getNews_id() {
        return news_id;
    }

    public String getNews_title() {
        return news_title;
    }

    public List<String> getNews_thumb() {
        return news_thumb;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getNews_hits() {
        return news_hits;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getSupport_num() {
        return support_num;
    }

    /**
     * The count goes through convertString2Long, gets one added and is stored back as text, so
     * "12" becomes "13".
     */
    public void setSupportCountAdd() {
        support_num = (StringUtil.convertString2Long(support_num) + 1) + "";
    }

    public String getMember_id() {
        return member_id;
    }

    public String getWriter_name() {
        return writer_name;
    }

    /**
     * Only the writer photo gets the news image conversion; news_thumb and share_thumb are
     * returned as stored.
     */
    public String getWriter_photo() {
        return StringUtil.convertNewsImageUrl(writer_photo);
    }

    public String getAuth_name() {
        return StringUtil.convertNull(auth_name);
    }

    /**
     * Flags are true only for the text "1"; null and any other value read as false.
     */
    public boolean isAuther() {
        return "1".equals(is_auth);
    }

    public boolean isFocused() {
        return "1".equals(focus_status);
    }

    /**
     * Writes "1" or "0" so local changes keep the same text form as the other flags.
     */
    public void setFocus_status(boolean focused) {
        focus_status = focused ? "1" : "0";
    }

    public boolean isFaved() {
        return "1".equals(fav_status);
    }

    public boolean isSupported() {
        return "1".equals(support_status);
    }

    public void setSupport_status(boolean supported) {
        support_status = supported ? "1" : "0";
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public String getShare_thumb() {
        return share_thumb;
    }
}
