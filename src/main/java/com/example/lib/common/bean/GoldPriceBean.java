/*
 * Response wrapper holding a list of price rows. Every value in a row, including price, change and
 * time, is kept as a String.
 */
package com.example.lib.common.bean;

import java.util.List;

/** 金价行情 */
public class GoldPriceBean {
    public int code;
    public String message;
    public List<GoldPriceInfo> result;

    public static class GoldPriceInfo {
        //fld_name	string	品种
        private String fld_name;
        //fld_newprice	string	最新价
        private String fld_newprice;
        //fld_fee	string	涨跌
        private String fld_fee;
        //fld_propvalue	string	涨跌幅
        private String fld_propvalue;
        //fld_secudate	string	更新时间
        private String fld_secudate;

        /**
         * All the getters return the raw field with no StringUtil conversion, so a field missing
         * from the data comes back as null.
         */
        public String getFld_name() {
            return fld_name;
        }

        public String getFld_newprice() {
            return fld_newprice;
        }

        public String getFld_fee() {
            return fld_fee;
        }

        public String getFld_propvalue() {
            return fld_propvalue;
        }

        /**
         * The time is returned as text; nothing here parses or formats it.
         */
        public String getFld_secudate() {
            return fld_secudate;
        }
    }
}
