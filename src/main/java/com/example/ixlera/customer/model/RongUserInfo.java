/*
 * Profile of one chat member: id, display name and avatar. Each value goes through
 * StringUtil.convertNull instead of being returned directly, and with no setters nothing here
 * changes them.
 */
package com.example.ixlera.customer.model;

import com.example.lib.common.util.StringUtil;

public class RongUserInfo {

    private String member_id;
    private String member_name;
    private String member_avatar;

    public String getMember_id() {
        return StringUtil.convertNull(member_id);
    }

    public String getMember_name() {
        return StringUtil.convertNull(member_name);
    }

    public String getMember_avatar() {
        return StringUtil.convertNull(member_avatar);
    }
}
