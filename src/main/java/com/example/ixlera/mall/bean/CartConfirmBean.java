/*
 * Holds the confirm-cart result: one address, CartGood lists grouped by string key, per-key maps
 * of totals, vouchers and a string table, plus a vat_hash string, all with getters only.
 */
package com.example.ixlera.mall.bean;

import java.util.List;
import java.util.Map;

public class CartConfirmBean {
    public CartConfirmInfo result;

    public static class CartConfirmInfo {
        private ShdizhiBean.ShdizhiInfo address_info;
        private Map<String, List<CartGood>> store_cart_list;
        private Map<String, String> store_goods_total;
        /**
         * Two levels of string keys: the outer key picks one inner map of string pairs.
         */
        private Map<String, Map<String, String>> cancel_calc_sid_list;
        /**
         * The outer key selects an inner map whose values are QuanBean.QuanInfo entries.
         */
        private Map<String, Map<String, QuanBean.QuanInfo>> store_voucher_list;
        private String vat_hash;

        public ShdizhiBean.ShdizhiInfo getAddress_info() {
            return address_info;
        }

        public Map<String, List<CartGood>> getStore_cart_list() {
            return store_cart_list;
        }

        public Map<String, String> getStore_goods_total() {
            return store_goods_total;
        }

        public Map<String, Map<String, String>> getCancel_calc_sid_list() {
            return cancel_calc_sid_list;
        }

        public Map<String, Map<String, QuanBean.QuanInfo>> getStore_voucher_list() {
            return store_voucher_list;
        }

        public String getVat_hash() {
            return vat_hash;
        }
    }
}
