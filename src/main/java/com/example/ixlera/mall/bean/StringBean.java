/*
 * Envelope whose result is a single string, next to the integer code and message.
 */
package com.example.ixlera.mall.bean;

public class StringBean {
    public int code;
    public String message;
    public String result;
}
