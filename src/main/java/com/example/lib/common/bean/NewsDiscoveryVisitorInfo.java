/*
 * Holds one visitor record as raw strings and exposes it read-only, except for the focus flag. The
 * "1"/other string flags for writer, focus and auth are read back as booleans. The photo passes
 * through StringUtil.convertNewsImageUrl and auth_name through StringUtil.convertNull on each
 * read. setFocusStatus writes "1" or "0", so isFocused reflects a local change at once.
 */
package com.example.lib.common.bean;

import com.example.lib.common.util.StringUtil;

public class NewsDiscoveryVisitorInfo {
    private String visitor_member_id;
    private String visitor_member_name;
    private String visitor_member_photo;
    private String is_auth;
    private String auth_name;
    private String view_time;
    private String visitor_writer_id;
    private String focus_status;
    private String visitor_is_writer;

    public String getVisitor_member_id() {
        return visitor_member_id;
    }

    public String getVisitor_member_name() {
        return visitor_member_name;
    }

    public String getVisitor_member_photo() {
        // Converts on every call; the stored field keeps the raw value.
        return StringUtil.convertNewsImageUrl(visitor_member_photo);
    }

    public boolean visitorIsWriter() {
        // Only the exact string "1" counts as true; null, "0" or any other text gives false.
        return "1".equals(visitor_is_writer);
    }

    public String getVisitor_writer_id() {
        return visitor_writer_id;
    }

    public String getView_time() {
        return view_time;
    }

    public boolean isFocused() {
        return "1".equals(focus_status);
    }

    public void setFocusStatus(boolean isFocus) {
        // Stores "1"/"0" rather than a boolean so that isFocused keeps working by string
        // comparison.
        focus_status = isFocus ? "1" : "0";
    }

    public String getAuth_name() {
        return StringUtil.convertNull(auth_name);
    }

    public boolean isAuther() {
        return "1".equals(is_auth);
    }
}
