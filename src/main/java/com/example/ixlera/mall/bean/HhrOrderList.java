/*
 * Describes one order entry: its store, state, amounts, time, date and a list of its goods. Every
 * value is a plain field returned unchanged.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class HhrOrderList {

	private String store_id;
	private String store_name;
	private String store_label;
	private String order_id;
	private String order_state;
	private String add_time;
	private String add_date;
	/**
	 * The amounts and the fee are text and are not parsed or added together here.
	 */
	private String supplier_oamount;
	private String order_amount;
	private String commis_fee;
	/**
	 * getGoods_list returns the stored list itself, not a copy.
	 */
	private List<HhrOrderGoodList> goods_list;

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	/**
	 * Unlike HhrSellerList, this store_label is returned without image URL conversion.
	 */
	public String getStore_label() {
		return store_label;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_state() {
		return order_state;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getAdd_date() {
		return add_date;
	}

	public String getSupplier_oamount() {
		return supplier_oamount;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getCommis_fee() {
		return commis_fee;
	}

	public List<HhrOrderGoodList> getGoods_list() {
		return goods_list;
	}

}
