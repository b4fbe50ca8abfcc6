/*
 * Envelope whose result is a list of string-to-string maps; code starts at -1, so an unassigned
 * code does not read as 0.
 */
package com.example.ixlera.mall.bean;

import java.util.List;
import java.util.Map;

public class NomalListMapBean {
    public int code = -1;
    public String message;
    public List<Map<String, String>> result;


}
