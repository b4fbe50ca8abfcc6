/*
 * Envelope carrying one StoreInfo as its result.
 */
package com.example.ixlera.mall.bean;

public class StoreInfoBean {
    public int code;
    public String message;
    public StoreInfo result;
}
