/*
 * Holds one headline item: an author, content, counts and per-user flags, all kept as strings.
 * Flag getters treat only "1" as true, and the boolean setters write "1"/"0" back into those same
 * fields. Count getters with the ForTrans suffix format the raw strings through
 * Util.convertSubscriptionCount. setSupportCountAdd and setCommentCountAdd change the raw strings
 * those formatted getters then read. Share getters derive a description, a URL and a thumbnail
 * from content, news_desc and news_covers.
 */
package com.example.lib.common.bean;

import com.example.lib.common.util.ImageFactory;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so any field added later must also be serializable or writing an instance out will
 * fail.
 */
public class NewsHeadLine implements Serializable{
    private String news_id;
    private String news_type;
    private String news_video_url;
    private String content;
    private String share_url;
    private String send_address;
    private String writer_id;
    private String member_id;
    private String member_name;
    /**
     * These three status strings are read as true only when equal to "1"; their setters below
     * write "1" or "0".
     */
    private String focus_status;
    private String fav_status;
    private String support_status;
    private String member_photo;

    /**
     * Kept as a raw string; isWriter and getIs_writer expose the boolean and raw forms of it.
     */
    private String is_writer;
    private String news_desc;
    private String is_auth;
    private String auth_name;
    private List<String> news_covers;
    private String add_time;//发表时间
    private String news_hits;//点击量
    private String real_hits;//真实点击量
    private String fav_num;//收藏数
    private String comment_num;//评论数
    private String support_num;//点赞数
    private String news_status;//状态


    public boolean isFocused() {
        return "1".equals(focus_status);
    }

    public boolean isFaved() {
        return "1".equals(fav_status);
    }

    public boolean isSupported() {
        return "1".equals(support_status);
    }

    public boolean isWriter() {
        return "1".equals(is_writer);
    }

    public String getIs_writer() {
        return is_writer;
    }

    public void setFocus_status(boolean isFoced) {
        // Turns the boolean into "1"/"0" so that isFocused, which compares strings, sees the
        // change.
        focus_status = isFoced ? "1" : "0";
    }

    public void setFav_status(boolean isFaved) {
        fav_status = isFaved ? "1" : "0";
    }

    public void setSupport_status(boolean isSupported) {
        support_status = isSupported ? "1" : "0";
    }

    public String getNews_id() {
        return news_id;
    }

    public String getNews_type() {
        return news_type;
    }

    public String getNews_video_url() {
        return news_video_url;
    }

    public String getContent() {
        return content;
    }

    public String getSend_address() {
        return StringUtil.convertNull(send_address);
    }

    public String getWriter_id() {
        return writer_id;
    }

    public String getMember_id() {
        // Unlike getWriter_id and getMember_name, this value passes through StringUtil.convertNull
        // before it is returned.
        return StringUtil.convertNull(member_id);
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

    public List<String> getNews_covers(){
        return news_covers;
    }
    public String getAdd_time(){
        return add_time;
    }
    public String getNews_hits(){
        return news_hits;
    }
    public String getReal_hits(){
        return real_hits;
    }
    public String getFav_num(){
        return fav_num;
    }
    public String getComment_num(){
        return comment_num;
    }
    public String getSupport_num(){
        return support_num;
    }
    public String getNews_status(){
        return news_status;
    }

    public String getShare_url() {
        return StringUtil.convertNull(share_url);
    }

    public String getShare_desc() {
        // Prefers news_desc and falls back to content only when news_desc is null, so an empty
        // news_desc still wins; e.g. news_desc null and content "abc" gives convertNull("abc").
        return StringUtil.convertNull(news_desc == null ? content : news_desc);
    }

    public String getShare_thumb() {
        // A null or empty cover list returns "" without calling ImageFactory; otherwise only the
        // first cover is converted, e.g. covers [a, b] gives getShareImageUrl(a).
        return news_covers == null || news_covers.size() == 0 ? "" : ImageFactory.getShareImageUrl(news_covers.get(0));
    }

    public String getNewsHitNumForTrans(){
        // Formats the raw hit string through Util.convertSubscriptionCount with false as its
        // second argument; the support and comment getters below follow the same pattern.
        return Util.convertSubscriptionCount(news_hits,false);
    }

    public String getSupportNumForTrans(){
        return Util.convertSubscriptionCount(support_num,false);
    }

    public String getCommentNumForTrans(){
        return Util.convertSubscriptionCount(comment_num,false);
    }

    public void setSupportCountAdd() {
        // Parses support_num with Util.convertString2Count, adds one and stores the result as a
        // string, e.g. "7" becomes "8"; support_status is left unchanged and is set separately
        // through setSupport_status.
        support_num = (Util.convertString2Count(support_num) + 1) +"";
    }

    public void setCommentCountAdd() {
        // Same increment as for support_num, applied to comment_num; the next
        // getCommentNumForTrans call formats the new value.
        comment_num = (Util.convertString2Count(comment_num) + 1) + "";
    }

    public boolean isVideo(){
        // Only a news_type of exactly "3" counts as video; null or any other value gives false.
        return "3".equals(news_type);
    }

    public String getAddTimeForTrans(){
        // Converts add_time with Util.convertTimeLong2String first, then formats the result
        // through Util.convertDate with the minute date type, the day model and 1.
        return Util.convertDate(Util.convertTimeLong2String(add_time),Util.DATE_TYPE_MINUTE,Util.DATE_MODEL_DAY,1);
    }
}
