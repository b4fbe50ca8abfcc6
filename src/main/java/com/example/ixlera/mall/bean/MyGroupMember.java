/*
 * Value object for one group member: a name, an avatar string and the isQunzhu flag, fixed once
 * built because there are no setters.
 */
package com.example.ixlera.mall.bean;

public class MyGroupMember {
	private boolean isQunzhu = false;
	private String member_name;
	private String member_avatar;

	/**
	 * Leaves both strings null and isQunzhu at its false default.
	 */
	public MyGroupMember(){}

	public MyGroupMember(String member_name, String member_avatar,boolean isQunzhu) {
		this.member_name = member_name;
		this.member_avatar = member_avatar;
		this.isQunzhu = isQunzhu;
	}

	public boolean isQunzhu() {
		return isQunzhu;
	}

	public String getMember_name() {
		return member_name;
	}

	public String getMember_avatar() {
		return member_avatar;
	}
}
