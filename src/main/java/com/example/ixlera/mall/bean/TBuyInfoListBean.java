/*
 * Same code and message shape, but result carries a list of TBuyInfo.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class TBuyInfoListBean {
	public int code;
	public String message;
	public List<TBuyInfo> result;
}
