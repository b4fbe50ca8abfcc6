/*
 * Holds the order-confirmation result: an amount string, a pay_info object and a list of order
 * entries, each nested type exposing a single state string.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class ConfirmOrderBean {
    public ConfirmOrder result;

    public static class ConfirmOrder {
        private String amount;
        private ConfirmPayInfo pay_info;
        private List<ConfirmOrderList> order_list;

        public String getAmount() {
            return amount;
        }

        public ConfirmPayInfo getPay_info() {
            return pay_info;
        }

        public List<ConfirmOrderList> getOrder_list() {
            return order_list;
        }
    }

    public static class ConfirmPayInfo {
        /**
         * api_pay_state stays a raw string and is never mapped to a typed state here.
         */
        private String api_pay_state;

        public String getApi_pay_state() {
            return api_pay_state;
        }
    }

    public static class ConfirmOrderList {
        private String payment_state;

        public String getPayment_state() {
            return payment_state;
        }
    }
}
