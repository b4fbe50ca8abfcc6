/*
 * Wraps a response code around one UserRealInfo, with no message field.
 */
package com.example.ixlera.mall.bean;

public class UserRealInfoBean {
	public int code;
	public UserRealInfo result;
}
