package com.example.zhubaojie.news.bean;

import com.example.lib.common.util.ImageFactory;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;

/**
 * One comment together with its article and author. Most getters go through StringUtil.convertNull
 * or convertNewsImageUrl, but getComment_id and getSupport_num return the raw field.
 */
public class CommentDetails {
    //news_id	string	新闻id
    private String news_id;
    //news_type	string	新闻类型, 1-图片新闻, 2-文本新闻, 3-视频新闻
    private String news_type;
    //news_title	string	新闻标题
    private String news_title;
    //news_cover	string	新闻封面
    private String news_cover;
    //news_share_url	string	新闻分享链接
    private String news_share_url;
    //news_desc	string	新闻描述
    private String news_desc;
    //member_id	string	会员id
    private String member_id;
    //member_name	string	会员名称
    private String member_name;
    //member_photo	string	会员头像
    private String member_photo;
    //auth_name	string	认证名称
    private String auth_name;
    //writer_id	string	作者id
    private String writer_id;
    //is_auth	string	是否认证, 0-未认证, 1-已认证
    private String is_auth;
    //comment_id	string	点评id
    private String comment_id;
    //content	string	点评内容
    private String content;
    //support_num	string	点赞数
    private String support_num;
    //support_status	string	点赞状态, 0-未点赞, 1-已点赞
    private String support_status;
    //add_time	string	添加时间
    private String add_time;

    public String getComment_id() {
        return comment_id;
    }

    public String getNews_id() {
        return StringUtil.convertNull(news_id);
    }

    public String getNews_type() {
        return StringUtil.convertNull(news_type);
    }

    public String getNews_title() {
        return StringUtil.convertNull(news_title);
    }

    public String getNews_cover() {
        return StringUtil.convertNewsImageUrl(news_cover);
    }

    public String getMember_id() {
        return StringUtil.convertNull(member_id);
    }

    public String getMember_name() {
        return StringUtil.convertNull(member_name);
    }

    public String getMember_photo() {
        return StringUtil.convertNewsImageUrl(member_photo);
    }

    public String getAuth_name() {
        return StringUtil.convertNull(auth_name);
    }

    public String getContent() {
        return StringUtil.convertNull(content);
    }

    public String getSupport_num() {
        return support_num;
    }

    /**
     * add_time is first turned into a date string, then formatted at minute precision.
     */
    public String getAdd_time() {
        String date = Util.convertTimeLong2String(add_time);
        date = Util.convertDate(date, Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
        return date;
    }

    public boolean isSupported() {
        return "1".equals(support_status);
    }

    /**
     * True only for exactly "1". Null or any other value counts as not verified.
     */
    public boolean isAuther() {
        return "1".equals(is_auth);
    }

    /**
     * Increments the string count locally, e.g. "12" becomes "13". It changes only the count;
     * setSupport sets the status, so a local like needs both.
     */
    public void addSupport() {
        int support = Util.convertString2Count(support_num);
        support_num = (support + 1) + "";
    }

    /**
     * Only ever sets liked; nothing here sets it back to "0".
     */
    public void setSupport() {
        support_status = "1";
    }

    public String getShareUrl() {
        return StringUtil.convertNull(news_share_url);
    }

    public String getShareThumb() {
        // Uses the raw news_cover, not the URL returned by getNews_cover.
        return ImageFactory.getShareImageUrl(news_cover);
    }

    public String getShareDesc() {
        return StringUtil.convertNull(news_desc);
    }
}
