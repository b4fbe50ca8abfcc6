/*
 * Holds a result map from a string key to BindCardInfo, whose six card fields are strings that
 * have getters only.
 */
package com.example.ixlera.mall.bean;

import java.util.Map;

public class BindCardBean {
    public Map<String, BindCardInfo> result;

    public static class BindCardInfo {
        private String card_id;
        private String card_type;
        private String card_name;
        private String account_id;
        private String account_hold;
        /**
         * is_default is text, not a boolean, so any default check has to compare strings.
         */
        private String is_default;

        public String getCard_id() {
            return card_id;
        }

        public String getCard_type() {
            return card_type;
        }

        public String getCard_name() {
            return card_name;
        }

        public String getAccount_id() {
            return account_id;
        }

        public String getAccount_hold() {
            return account_hold;
        }

        public String getIs_default() {
            return is_default;
        }
    }
}
