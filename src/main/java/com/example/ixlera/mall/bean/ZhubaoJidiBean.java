/*
 * Wraps a code and message around a list of ZhubaoJidiInfo area entries, each holding id, name,
 * image, order and color strings.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

import java.util.List;

public class ZhubaoJidiBean {
	public int code;
	public String message;
	public List<ZhubaoJidiInfo> result;

	/**
	 * Inner and non-static, so building one directly needs a ZhubaoJidiBean instance.
	 */
	public class ZhubaoJidiInfo {
		private String aid;
		private String area_name;
		private String area_img;
		private String area_order;
		private String area_color;

		public String getAid() {
			return aid;
		}

		public String getArea_name() {
			return area_name;
		}

		public String getArea_img() {
			return StringUtil.convertImageUrl(area_img);
		}

		public String getArea_order() {
			return area_order;
		}

		public String getArea_color() {
			return area_color;
		}

		@Override
		public String toString() {
			// Prints the raw area_img, not the convertImageUrl form that getArea_img returns.
			return "ZhubaoJidiInfo [aid=" + aid + ", area_name=" + area_name
					+ ", area_img=" + area_img + ", area_order=" + area_order
					+ ", area_color=" + area_color + "]";
		}

	}
}
