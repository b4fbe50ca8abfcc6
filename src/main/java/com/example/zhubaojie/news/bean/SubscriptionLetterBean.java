/*
 * Response wrapper with a status code and a list of letters.
 */
package com.example.zhubaojie.news.bean;

import java.util.List;

public class SubscriptionLetterBean {

    public int code;
    public List<SubscriptionLetter> result;
}
