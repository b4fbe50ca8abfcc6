/*
 * Holds one team member; the id and name go through convertNull and the photo through
 * convertImageUrl.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

public class TBuyTeamMember {
	private String member_id;
	private String member_name;
	private String member_photo;
	private String is_captain;

	public String getMember_id() {
		return StringUtil.convertNull(member_id);
	}

	public String getMember_name() {
		return StringUtil.convertNull(member_name);
	}

	public String getMember_photo() {
		return StringUtil.convertImageUrl(member_photo);
	}

	public boolean is_captain() {
		// True only for the exact string "1"; null or any other text gives false.
		if ("1".equals(is_captain)) {
			return true;
		}
		return false;
	}
}
