/*
 * Stores one ad slot in a single common shape that can be built from AdImageInfo, ImageUrlInfoNews
 * or ArticleInfo. Fields are stored raw. Every getter passes its value through StringUtil, and the
 * image getter uses convertImageUrl.
 */
package com.example.lib.common.bean;

import com.example.lib.common.util.StringUtil;

/** 广告位：adv_title 标题，adv_subtitle 副标题，adv_content 图片地址，adv_url 链接 */
public class ImageUrlInfo {
    String adv_title;
    String adv_subtitle;
    String adv_content;
    String adv_url;

    /**
     * All four fields stay null until set.
     */
    public ImageUrlInfo() {
    }

    public ImageUrlInfo(String advUrl) {
        adv_url = advUrl;
    }

    /**
     * Copies raw fields straight from the other object, so no StringUtil conversion happens until
     * a getter is called.
     */
    public ImageUrlInfo(AdImageInfo info) {
        adv_title = info.adv_title;
        adv_subtitle = info.adv_subtitle;
        adv_content = info.adv_content;
        adv_url = info.adv_url;
    }

    /**
     * Reads through the news getters, so the stored image address has already been through
     * convertNewsImageUrl. getAdv_content then applies convertImageUrl to that value. The subtitle
     * stays null.
     */
    public ImageUrlInfo(ImageUrlInfoNews info) {
        adv_title = info.getAdv_title();
        adv_content = info.getAdv_content();
        adv_url = info.getAdv_url();
    }

    /**
     * Only the title and link are filled; the image and subtitle stay null and reach their getters
     * as null.
     */
    public ImageUrlInfo(ArticleBean.ArticleInfo info) {
        adv_title = info.getArticle_title();
        adv_url = info.getArticle_url();
    }

    public String getAdv_title() {
        return StringUtil.convertNull(adv_title);
    }

    public void setAdv_title(String adv_title) {
        this.adv_title = adv_title;
    }

    public String getAdv_subtitle() {
        return StringUtil.convertNull(adv_subtitle);
    }

    public String getAdv_content() {
        return StringUtil.convertImageUrl(adv_content);
    }

    public String getAdv_url() {
        return StringUtil.convertNull(adv_url);
    }
}
