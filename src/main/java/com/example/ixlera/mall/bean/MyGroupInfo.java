/*
 * Describes a group: its id, name, photo, owner, owner's store, creation and open times, and QR
 * code. It is Serializable without a declared serialVersionUID, so the JVM computes one from the
 * class shape. Any change to the class therefore changes that value, and forms written before the
 * change no longer read back.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;

import java.io.Serializable;

public class MyGroupInfo implements Serializable{
	private String group_id;//群id
	private String group_name;//群名称
	private String group_photo;//群头像
	private String owner_id;//群拥有者id
	private String owner_store_id;//拥有者店铺id
	private String reg_time;//创建时间
	private String open_time;
	private String group_qrcode;//群二维码
	
	/**
	 * Only the name and the photo can be changed after the object is loaded.
	 */
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}

	public void setGroup_photo(String group_photo) {
		this.group_photo = group_photo;
	}

	public String getGroup_id() {
		return group_id;
	}

	/**
	 * Returns convertNull of the name, while the photo getter returns its value raw.
	 */
	public String getGroup_name() {
		return StringUtil.convertNull(group_name);
	}

	public String getGroup_photo() {
		return group_photo;
	}

	public String getOwner_id() {
		return owner_id;
	}

	public String getOwner_store_id() {
		return owner_store_id;
	}

	public String getReg_time() {
		return reg_time;
	}

	/**
	 * open_time is converted on every call with Util.convertTimeLong2StringDate, while reg_time is
	 * returned unchanged.
	 */
	public String getOpen_time() {
		return Util.convertTimeLong2StringDate(open_time);
	}

	public String getGroup_qrcode() {
		return group_qrcode;
	}
}
