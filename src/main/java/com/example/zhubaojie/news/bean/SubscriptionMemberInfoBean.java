/*
 * Data holder for a response: a numeric code, a message text and a SubscriptionMemberInfo result.
 */
package com.example.zhubaojie.news.bean;

public class SubscriptionMemberInfoBean {

	public int code;
	public String message;
	public SubscriptionMemberInfo result;

}
