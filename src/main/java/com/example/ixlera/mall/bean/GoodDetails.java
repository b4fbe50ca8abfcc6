/*
 * Groups what one product needs in a single object: its GoodInfo, image list, store, group-buy
 * data, reviews and promotion entries. The getters return the stored objects and lists themselves,
 * so a change a caller makes to them shows up here. Promotion entries format their start and end
 * times through Util.convertTimeLong2StringGoodTime on every read and never store the formatted
 * text.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;

import java.util.List;

public class GoodDetails {
	private GoodInfo goods_info;
	private List<GoodImages> goods_images;
	private SellerStore store_info;
	private GroupByInfo groupbuy_info;
	/**
	 * Reuses the review type from GoodCommentBean, which works because GoodCommentInfo is a static
	 * nested class.
	 */
	private List<GoodCommentBean.GoodCommentInfo> goods_recomments_list;
	private List<GoodCuxiaoInfo> act_list;

	public GoodInfo getGoods_info() {
		return goods_info;
	}

	public List<GoodImages> getGoods_images() {
		return goods_images;
	}

	public SellerStore getStore_info() {
		return store_info;
	}

	public GroupByInfo getGroupbuy_info() {
		return groupbuy_info;
	}

	public List<GoodCuxiaoInfo> getAct_list() {
		return act_list;
	}

	public void setGoods_info(GoodInfo goods_info) {
		this.goods_info = goods_info;
	}

	public void setGoods_images(List<GoodImages> goods_images) {
		this.goods_images = goods_images;
	}

	public List<GoodCommentBean.GoodCommentInfo> getGoods_recomments_list() {
		return goods_recomments_list;
	}

	/**
	 * The fields title and desc are reached through the act_tips and act_content accessors. Code
	 * that fills fields by name therefore sees different names from callers that use the setters
	 * and getters.
	 */
	public static class GoodCuxiaoInfo {
		private String title;
		private String start_time;
		private String end_time;
		private String desc;
		public void setAct_content(String act_content) {
			this.desc = act_content;
		
		}
		public void setAct_tips(String act_tips) {
			this.title = act_tips;
		}
		
		public String getAct_tips() {
			// Returns StringUtil.convertNull of the stored title, not the raw field.
			return StringUtil.convertNull(title);
		}
		public String getAct_content() {
			return StringUtil.convertNull(desc);
		}
		public String getStart_time() {
			// The field keeps its raw text, and each call converts it again.
			return Util.convertTimeLong2StringGoodTime(start_time);
		}
		public String getEnd_time() {
			return Util.convertTimeLong2StringGoodTime(end_time);
		}
		

	}

	/**
	 * Both prices are strings and are not compared or checked against each other here.
	 */
	public static class GroupByInfo {
		private String groupbuy_name;
		private String goods_price;
		private String groupbuy_price;

		public String getGroupbuy_name() {
			return groupbuy_name;
		}

		public String getGoods_price() {
			return goods_price;
		}

		public String getGroupbuy_price() {
			return groupbuy_price;
		}

	}

}
