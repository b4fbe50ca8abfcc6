/*
 * Read-only view of one order: identifiers, store, add time, payment name, several state strings,
 * amount strings, a shipping code, an ExpressInfo, an OrderCommon with receiver and invoice data,
 * and the OrderDetailsGood list. Nothing is derived; each getter returns its field exactly.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class OrderDetails {
    private String order_id;
    private String order_sn;
    private String store_id;
    private String store_name;
    private String add_time;
    private String payment_name;
    /**
     * order_state, evaluation_state, lock_state and refund_state are all strings, so any check on
     * them compares text.
     */
    private String order_state;
    private String state_desc;
    private String goods_amount;
    private String order_amount;
    private String shipping_fee;
    private String shipping_code;
    private String evaluation_state;
    private String lock_state;
    private String refund_state;
    /**
     * Object fields default to null, so check express_info and extend_order_common for null before
     * calling their getters.
     */
    private ExpressInfo express_info;
    private OrderCommon extend_order_common;
    private List<OrderDetailsGood> goods_list;

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public String getOrder_state() {
        return order_state;
    }

    public String getState_desc() {
        return state_desc;
    }

    public String getGoods_amount() {
        return goods_amount;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public String getShipping_code() {
        return shipping_code;
    }

    public String getEvaluation_state() {
        return evaluation_state;
    }

    public String getLock_state() {
        return lock_state;
    }

    public String getRefund_state() {
        return refund_state;
    }

    public ExpressInfo getExpress_info() {
        return express_info;
    }

    public OrderCommon getExtend_order_common() {
        return extend_order_common;
    }

    public List<OrderDetailsGood> getGoods_list() {
        return goods_list;
    }

    /**
     * ExpressInfo carries only e_name; no other express fields are kept.
     */
    public static class ExpressInfo {
        private String e_name;

        public String getE_name() {
            return e_name;
        }
    }
}
