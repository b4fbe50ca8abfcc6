/*
 * Extends Good with detailed product data: common id, jingle, serial, stock, and the specification
 * and attribute maps.
 */
package com.example.ixlera.mall.bean;

import java.util.Map;

public class GoodInfo extends Good{
	
	private String goods_commonid;
	private String goods_jingle;
	private String goods_serial;//商品编号
	private Map<String,String> goods_spec;
	/**
	 * The stock figure is kept as text and is not parsed here.
	 */
	private String goods_storage;
	private Map<String,String> spec_name;
	/**
	 * Maps each key to an inner map of string pairs. The getter returns this same nested map, so
	 * edits made by a caller change this object.
	 */
	private Map<String,Map<String,String>> spec_value;
	private Map<String,Map<String,String>> goods_attr;
	private Map<String,String> spec_list;
	
	public String getGoods_commonid() {
		return goods_commonid;
	}

	public String getGoods_jingle() {
		return goods_jingle;
	}

	public String getGoods_serial() {
		return goods_serial;
	}

	public Map<String, String> getGoods_spec() {
		return goods_spec;
	}

	public String getGoods_storage() {
		return goods_storage;
	}

	public Map<String, String> getSpec_name() {
		return spec_name;
	}

	public Map<String, Map<String, String>> getSpec_value() {
		return spec_value;
	}

	public Map<String, Map<String, String>> getGoods_attr() {
		return goods_attr;
	}

	public Map<String, String> getSpec_list() {
		return spec_list;
	}

	

	
}
