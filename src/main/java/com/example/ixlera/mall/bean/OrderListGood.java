/*
 * Serializable record of one ordered good: ids, name, image, three price strings, a quantity and
 * two string maps for spec names and spec values. Every field has both a getter and a setter, so
 * callers can build or edit an instance field by field. Prices and quantity stay strings; nothing
 * here parses them, so arithmetic on them needs conversion by the caller.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

public class OrderListGood implements Serializable {

    private String goods_id;
    private String goods_name;
    private String goods_image;
    private String goods_marketprice;
    private String goods_price;
    private String goods_pay_price;
    private String goods_num;
    private Map<String, String> spec_name;
    private Map<String, String> goods_spec;

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    /**
     * Returns goods_image passed through StringUtil.convertImageUrl, so what this getter returns
     * can differ from what setGoods_image stored.
     */
    public String getGoods_image() {
        return StringUtil.convertImageUrl(goods_image);
    }

    public String getGoods_marketprice() {
        return goods_marketprice;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_pay_price() {
        return goods_pay_price;
    }

    public String getGoods_num() {
        return goods_num;
    }

    /**
     * Both map getters return the map objects the instance holds, so changes made through a
     * returned map change this good as well.
     */
    public Map<String, String> getSpec_name() {
        return spec_name;
    }

    public Map<String, String> getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_marketprice(String goods_marketprice) {
        this.goods_marketprice = goods_marketprice;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public void setGoods_pay_price(String goods_pay_price) {
        this.goods_pay_price = goods_pay_price;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public void setSpec_name(Map<String, String> spec_name) {
        this.spec_name = spec_name;
    }

    public void setGoods_spec(Map<String, String> goods_spec) {
        this.goods_spec = goods_spec;
    }

    @Override
    public String toString() {
        return "OrderGood [goods_id=" + goods_id + ", goods_name=" + goods_name + ", goods_image=" + goods_image
                + ", goods_marketprice=" + goods_marketprice + ", goods_price=" + goods_price + ", goods_pay_price="
                + goods_pay_price + ", goods_num=" + goods_num + ", spec_name=" + spec_name + ", goods_spec="
                + goods_spec + "]";
    }

}
