/*
 * Wraps a list of MyGroupActive entries with a status code and a message.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class MyGroupActiveBean {
	public int code;
	public String message;
	public List<MyGroupActive> result;

}
