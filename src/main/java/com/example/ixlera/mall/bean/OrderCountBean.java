/*
 * Envelope whose result is a single int count, next to the integer code and message.
 */
package com.example.ixlera.mall.bean;

public class OrderCountBean {
    public int code;
    public String message;
    public int result;
}
