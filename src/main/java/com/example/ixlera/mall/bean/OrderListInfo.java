/*
 * Sums up one order for a list: id, store name, state and status text, amount, shipping fee, total
 * goods count, evaluation and lock states, and its goods list, all read-only.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class OrderListInfo {
    private String order_id;
    private String store_name;
    private String order_state;
    private String order_status_text;
    private String order_amount;
    private String shipping_fee;
    /**
     * goods_total_num is the only int here, so it reads 0 when never set, while the other fields
     * read null.
     */
    private int goods_total_num;
    private String evaluation_state;
    private String lock_state;
    private List<OrderListGood> goods_list;

    public String getOrder_id() {
        return order_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getOrder_state() {
        return order_state;
    }

    public String getOrder_status_text() {
        return order_status_text;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getShipping_fee() {
        return shipping_fee;
    }

    public int getGoods_total_num() {
        return goods_total_num;
    }

    public String getEvaluation_state() {
        return evaluation_state;
    }

    public String getLock_state() {
        return lock_state;
    }

    public List<OrderListGood> getGoods_list() {
        return goods_list;
    }
}
