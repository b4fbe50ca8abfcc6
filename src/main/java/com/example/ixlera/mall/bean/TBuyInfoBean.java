/*
 * Wraps a response code and message around a single TBuyInfo result.
 */
package com.example.ixlera.mall.bean;

public class TBuyInfoBean {
	public int code;
	public String message;
	public TBuyInfo result;
}
