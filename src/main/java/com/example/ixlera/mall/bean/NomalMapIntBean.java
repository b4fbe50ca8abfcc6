/*
 * Envelope whose result maps string keys to Integer values, with code preset to -1 until assigned.
 */
package com.example.ixlera.mall.bean;

import java.util.Map;

public class NomalMapIntBean {
    public int code = -1;
    public String message;
    public Map<String, Integer> result;
}
