/*
 * Wraps a code and message around a list of YjMingxiInfo log entries, each made of four raw
 * strings.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class YjMingxiBean {
	public int code;
	public String message;
	public List<YjMingxiInfo> result;

	/**
	 * Static, so entries can be built without an enclosing YjMingxiBean, unlike VersionInfo.
	 */
	public static class YjMingxiInfo{
		private String lg_desc;
		private String lg_add_time;
		private String lg_add_date;
		private String lg_av_amount;

		public String getLg_desc() {
			return lg_desc;
		}

		public String getLg_add_time() {
			return lg_add_time;
		}

		public String getLg_add_date() {
			return lg_add_date;
		}

		public String getLg_av_amount() {
			return lg_av_amount;
		}
	}
}
