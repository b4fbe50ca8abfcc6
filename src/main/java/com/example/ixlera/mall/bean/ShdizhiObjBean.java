/*
 * Envelope whose result reuses the nested ShdizhiBean.ShdizhiInfo type for a single entry; code
 * defaults to -1.
 */
package com.example.ixlera.mall.bean;

public class ShdizhiObjBean {
    public int code = -1;
    public String message;
    public ShdizhiBean.ShdizhiInfo result;
}
