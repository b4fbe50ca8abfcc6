/*
 * Holds one team's data together with its goods and its members list, exposed only through
 * getters. A few getters normalise on read through StringUtil, and is_join turns a string flag
 * into a boolean. Every other field comes back exactly as stored, including null.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

import java.util.List;

public class TBuyTeamInfo {
	private String team_id;
	private String team_status;
	private String pt_id;
	private String pt_name;
	private String pt_title;
	private String pt_price;
	private String pt_image;
	private String store_id;
	private String store_name;
	private String goods_id;
	private String goods_commonid;
	private String goods_name;
	private String goods_price;
	private String goods_image;
	private String buyer_count;
	private String buy_quantity;
	private String lower_limit;
	private String upper_limit;
	private String success_num;
	private String share_url;
	private String act_start_time;
	private String act_end_time;
	private String open_time;
	private String is_join;
	private List<TBuyTeamMember> members;

	public String getTeam_id() {
		return team_id;
	}

	public String getTeam_status() {
		return team_status;
	}

	public String getPt_id() {
		// Unlike TBuyInfo.getPt_id, this id goes through convertNull, while pt_title, goods_name
		// and store_name are returned raw here.
		return StringUtil.convertNull(pt_id);
	}

	public String getPt_name() {
		return StringUtil.convertNull(pt_name);
	}

	public String getPt_title() {
		return pt_title;
	}

	public String getPt_price() {
		return StringUtil.convertNull(pt_price);
	}

	public String getPt_image() {
		return pt_image;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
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

	public String getGoods_price() {
		return StringUtil.convertNull(goods_price);
	}

	/**
	 * goods_image uses convertImageUrl here, while TBuyInfo sizes its goods_image through
	 * convertCdnImageWithWidHei.
	 */
	public String getGoods_image() {
		return StringUtil.convertImageUrl(goods_image);
	}

	public String getBuyer_count() {
		return buyer_count;
	}

	public String getBuy_quantity() {
		return buy_quantity;
	}

	public String getLower_limit() {
		return lower_limit;
	}

	public String getUpper_limit() {
		return upper_limit;
	}

	public String getSuccess_num() {
		return success_num;
	}

	public List<TBuyTeamMember> getMembers() {
		// Returns the stored list itself, so changes made by a caller show in this object; it
		// stays null if members was never filled.
		return members;
	}

	public String getShare_url() {
		return share_url;
	}

	public String getAct_start_time() {
		return act_start_time;
	}

	public String getAct_end_time() {
		return act_end_time;
	}

	public String getOpen_time() {
		return open_time;
	}

	public boolean is_join() {
		// Only the exact string "1" gives true; null, "0", " 1" or any other text gives false, and
		// "1".equals never throws on null.
		if ("1".equals(is_join)) {
			return true;
		}
		return false;
	}
}
