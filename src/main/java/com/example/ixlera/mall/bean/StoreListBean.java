/*
 * Envelope whose result is a list of StoreInfo profiles.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class StoreListBean {
    public int code;
    public String message;
    public List<StoreInfo> result;
}
