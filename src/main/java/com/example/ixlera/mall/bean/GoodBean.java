/*
 * Wraps a response carrying a status code, a message and a result list of Good.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class GoodBean {
	public int code;
	public String message;
	public List<Good> result;
	
	@Override
	public String toString() {
		return "GoodBean [code=" + code + ", message=" + message + ", result="
				+ result + "]";
	}

	
}
