/*
 * Holds one product listing as string fields plus a favourite flag, used on its own and as the
 * base of GoodBrand and GoodInfo. Most fields have only a getter, so they are filled by code that
 * writes fields directly, for instance by reflection. getGoods_image is the one getter that
 * changes its value: it passes it through StringUtil.convertImageUrl. Being Serializable, an
 * instance can travel whole through Java serialization.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

import java.io.Serializable;

public class Good implements Serializable{
	/**
	 * Fixed at 1 so that serialized forms still read back after fields are added or removed.
	 * Subclasses do not inherit it and get a computed value of their own.
	 */
	private static final long serialVersionUID = 1L;

	private String goods_id;
	private String goods_name;
	private String store_id;
	private String store_name;
	/**
	 * Prices are kept as text, so any arithmetic needs the caller to parse them first.
	 */
	private String goods_price;
	private String goods_marketprice;
	private String goods_image;
	private String goods_promotion_price;
	private String goods_promotion_type;
	private String goods_freight;//运费
	private String goods_salenum;
	/**
	 * This is separate from goods_salenum, and neither getter falls back to the other.
	 */
	private String sale_num;
	private String evaluation_good_star;
	private String evaluation_count;
	private String have_gift;
	
	/**
	 * Stays false until setFav_state is called.
	 */
	private boolean fav_state;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	
	public void setGoods_marketprice(String goods_marketprice) {
		this.goods_marketprice = goods_marketprice;
	}

	
	/**
	 * Stores the value as given, but getGoods_image returns it converted, so a set followed by a
	 * get need not give back the same string.
	 */
	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}

	public String getGoods_name() {
		return this.goods_name;
	}

	public String getStore_id() {
		return this.store_id;
	}

	public String getStore_name() {
		return this.store_name;
	}

	public String getGoods_price() {
		return this.goods_price;
	}

	public String getGoods_marketprice() {
		return this.goods_marketprice;
	}

	public String getGoods_promotion_price() {
		return goods_promotion_price;
	}

	public String getGoods_promotion_type() {
		return goods_promotion_type;
	}

	
	public String getGoods_image() {
		return StringUtil.convertImageUrl(goods_image);
	}

	public String getGoods_freight() {
		return goods_freight;
	}

	public String getGoods_salenum() {
		return goods_salenum;
	}

	public String getSale_num() {
		return sale_num;
	}

	public String getEvaluation_good_star() {
		return evaluation_good_star;
	}

	public String getEvaluation_count() {
		return evaluation_count;
	}

	public String getHave_gift() {
		return have_gift;
	}

	public boolean isFav_state() {
		return fav_state;
	}

	public void setFav_state(boolean fav_state) {
		this.fav_state = fav_state;
	}
	
	
}
