/*
 * Holds a copy of an ImageUrlInfo's four raw fields, read directly because both are in the same
 * package. Only the image address has a getter, and it passes through StringUtil.convertImageUrl.
 */
package com.example.lib.common.bean;

import com.example.lib.common.util.StringUtil;

/** 轮播广告图 */
public class AdImageInfo {
    String adv_title;
    String adv_subtitle;
    String adv_content;
    String adv_url;

    public AdImageInfo(ImageUrlInfo info) {
        adv_title = info.adv_title;
        adv_subtitle = info.adv_subtitle;
        adv_content = info.adv_content;
        adv_url = info.adv_url;
    }

    public String getAdv_content() {
        return StringUtil.convertImageUrl(adv_content);
    }
}
