/*
 * Holds one goods record: ids, name, image, price, cost price, state, a list of GoodList variants
 * and a checkState flag. Name, price, state and checkState have setters, and the other fields are
 * read-only. Each GoodList has its own id, price, spec map and store_recommend value.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

import java.util.List;
import java.util.Map;

public class ShopGood {
    private String goods_commonid;
    private String goods_id;
    private String goods_name;
    private String goods_image;
    /**
     * This goods_price and the one in each GoodList are separate fields, so setGoods_price on one
     * never updates the others.
     */
    private String goods_price;
    private String goods_costprice;
    private String goods_state;
    private List<GoodList> glist;

    private boolean checkState;

    public String getGoods_commonid() {
        return goods_commonid;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        // Returns the stored image string after StringUtil.convertImageUrl, not the raw value.
        return StringUtil.convertImageUrl(goods_image);
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_costprice() {
        return goods_costprice;
    }

    public String getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(String goods_state) {
        this.goods_state = goods_state;
    }

    public List<GoodList> getGlist() {
        return glist;
    }

    public boolean isCheckState() {
        return checkState;
    }

    public void setCheckState(boolean checkState) {
        this.checkState = checkState;
    }

    public static class GoodList {
        private String goods_id;
        private String goods_price;
        /**
         * goods_spec maps string keys to string values for one variant, and the getter hands out
         * the stored map itself.
         */
        private Map<String, String> goods_spec;
        private String store_recommend;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public Map<String, String> getGoods_spec() {
            return goods_spec;
        }

        public String getStore_recommend() {
            return store_recommend;
        }

        public void setStore_recommend(String store_recommend) {
            this.store_recommend = store_recommend;
        }
    }
}
