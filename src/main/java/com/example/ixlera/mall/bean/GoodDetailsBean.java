/*
 * Wraps a single GoodDetails result with a status code and a message.
 */
package com.example.ixlera.mall.bean;

public class GoodDetailsBean {
	public int code;
	public String message;
	public GoodDetails result;
	
}
