/*
 * Holds one team listing row with a captain's details and the team's counts and times. Getters
 * mostly return raw values. Setters exist only for pt_id, the captain fields, buyer_count,
 * success_num and act_end_time, so a row built by hand cannot set team_id or team_status.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

public class TBuyTeamList {
	private String pt_id;
	private String team_id;
	private String captain_id;
	private String captain_name;
	private String captain_photo;
	private String buyer_count;
	private String buy_quantity;
	private String success_num;
	private String act_start_time;
	private String act_end_time;
	private String open_time;
	private String findish_time;
	private String team_status;

	public String getTeam_id() {
		return team_id;
	}

	public String getPt_id() {
		return pt_id;
	}

	public String getCaptain_id() {
		return captain_id;
	}

	public String getCaptain_name() {
		// Besides the photo, captain_name is the only field here that is read through a helper.
		return StringUtil.convertNull(captain_name);
	}

	public String getCaptain_photo() {
		// setCaptain_photo stores the value raw; convertImageUrl runs on each read, so a value
		// that was set is still converted when it is read.
		return StringUtil.convertImageUrl(captain_photo);
	}

	public String getBuyer_count() {
		return buyer_count;
	}

	public String getBuy_quantity() {
		return buy_quantity;
	}

	public String getSuccess_num() {
		return success_num;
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

	public String getFindish_time() {
		return findish_time;
	}

	public String getTeam_status() {
		return team_status;
	}

    public void setPt_id(String pt_id) {
        this.pt_id = pt_id;
    }

    public void setCaptain_id(String captain_id) {
        this.captain_id = captain_id;
    }

    public void setCaptain_name(String captain_name) {
        this.captain_name = captain_name;
    }

    public void setCaptain_photo(String captain_photo) {
        this.captain_photo = captain_photo;
    }

    public void setBuyer_count(String buyer_count) {
        this.buyer_count = buyer_count;
    }

    public void setSuccess_num(String success_num) {
        this.success_num = success_num;
    }

    public void setAct_end_time(String act_end_time) {
        this.act_end_time = act_end_time;
    }
}
