/*
 * Read-only store summary: location text, ids, name, label image, collect count, four credit
 * values and two goods counts, all held as strings. Only getStore_label reshapes its field,
 * passing it through StringUtil.convertImageUrl; every other getter returns the stored string as
 * is, so numeric values need parsing by callers.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

public class SellerStore {

	private String area_info;
	private String store_id;
	private String store_name;
	private String store_label;
	private String store_collect;
	private String desc_credit;
	private String service_credit;
	private String delivery_credit;
	private String store_credit;
	private String goods_num;
	private String xin_goods_num;
	private String member_id;

	public String getArea_info() {
		return area_info;
	}

	public String getStore_id() {
		return store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public String getStore_label() {
		return StringUtil.convertImageUrl(store_label);
	}

	public String getStore_collect() {
		return store_collect;
	}

	public String getDesc_credit() {
		return desc_credit;
	}

	public String getService_credit() {
		return service_credit;
	}

	public String getDelivery_credit() {
		return delivery_credit;
	}

	public String getStore_credit() {
		return store_credit;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getXin_goods_num() {
		return xin_goods_num;
	}

	public String getMember_id() {
		return member_id;
	}

}
