/*
 * Same floor fields as PinpaijieGood, except floor_goods maps string keys to GoodBrand entries, so
 * goods are reached by key instead of by list position.
 */
package com.example.ixlera.mall.bean;

import java.util.Map;

/**
 * 品牌街单个品牌商品数据
 */
public class PinpaijieGoodOne {
	
	private String floor_id;
	private String floor_name;
	private String floor_status;
	private Map<String, GoodBrand> floor_goods;

	public String getFloor_id() {
		return floor_id;
	}

	public String getFloor_name() {
		return floor_name;
	}

	public String getFloor_status() {
		return floor_status;
	}

	public Map<String, GoodBrand> getFloor_goods() {
		return floor_goods;
	}
}
