/*
 * Holds one news list entry as strings: an author, counts, covers and per-user flags. Flag getters
 * are true only for "1", and the boolean setters write "1"/"0" into those same fields. Photo and
 * share URL reads go through StringUtil.convertNewsImageUrl. The share thumbnail is built from the
 * first cover through ImageFactory. Only the support count has an in-place increment, and unlike
 * the headline bean it has no formatted count getters.
 */
package com.example.lib.common.bean;

import com.example.lib.common.util.ImageFactory;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;

import java.util.List;

public class NewsListCustomInfo {
    private String news_id;
    private String news_title;
    private String member_id;
    private String is_auth;
    private String auth_name;
    private String is_writer;
    private String writer_id;

    /**
     * A list of cover image strings, exposed by getNews_cover and used by getShare_thumb.
     */
    private List<String> news_covers;
    private String share_url;
    private String share_thumb;
    private String add_time;
    private String news_hits;
    private String real_hits;
    private String fav_num;
    private String comment_num;
    private String support_num;
    private String news_status;
    private String content;
    private String member_name;
    private String member_photo;
    private String focus_status;
    private String fav_status;
    private String support_status;

    public boolean isWriter() {
        return "1".equals(is_writer);
    }

    public boolean isFocused() {
        return "1".equals(focus_status);
    }

    public boolean isFaved() {
        return "1".equals(fav_status);
    }

    public boolean isSupported() {
        return "1".equals(support_status);
    }

    public String getIs_writer() {
        return is_writer;
    }

    public String getNews_status(){
        return news_status;
    }

    public void setFocus_status(boolean isFoced) {
        // Writes "1" or "0" so that isFocused, which compares strings, sees the change; the fav
        // and support setters work the same way.
        focus_status = isFoced ? "1" : "0";
    }

    public void setFav_status(boolean isFaved) {
        fav_status = isFaved ? "1" : "0";
    }

    public void setSupport_status(boolean isSupported) {
        support_status = isSupported ? "1" : "0";
    }

    public String getWriter_id() {
        return writer_id;
    }

    public String getNews_id() {
        return news_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public String getNews_title() {
        return news_title;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_photo() {
        return StringUtil.convertNewsImageUrl(member_photo);
    }

    public String getAuth_name() {
        return StringUtil.convertNull(auth_name);
    }

    public boolean isAuther() {
        return "1".equals(is_auth);
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getNews_hits() {
        return news_hits;
    }

    public String getReal_hits() {
        return real_hits;
    }

    public String getFav_num() {
        return fav_num;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getSupport_num() {
        return support_num;
    }

    public String getShare_url() {
        return StringUtil.convertNewsImageUrl(share_url);
    }

    public String getShare_desc() {
        // Uses content alone, through convertNull; getNewsContent returns the same field without
        // conversion.
        return StringUtil.convertNull(content);
    }

    public String getShare_thumb() {
        // A null or empty list still calls ImageFactory.getShareImageUrl, with ""; otherwise it
        // passes the first cover, e.g. [x, y] gives getShareImageUrl(x).
        return ImageFactory.getShareImageUrl(news_covers == null || news_covers.size() == 0 ? "" : news_covers.get(0));
    }

    public List<String> getNews_cover(){
        // Returns the field's own list reference, so changes a caller makes to it also change this
        // object.
        return news_covers;
    }

    public String getNewsContent(){
        return content;
    }

    public void setSupportCountAdd() {
        // Parses support_num with Util.convertString2Count, adds one and stores it back as a
        // string, e.g. "12" becomes "13"; support_status is not touched.
        support_num = (Util.convertString2Count(support_num) + 1) +"";
    }
}
