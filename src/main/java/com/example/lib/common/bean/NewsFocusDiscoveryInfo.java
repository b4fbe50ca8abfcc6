/*
 * Holds one followed-member entry as raw strings, with boolean views of the writer, focus and auth
 * flags that are true only for the exact string "1". The photo is converted through
 * StringUtil.convertNewsImageUrl and auth_name through StringUtil.convertNull on each read. The
 * focus flag is the only mutable field, and its setter takes the raw string.
 */
package com.example.lib.common.bean;

import com.example.lib.common.util.StringUtil;

public class NewsFocusDiscoveryInfo {
    private String member_id;
    private String is_auth;
    private String auth_name;
    private String is_writer;
    private String focus_name;
    private String focus_photo;
    private String focus_intro;
    private String focus_time;
    private String writer_id;
    private String focus_status;

    public String getMember_id() {
        return member_id;
    }

    public boolean isWriter() {
        return "1".equals(is_writer);
    }

    /**
     * Returns the raw flag string, while isWriter gives the same flag reduced to a boolean.
     */
    public String getIs_writer() {
        return is_writer;
    }

    public String getWriter_id() {
        return writer_id;
    }

    public String getFocus_name() {
        return focus_name;
    }

    public String getFocus_photo() {
        return StringUtil.convertNewsImageUrl(focus_photo);
    }

    public String getFocus_intro() {
        return focus_intro;
    }

    public String getFocus_time() {
        return focus_time;
    }

    public boolean isFocused() {
        return "1".equals(focus_status);
    }

    /**
     * Stores the string as given, so isFocused turns true only if the caller passes exactly "1";
     * "true" or "01" read back as false.
     */
    public void setFocus_status(String isFocus) {
        focus_status = isFocus;
    }

    public String getAuth_name() {
        return StringUtil.convertNull(auth_name);
    }

    public boolean isAuther() {
        return "1".equals(is_auth);
    }
}
