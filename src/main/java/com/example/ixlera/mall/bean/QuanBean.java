/*
 * Envelope for a list of QuanInfo entries, each a flat record of one voucher. Every voucher field,
 * including price, limit, dates and state, is kept as a string, so any numeric or date comparison
 * needs parsing by the caller.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券
 */

public class QuanBean {
    public int code;
    public String message;
    public List<QuanInfo> result;

    /**
     * Non-static inner class: each instance is bound to an enclosing QuanBean, and all of its
     * fields have getters only.
     */
    public class QuanInfo implements Serializable {
        private String voucher_id;
        private String voucher_t_id;
        private String voucher_code;
        private String voucher_title;
        private String voucher_desc;
        private String voucher_start_date;
        private String voucher_end_date;
        private String voucher_price;
        private String voucher_limit;
        private String voucher_store_id;
        private String store_name;
        private String voucher_active_date;
        private String voucher_owner_id;
        private String voucher_owner_name;
        private String voucher_state;
        private String voucher_t_customimg;

        public String getVoucher_id() {
            return voucher_id;
        }

        public String getVoucher_t_id() {
            return voucher_t_id;
        }

        public String getVoucher_code() {
            return voucher_code;
        }

        public String getVoucher_title() {
            return voucher_title;
        }

        public String getVoucher_desc() {
            return voucher_desc;
        }

        public String getVoucher_start_date() {
            return voucher_start_date;
        }

        public String getVoucher_end_date() {
            return voucher_end_date;
        }

        /**
         * Returned as text with no conversion, so a caller comparing the price with voucher_limit
         * must parse both values first.
         */
        public String getVoucher_price() {
            return voucher_price;
        }

        public String getVoucher_limit() {
            return voucher_limit;
        }

        public String getVoucher_store_id() {
            return voucher_store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public String getVoucher_active_date() {
            return voucher_active_date;
        }

        public String getVoucher_owner_id() {
            return voucher_owner_id;
        }

        public String getVoucher_owner_name() {
            return voucher_owner_name;
        }

        public String getVoucher_state() {
            return voucher_state;
        }

        /**
         * The only getter in QuanInfo that transforms its field: the custom image value goes
         * through StringUtil.convertImageUrl, while every other getter returns its field
         * unchanged.
         */
        public String getVoucher_t_customimg() {
            return StringUtil.convertImageUrl(voucher_t_customimg);
        }
    }
}
