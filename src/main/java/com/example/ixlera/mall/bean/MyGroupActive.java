/*
 * Describes one activity log entry for a member. The getters pass the id, name and state through
 * StringUtil.convertNull, the avatar through convertImageUrl and the time through
 * Util.convertTimeLong2String, while log_type is returned raw.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;

public class MyGroupActive {
	private String log_id;
	private String member_name;
	private String member_avatar;
	private String log_state;
	private String log_time;
	private String log_type;

	public String getLog_id() {
		return StringUtil.convertNull(log_id);
	}

	public String getMember_name() {
		return StringUtil.convertNull(member_name);
	}

	public String getMember_avatar() {
		return StringUtil.convertImageUrl(member_avatar);
	}

	public String getLog_state() {
		return StringUtil.convertNull(log_state);
	}

	/**
	 * Stores the raw value, and the getter still passes it through convertNull on every read.
	 */
	public void setLog_state(String log_state) {
		this.log_state = log_state;
	}

	public String getLog_time() {
		return Util.convertTimeLong2String(log_time);
	}

	public String getLog_type() {
		return log_type;
	}

}
