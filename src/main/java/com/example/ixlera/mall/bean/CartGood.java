/*
 * Holds one cart line: ids, name, image, price, quantity, store name and freight as strings, and a
 * state flag, all with getters only. Two more flags, selected and editState, can be changed after
 * creation.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

public class CartGood {
    private String cart_id;
    private String goods_id;
    private String goods_name;
    private String goods_image;
    private String goods_price;
    private String goods_num;
    private String store_name;
    private String goods_freight;
    /**
     * state has no setter, unlike selected and editState below.
     */
    private boolean state;

    private boolean selected;
    private boolean editState;

    public String getCart_id() {
        return cart_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        // Returns the stored image string passed through StringUtil.convertImageUrl, not the raw
        // value.
        return StringUtil.convertImageUrl(goods_image);
    }

    public String getGoods_price() {
        return goods_price;
    }

    /**
     * goods_num is a String, so quantity math needs parsing first.
     */
    public String getGoods_num() {
        return goods_num;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getGoods_freight() {
        return goods_freight;
    }

    public boolean isState() {
        return state;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEditState() {
        return editState;
    }

    public void setEditState(boolean editState) {
        this.editState = editState;
    }
}
