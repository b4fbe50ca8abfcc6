/*
 * Holds one product shared in a chat: id, name, price and image as strings, plus a link that is
 * set separately. It is Serializable so it can travel inside MessageChat, and its getters pass the
 * stored values through StringUtil helpers rather than returning the fields directly.
 */
package com.example.ixlera.customer.model;

import com.example.lib.common.util.StringUtil;

import java.io.Serializable;

public class ChatGood implements Serializable {

    private String goods_id;
    private String goods_name;
    private String goods_price;
    private String goods_image;

    /**
     * Neither constructor assigns this; only setGoods_url does, and getGoods_url returns it
     * unconverted, so it can be null.
     */
    private String goods_url;

    public ChatGood(){}

    public ChatGood(String goods_id, String goods_name, String goods_price, String goods_image) {
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_price = goods_price;
        this.goods_image = goods_image;
    }

    public String  getGoodId(){
        return StringUtil.convertNull(goods_id);
    }

    public String getGoodName(){
        return StringUtil.convertNull(goods_name);
    }

    public String getGoodPrice(){
        return StringUtil.convertNull(goods_price);
    }

    public String getGoodImageUrl(){
        return StringUtil.convertImageUrl(goods_image);
    }

    public void setGoods_url(String goods_url){
        this.goods_url = goods_url;
    }
    public String getGoods_url(){
        return goods_url;
    }


}
