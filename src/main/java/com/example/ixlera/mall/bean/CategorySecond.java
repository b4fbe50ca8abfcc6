/*
 * Holds a category id, name and image; the id and name have setters, and the image is read-only.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

public class CategorySecond {
    private String gc_id;
    private String gc_name;
    private String cat_image;

    public String getGc_id() {
        return gc_id;
    }

    public void setGc_id(String gc_id) {
        this.gc_id = gc_id;
    }

    public String getGc_name() {
        return gc_name;
    }

    public void setGc_name(String gc_name) {
        this.gc_name = gc_name;
    }

    /**
     * Returns cat_image passed through StringUtil.convertImageUrl rather than the stored string.
     */
    public String getCat_image() {
        return StringUtil.convertImageUrl(cat_image);
    }
}
