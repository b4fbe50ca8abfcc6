/*
 * Holds a goods name, image and quantity as strings; getGoods_image returns the image after
 * StringUtil.convertImageUrl.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

public class HhrOrderGoodList {
    private String goods_name;
    private String goods_image;
    private String goods_num;

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return StringUtil.convertImageUrl(goods_image);
    }

    public String getGoods_num() {
        return goods_num;
    }
}
