/*
 * Describes one MiaoshaGood entry: group-buy and product identity, prices, rebate, images and
 * counts, plus two int flags that are the only values a caller can set. Each value is returned as
 * stored except the two image getters, which pass their values through StringUtil.convertImageUrl.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

public class MiaoshaGood {

	private String groupbuy_id;
	private String groupbuy_name;
	private String start_time;
	private String end_time;
	private String goods_id;
	private String goods_commonid;
	private String goods_name;
	private String store_id;
	private String store_name;
	/**
	 * The price, group-buy price and rebate are strings that nothing here parses or checks.
	 */
	private String goods_price;
	private String groupbuy_price;
	private String groupbuy_rebate;
	private String groupbuy_image;
	private String remark;
	/**
	 * virtual_quantity and buyer_count are kept apart and never combined here.
	 */
	private String virtual_quantity;
	private String buyer_count;
	private String goods_image;
	private String goods_salenum;
	private String remind_num;
	/**
	 * Defaults to 0. setRemind_state lets a caller change it on an entry that is already loaded.
	 */
	private int remind_state;
	/**
	 * isShow() returns this int as stored and setShow writes it. Despite the names, it is not a
	 * boolean.
	 */
	private int isShow;
	
	public void setRemind_state(int remind_state) {
		this.remind_state = remind_state;
	}

	public int isShow(){
		return isShow;
	}
	
	public void setShow(int isShow){
		this.isShow=isShow;
	}
	
	
	public  int  getRemind_state()
	{
		return remind_state;
	}
	
	public String getGroupbuy_id() {
		return groupbuy_id;
	}
	public String getGroupbuy_name() {
		return groupbuy_name;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public String getGoods_commonid() {
		return goods_commonid;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public String getStore_id() {
		return store_id;
	}
	public String getStore_name() {
		return store_name;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public String getGroupbuy_price() {
		return groupbuy_price;
	}
	public String getGroupbuy_rebate() {
		return groupbuy_rebate;
	}
	public String getGroupbuy_image() {
		return StringUtil.convertImageUrl(groupbuy_image);
	}
	public String getRemark() {
		return remark;
	}
	
	   
	public String getVirtual_quantity() {
		return virtual_quantity;
	}
	
	public String getBuyer_count() {
		return buyer_count;
	}
	
	public String getGoods_image() {
		return StringUtil.convertImageUrl(goods_image);
	}
	public String getGoods_salenum() {
		return goods_salenum;
	}
	public String getRemind_num() {
		return remind_num;
	}
	/**
	 * Leaves out remind_state and isShow, and prints the raw image fields rather than the
	 * converted URLs.
	 */
	@Override
	public String toString() {
		return "MiaoshaGood [groupbuy_id=" + groupbuy_id + ", groupbuy_name="
				+ groupbuy_name + ", start_time=" + start_time + ", end_time="
				+ end_time + ", goods_id=" + goods_id + ", goods_commonid="
				+ goods_commonid + ", goods_name=" + goods_name + ", store_id="
				+ store_id + ", store_name=" + store_name + ", goods_price="
				+ goods_price + ", groupbuy_price=" + groupbuy_price
				+ ", groupbuy_rebate=" + groupbuy_rebate + ", groupbuy_image="
				+ groupbuy_image + ", remark=" + remark
				+ ", virtual_quantity=" + virtual_quantity + ", buyer_count="
				+ buyer_count + ", goods_image=" + goods_image
				+ ", goods_salenum=" + goods_salenum + ", remind_num="
				+ remind_num + "]";
	}
	
	
	
	
}
