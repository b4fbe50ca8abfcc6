/*
 * Response wrapper with a status code and a list of latest options.
 */
package com.example.zhubaojie.news.bean;

import java.util.List;

public class SubscriptionLatestOptionsBean {
    public int code;
    public List<SubscriptionLatestOptions> result;
}
