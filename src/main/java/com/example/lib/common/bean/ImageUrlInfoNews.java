/*
 * News ad slot with no setters or constructors of its own. Each getter converts on every read, and
 * the image uses convertNewsImageUrl rather than the convertImageUrl used by ImageUrlInfo.
 */
package com.example.lib.common.bean;

import com.example.lib.common.util.StringUtil;

/** 资讯广告位：adv_title 标题，adv_content 图片地址，adv_url 链接，adv_auther 来源 */
public class ImageUrlInfoNews {
    private String adv_title;
    private String adv_content;
    private String adv_url;
    private String adv_auther;

    public String getAdv_title() {
        return StringUtil.convertNull(adv_title);
    }

    public String getAdv_content() {
        return StringUtil.convertNewsImageUrl(adv_content);
    }

    public String getAdv_url() {
        return StringUtil.convertNull(adv_url);
    }

    /**
     * The source field is exposed here but is not copied by the ImageUrlInfo constructor that
     * takes this type.
     */
    public String getAdv_auther() {
        return StringUtil.convertNull(adv_auther);
    }
}
