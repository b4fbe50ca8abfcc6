/*
 * Envelope whose result is a plain list of strings, with the usual integer code and message.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class OrderWuliuBean {
    public int code;
    public String message;
    public List<String> result;
}
