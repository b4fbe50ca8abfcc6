/*
 * One floor block: id, name, status string and its goods as an ordered list of GoodBrand.
 * PinpaijieGoodOne carries the same fields but keys its goods in a map.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class PinpaijieGood {
	
	private String floor_id;
	private String floor_name;
	private String floor_status;
	private List<GoodBrand> floor_goods;

	public String getFloor_id() {
		return floor_id;
	}

	public String getFloor_name() {
		return floor_name;
	}

	public String getFloor_status() {
		return floor_status;
	}

	public List<GoodBrand> getFloor_goods() {
		return floor_goods;
	}

}
