/*
 * Wraps a list of HhrSellerList entries with a status code and a message.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class HhrSellerListBean {
	public int code;
	public String message;
	public List<HhrSellerList> result;

}
