/*
 * One payment group: a payment serial, an amount kept as text, its list of OrderListInfo entries,
 * a boolean pay flag and an order status string.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.Util;

import java.util.List;

public class OrderInfo {
    private String pay_sn;
    private String amount;
    private List<OrderListInfo> order_list;
    private boolean pay_status;
    private String order_status;

    public String getPay_sn() {
        return pay_sn;
    }

    /**
     * Runs the stored text through Util.convert2Float on every call rather than keeping a float,
     * so the raw amount string is never returned.
     */
    public float getAmount() {
        return Util.convert2Float(amount);
    }

    public List<OrderListInfo> getOrder_list() {
        return order_list;
    }

    public boolean isPay_status() {
        return pay_status;
    }

    public String getOrder_status() {
        return order_status;
    }
}
