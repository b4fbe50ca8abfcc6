/*
 * Wraps a list of HhrOrderList entries with a status code and a message.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class HhrOrderListBean {
	public int code;
	public String message;
	public List<HhrOrderList> result;

}
