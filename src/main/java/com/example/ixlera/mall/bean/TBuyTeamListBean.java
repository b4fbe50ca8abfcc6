/*
 * Wraps a response code and message around a list of TBuyTeamList rows.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class TBuyTeamListBean {
	public int code;
	public String message;
	public List<TBuyTeamList> result;
}
