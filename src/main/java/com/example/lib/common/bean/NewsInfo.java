/*
 * Holds one news article, mostly as raw strings, with getters for each field. thumb, member_avatar
 * and mp_photo are run through StringUtil.convertNewsImageUrl on each read. Besides the item data,
 * it carries a local selection flag, mIsSelected, which starts false and changes only through
 * setmIsSelected. A group of setters lets callers overwrite title, username, updatetime, hits,
 * modelid, pictureurls, islink and thumb after the object is built.
 */
package com.example.lib.common.bean;

import com.example.lib.common.util.StringUtil;

import java.util.List;
import java.util.Map;

public class NewsInfo {
    private String mid;
    private String catid;
    private String title;
    private String thumb;
    private String art_desc;
    private String username;
    private String updatetime;
    private String updatedate;
    private String hits;
    private String modelid;
    private String is_video;

    private String appurl;

    /**
     * A list of string-to-string maps; the keys each map holds are not defined in this class.
     */
    private List<Map<String,String>> pictureurls;

    private String art_id;
    private String url;
    private String wap_url;
    private String islink;
    private String copyfrom;
    private String content;

    private String mp_mid;
    private String mp_name;
    private String mp_photo;
    /**
     * A boolean here, unlike the "1"/"0" focus strings in the other news beans, so it is read and
     * set directly.
     */
    private boolean mp_focus_status;

    private String status;

    private List<String> n_images;


    /**
     * Starts at false, as comment_num starts at 0; neither has a setter here, only a getter.
     */
    private boolean favorite_status = false;
    private int comment_num = 0;


    /**
     * Kept as a string, while comment_num is an int.
     */
    private String support_num;

    public String getId() {
        // Returns mid, not art_id, which has its own getter.
        return mid;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setmIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    /**
     * Not part of the article data; declared below its accessors and defaults to false.
     */
    private boolean mIsSelected = false;


    public String getContent(){
        return content;
    }
    public String getArt_id(){return art_id;}
    public String getCatid(){return catid;}
    public String getTitle(){
        return title;
    }
    public String getThumb(){
        // setThumb stores its argument as given, and this getter passes it through
        // convertNewsImageUrl on every read, so what comes back is the converted form.
        return StringUtil.convertNewsImageUrl(thumb);
    }
    public void setThumb(String url){
        thumb = url;
    }

    public String getArt_desc(){return art_desc;}
    public String getUsername(){return username;}
    public String getUpdatetime(){return updatetime;}
    public String getUpdatedate(){return updatedate;}
    public String getHits(){return hits;}
    public String getModelid(){return modelid;}
    public String getIs_video(){return is_video;}
    public List<Map<String,String>> getPictureurls(){return pictureurls;}

    public String getWap_url(){return wap_url;}
    public String getIslink(){return islink;}
    public String getCopyfrom(){return copyfrom;}
    public String getAppurl(){return  appurl;}
    public String getUrl(){return url;}
    public int getComment_num(){return comment_num;}
    public boolean isFavorite_status(){return favorite_status;}
    public List<String> getN_images(){return n_images;}

    /**
     * Declared next to its getter, which converts it through convertNewsImageUrl on every read.
     */
    private String member_avatar;
    public String getMember_avatar() {
        return StringUtil.convertNewsImageUrl(member_avatar);
    }

    public String getMp_name(){return mp_name;}
    public String getMp_photo(){return StringUtil.convertNewsImageUrl(mp_photo);}

    public String getMp_mid(){return mp_mid;}
    public boolean isMp_focus_status(){return mp_focus_status;}
    /**
     * Sets the boolean directly, with no string encoding in between.
     */
    public void setMp_focus_status(boolean isFoced){mp_focus_status = isFoced;}

    public String getSupport_num(){return support_num;}
    public String getStatus(){return status;}

    public void setTitle(String str){title = str;}
    public void setUsername(String str){username = str;}
    public void setUpdatetime(String str){updatetime = str;}
    public void setHits(String str){hits = str;}
    public void setModelid(String str){modelid = str;}
    public void setPictureurls(List<Map<String,String>> list){pictureurls = list;}
    public void setIslink(String str){islink = str;}

}
