/*
 * Holds one record of string fields with read-only getters. Some getters return the stored value
 * as is. Others reshape it on every read through StringUtil or Util helpers, so getters for
 * similar fields can return different forms. Nothing is cached: each call runs its helper again on
 * the raw field.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;

import java.io.Serializable;

/**
 * With no setters, these fields can be filled from outside only by reflection-based mapping or by
 * Java deserialization, which Serializable permits.
 */
public class TBuyInfo implements Serializable {
	private String pt_id;
	private String pt_name;
	private String pt_title;
	private String start_time;
	private String end_time;
	private String goods_id;
	private String goods_commonid;
	private String goods_name;
	private String goods_price;
	private String goods_image;
	private String pt_price;
	private String pt_rebate;
	private String pt_image;
	private String pt_intro;
	private String upper_limit;
	private String lower_limit;
	private String store_id;
	private String store_name;
	private String goods_storage;
	private String goods_used_storage;
	private String pt_status;
	private String buyer_count;
	private String buy_quantity;
	private String success_num;
	private String now_member_num;
	private String share_url;
	private String team_status;
	private String team_id;

	public String getPt_id() {
		return pt_id;
	}

	public String getPt_name() {
		// Passed through convertNull, as are pt_title, goods_name, both prices and store_name;
		// ids, times and limits are returned raw.
		return StringUtil.convertNull(pt_name);
	}

	public String getPt_title() {
		return StringUtil.convertNull(pt_title);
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
		return StringUtil.convertNull(goods_name);
	}
	
	public String getGoods_price() {
		return StringUtil.convertNull(goods_price);
	}

	public String getGoods_image() {
		// Unlike getPt_image, this passes the raw value with a fixed 500 by 500 size to
		// convertCdnImageWithWidHei.
		return StringUtil.convertCdnImageWithWidHei(goods_image,500,500);
	}
	
	public String getPt_price() {
		return StringUtil.convertNull(pt_price);
	}
	
	public String getPt_rebate() {
		return pt_rebate;
	}
	
	public String getPt_image() {
		return StringUtil.convertImageUrl(pt_image);
	}
	
	public String getPt_intro() {
		return pt_intro;
	}
	
	public String getUpper_limit() {
		return upper_limit;
	}
	
	public String getLower_limit() {
		return lower_limit;
	}
	
	public String getStore_id() {
		return store_id;
	}
	
	public String getStore_name() {
		return StringUtil.convertNull(store_name);
	}
	
	public String getGoods_storage() {
		return goods_storage;
	}
	
	public String getGoods_used_storage() {
		// Concatenating with an empty string turns whatever convertString2Count returns into its
		// String form; getBuyer_count does the same for buyer_count.
		return "" + Util.convertString2Count(goods_used_storage);
	}
	
	public String getPt_status() {
		return pt_status;
	}
	
	public String getBuyer_count() {
		return ""+Util.convertString2Count(buyer_count);
	}
	
	public String getBuy_quantity() {
		return buy_quantity;
	}
	
	public String getSuccess_num() {
		return success_num;
	}
	
	public String getNow_member_num() {
		return now_member_num;
	}
	
	public String getShare_url() {
		return share_url;
	}

	public String getTeam_status() {
		return team_status;
	}

	public String getTeam_id() {
		return team_id;
	}
}
