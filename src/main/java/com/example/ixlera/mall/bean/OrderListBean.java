/*
 * Envelope whose result maps string keys to OrderInfo payment groups rather than holding them in a
 * list.
 */
package com.example.ixlera.mall.bean;

import java.util.Map;

public class OrderListBean {
    public int code;
    public String message;
    public Map<String, OrderInfo> result;
}
