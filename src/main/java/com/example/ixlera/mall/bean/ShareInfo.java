/*
 * Holds share content behind getters whose names differ from the fields (title is read by
 * getShareTitle, img_url by getShareThumb); only the thumbnail goes through
 * StringUtil.convertImageUrl.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

public class ShareInfo {
    private String title;
    private String desc;
    private String img_url;
    private String link_url;

    public String getShareTitle() {
        return title;
    }

    public String getShareDesc() {
        return desc;
    }

    public String getShareThumb() {
        return StringUtil.convertImageUrl(img_url);
    }

    public String getShareUrl() {
        return link_url;
    }
}
