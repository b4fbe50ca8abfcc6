/*
 * Video article details extending NewsBase with cover image maps, a video URL and a channel id.
 */
package com.example.zhubaojie.news.bean;

import com.example.lib.common.bean.NewsBase;
import com.example.lib.common.util.StringUtil;

import java.util.List;
import java.util.Map;

public class NewsDetailsVideo extends NewsBase{

    //news_images	array	新闻封面列表
    private List<Map<String,String>> news_images;
    //video_url	string	视频地址
    private String video_url;
    //news_channel_id	string	新闻栏目ID
    private String news_channel_id;

    /**
     * Only the video URL passes through StringUtil.convertNull; the channel id and image list come
     * back raw.
     */
    public String getVideo_url() {
        return StringUtil.convertNull(video_url);
    }

    public String getNews_channel_id() {
        return news_channel_id;
    }

    public List<Map<String, String>> getNews_images() {
        return news_images;
    }
}
