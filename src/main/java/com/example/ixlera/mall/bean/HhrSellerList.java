/*
 * Describes one store entry, with its owning member, label, time, date and activation state.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

public class HhrSellerList {
	private String store_id;
	private String store_name;
	private String member_id;
	private String member_name;
	private String store_label;
	/**
	 * The time and the date are separate fields, each returned as stored.
	 */
	private String store_time;
	private String store_date;
	private String agent_activated_state;
	
	public String getStore_id() {
		return store_id;
	}
	public String getStore_name() {
		return store_name;
	}
	public String getMember_id() {
		return member_id;
	}
	public String getMember_name() {
		return member_name;
	}
	/**
	 * This is the only getter that changes its value: the label passes through
	 * StringUtil.convertImageUrl.
	 */
	public String getStore_label() {
		return StringUtil.convertImageUrl(store_label);
	}
	public String getStore_time() {
		return store_time;
	}
	public String getStore_date() {
		return store_date;
	}
	public String getAgent_activated_state() {
		return agent_activated_state;
	}
	

}
