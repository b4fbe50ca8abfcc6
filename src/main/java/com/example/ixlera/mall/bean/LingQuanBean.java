/*
 * Carries a list of voucher templates, each a set of voucher_t_ string fields covering id, code,
 * title, description, dates, price, limits, store, totals, points and a custom image. Every getter
 * returns its field as stored except getVoucher_t_customimg, which passes its value through
 * StringUtil.convertImageUrl.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

import java.util.List;

public class LingQuanBean {
	public int code;
	public String message;
	public List<LingQuanInfo> result;
	/**
	 * This is a non-static inner class, so each instance holds a reference to an enclosing
	 * LingQuanBean and cannot be built without one.
	 */
	public class LingQuanInfo{
		private String voucher_t_id;
		private String voucher_t_code;
		private String voucher_t_title;
		private String voucher_t_desc;
		/**
		 * The dates are text. Nothing here checks that the start comes before the end.
		 */
		private String voucher_t_start_date;
		private String voucher_t_end_date;
		/**
		 * The price and the limit are strings that callers must parse before comparing them.
		 */
		private String voucher_t_price;
		private String voucher_t_limit;
		private String voucher_t_store_id;
		private String voucher_t_storename;
		/**
		 * Total and giveout are kept separately and are not checked against each other here.
		 */
		private String voucher_t_total;
		private String voucher_t_giveout;
		private String voucher_t_points;
		private String voucher_t_eachlimit;
		private String voucher_t_customimg;
		public String getVoucher_t_id() {
			return voucher_t_id;
		}
		public String getVoucher_t_code() {
			return voucher_t_code;
		}
		public String getVoucher_t_title() {
			return voucher_t_title;
		}
		public String getVoucher_t_desc() {
			return voucher_t_desc;
		}
		public String getVoucher_t_start_date() {
			return voucher_t_start_date;
		}
		public String getVoucher_t_end_date() {
			return voucher_t_end_date;
		}
		public String getVoucher_t_price() {
			return voucher_t_price;
		}
		public String getVoucher_t_limit() {
			return voucher_t_limit;
		}
		public String getVoucher_t_store_id() {
			return voucher_t_store_id;
		}
		public String getVoucher_t_storename() {
			return voucher_t_storename;
		}
		public String getVoucher_t_total() {
			return voucher_t_total;
		}
		public String getVoucher_t_giveout() {
			return voucher_t_giveout;
		}
		public String getVoucher_t_points() {
			return voucher_t_points;
		}
		public String getVoucher_t_eachlimit() {
			return voucher_t_eachlimit;
		}
		public String getVoucher_t_customimg() {
			return StringUtil.convertImageUrl(voucher_t_customimg);
		}
		
		
	}

}
