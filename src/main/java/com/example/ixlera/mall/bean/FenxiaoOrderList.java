/*
 * Holds order_sn, order_amount, commis_fee and finnshed_time strings together with that order's
 * FenxiaoGood list, all read-only.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class FenxiaoOrderList {
    private String order_sn;
    private String order_amount;
    private String commis_fee;
    private String finnshed_time;
    private List<FenxiaoGood> goods_list;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public String getCommis_fee() {
        return commis_fee;
    }

    public String getFinnshed_time() {
        return finnshed_time;
    }

    public List<FenxiaoGood> getGoods_list() {
        return goods_list;
    }
}
