/*
 * Extends NewsBase with list-item fields: news and cover types, picture content as a list of
 * string maps, a video URL and advert fields. It also carries an ImageUrlInfoNews advert object
 * and a selection flag that start empty and false. These two change only through their setters and
 * are not among the item's own fields.
 */
package com.example.lib.common.bean;

import com.example.lib.common.util.StringUtil;

import java.util.List;
import java.util.Map;

public class NewsListInfo extends NewsBase{
    private String news_type;
    private String cover_type;
    /**
     * A list of string maps whose keys are not defined here; getNewsPictureContent returns it.
     */
    private List<Map<String,String>> content;
    private String video_url;
    private String is_adv;
    private String adv_url;
    public ImageUrlInfoNews getAdvInfo() {
        return mAdvInfo;
    }

    public void setAdvInfo(ImageUrlInfoNews mAdvInfo) {
        this.mAdvInfo = mAdvInfo;
    }

    /**
     * Null until setAdvInfo is called.
     */
    private ImageUrlInfoNews mAdvInfo;
    public boolean isSelected() {
        return mIsSelected;
    }

    public void setmIsSelected(boolean mIsSelected) {
        this.mIsSelected = mIsSelected;
    }

    private boolean mIsSelected = false;
    public String getNews_type(){
        return news_type;
    }
    public String getCover_type(){return cover_type;}
    public List<Map<String,String>> getNewsPictureContent(){
        return content;
    }
    public String getNewsVideoPath(){
        // Returns the URL through convertNull rather than raw.
        return StringUtil.convertNull(video_url);
    }
    /**
     * True only for an is_adv of exactly "1".
     */
    public boolean isAdv(){return "1".equals(is_adv);}
    public String getAdv_url(){return StringUtil.convertNull(adv_url);}
}
