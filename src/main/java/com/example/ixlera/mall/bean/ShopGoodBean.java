/*
 * Envelope whose result is a list of ShopGood entries.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class ShopGoodBean {
	public int code;
	public String message;
	public List<ShopGood> result;
}
