/*
 * Article details extending NewsBase with a channel id, a list of image maps and HTML content.
 * Each getter returns its raw field, so null stays null.
 */
package com.example.zhubaojie.news.bean;

import com.example.lib.common.bean.NewsBase;

import java.util.List;
import java.util.Map;

public class NewsDetails extends NewsBase {

    //news_channel_id	string	新闻栏目ID
    private String news_channel_id;
    //news_images	array	新闻图片列表
    private List<Map<String,String>> news_images;
    //content	string	文章内容html格式
    private String content;

    public String getContent() {
        return content;
    }

    public String getNews_channel_id() {
        return news_channel_id;
    }

    public List<Map<String, String>> getNews_images() {
        return news_images;
    }

}
