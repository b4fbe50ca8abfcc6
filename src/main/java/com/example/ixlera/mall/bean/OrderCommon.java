/*
 * Holds the receiver's name, two phone fields, address, a shipping time, a voucher price and a map
 * of invoice details, all read-only.
 */
package com.example.ixlera.mall.bean;

import java.util.Map;

public class OrderCommon {
    private String reciver_name;
    private String reciver_mob_phone;
    private String reciver_tel_phone;
    private String reciver_address;
    private String shipping_time;
    private String voucher_price;
    /**
     * invoice_info is a flat string-to-string map, and no fixed keys are defined here.
     */
    private Map<String, String> invoice_info;

    public String getReciver_name() {
        return reciver_name;
    }

    public String getReciver_mob_phone() {
        return reciver_mob_phone;
    }

    public String getReciver_tel_phone() {
        return reciver_tel_phone;
    }

    public String getReciver_address() {
        return reciver_address;
    }

    public String getShipping_time() {
        return shipping_time;
    }

    public String getVoucher_price() {
        return voucher_price;
    }

    public Map<String, String> getInvoice_info() {
        return invoice_info;
    }
}
