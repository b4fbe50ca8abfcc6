/*
 * Response wrapper with a status code and a list of letter conversations.
 */
package com.example.zhubaojie.news.bean;

import java.util.List;

public class SubscriptionLetterListBean {

    public int code;
    public List<SubscriptionLetterList> result;
}
