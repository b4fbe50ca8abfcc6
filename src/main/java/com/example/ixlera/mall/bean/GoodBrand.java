/*
 * Adds brand id, name and picture to Good. Like the inherited image getter, getBrand_pic converts
 * its stored value with StringUtil.convertImageUrl before returning it.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

public class GoodBrand extends Good{
	private String brand_id;
	private String brand_name;
	private String brand_pic;
	
	public String getBrand_id() {
		return brand_id;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public String getBrand_pic() {
		return StringUtil.convertImageUrl(brand_pic);
	}
	
	

	
}
