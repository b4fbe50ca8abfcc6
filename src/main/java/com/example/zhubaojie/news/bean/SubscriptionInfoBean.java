/*
 * Response wrapper with a status code and one subscription info result.
 */
package com.example.zhubaojie.news.bean;

public class SubscriptionInfoBean {

    public int code;
    public SubscriptionInfo result;
}
