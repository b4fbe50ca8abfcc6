/*
 * Wraps a list of MiaoshaGood entries with a status code and a message.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class MiaoshaGoodBean {
	public int code;
	public String message;
	public List<MiaoshaGood> result;
}
