/*
 * Envelope carrying one ShareInfo as its result.
 */
package com.example.ixlera.mall.bean;

public class ShareInfoBean {
    public int code;
    public String message;
    public ShareInfo result;
}
