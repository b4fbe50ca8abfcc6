/*
 * Wraps a list of FavGood entries, each with id, name, image and price strings plus an editState
 * flag, which is the only value with a setter.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

import java.util.List;

public class FavGoodBean {
    public List<FavGood> result;

    public static class FavGood {
        private String goods_id;
        private String goods_name;
        private String goods_image;
        private String goods_price;

        private boolean editState;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        /**
         * StringUtil.convertImageUrl is applied on every call, so the stored string is never
         * returned as it is.
         */
        public String getGoods_image() {
            return StringUtil.convertImageUrl(goods_image);
        }

        public String getGoods_price() {
            return goods_price;
        }

        public boolean isEditState() {
            return editState;
        }

        public void setEditState(boolean editState) {
            this.editState = editState;
        }
    }
}
