/*
 * Holds prepay parameters as public strings: sign, noncestr, timestamp, appid, prepayid, partnerid
 * and packages.
 */
package com.example.lib.common.bean;

public class WxPrepayBean {
    public String sign;
    public String noncestr;
    public String timestamp;
    public String appid;
    public String prepayid;
    public String partnerid;
    public String packages;
}
