/*
 * Wraps a code, a message and a nested UserInfo record describing a member's profile, balances,
 * points, bank details and agent state. Every UserInfo field is a string except the
 * agency_area_info map and the is_agent flag. UserInfo is Serializable but the outer wrapper is
 * not. Most fields are read-only. Setters exist only for true name, sex, birthday, intro, avatar
 * and the three bank fields, and they assign with no checks.
 */
package com.example.lib.common.bean;

import com.example.lib.common.util.StringUtil;

import java.io.Serializable;
import java.util.Map;

public class UserInfoBean{
    public int code;
    public String message;
    public UserInfo result;

    /**
     * Static nested, so it can be built without an outer UserInfoBean; being Serializable, every
     * field added here, including whatever map fills agency_area_info, must be serializable too.
     */
    public static class UserInfo implements Serializable{
        private String member_id;
        private String group_id;
        private String member_name;
        private String member_avatar;
        private String member_truename;
        private String member_sex;
        private String member_birthday;
        private String member_email;
        private String member_email_bind;
        private String member_mobile;
        private String member_mobile_bind;
        /**
         * Balances, points, shares and money totals are all strings, so callers must parse them
         * before doing any arithmetic.
         */
        private String available_predeposit;
        private String freeze_predeposit;
        private String available_rc_balance;
        private String freeze_rc_balance;
        private String member_state;
        private String member_exppoints;
        private String member_points;
        private String shares_num;
        private String shares_price;
        private String ref_prize;
        private String member_money;
        private String not_settled_money;
        private String settled_money;
        private String sum_cash;
        private String sum_consume;
        private String bank_card;
        private String bank_holder;
        private String bank_name;
        private String member_intro;

        private String is_area_agent;
        private String activated_state;

        private String agent_activated_state;

        /**
         * Returned as the raw string; no boolean view is given for it.
         */
        private String real_auth_status;

        public String getReal_auth_status() {
            return real_auth_status;
        }

        public String getBank_card() {
            // The bank fields are the only sensitive values here that also have setters, and the
            // setters store whatever they are given.
            return bank_card;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getBank_holder() {
            return bank_holder;
        }

        public String getMember_id() {
            return member_id;
        }

        public String getGroup_id() {
            // Unlike the other getters, this one passes through StringUtil.convertNull.
            return StringUtil.convertNull(group_id);
        }

        public String getMember_name() {
            return member_name;
        }

        public String getMember_avatar() {
            // Uses StringUtil.convertImageUrl, not convertNewsImageUrl as the news beans do;
            // setMember_avatar stores the raw value, so a read returns the converted form.
            return StringUtil.convertImageUrl(member_avatar);
        }

        public String getMember_truename() {
            return member_truename;
        }

        public String getMember_sex() {
            return member_sex;
        }

        public String getMember_birthday() {
            return member_birthday;
        }

        public String getMember_email() {
            return member_email;
        }

        public String getMember_email_bind() {
            return member_email_bind;
        }

        public String getMember_mobile() {
            return member_mobile;
        }

        public String getMember_mobile_bind() {
            return member_mobile_bind;
        }

        public String getAvailable_predeposit() {
            return available_predeposit;
        }

        public String getFreeze_predeposit() {
            return freeze_predeposit;
        }

        public String getAvailable_rc_balance() {
            return available_rc_balance;
        }

        public String getFreeze_rc_balance() {
            return freeze_rc_balance;
        }

        public String getMember_state() {
            return member_state;
        }

        public String getMember_exppoints() {
            return member_exppoints;
        }

        public String getMember_points() {
            return member_points;
        }

        public String getShares_num() {
            return shares_num;
        }
        public String getShares_price() {
            return shares_price;
        }
        public String getRef_prize() {
            return ref_prize;
        }
        public String getMember_money() {
            return member_money;
        }
        public String getNot_settled_money() {
            return not_settled_money;
        }
        public String getSettled_money() {
            return settled_money;
        }
        public String getSum_cash() {
            return sum_cash;
        }
        public String getSum_consume() {
            return sum_consume;
        }
        public String getIs_area_agent(){return is_area_agent;}
        public String getActivated_state(){return activated_state;}

        public void setMember_truename(String member_truename) {
            // Plain assignment with no format check; the sex and birthday setters are the same.
            this.member_truename = member_truename;
        }

        public void setMember_sex(String member_sex) {
            this.member_sex = member_sex;
        }

        public void setMember_birthday(String member_birthday) {
            this.member_birthday = member_birthday;
        }

        public String getMember_intro() {
            return member_intro;
        }

        public void setMember_intro(String member_intro) {
            this.member_intro = member_intro;
        }

        public void setBank_card(String bank_card) {
            this.bank_card = bank_card;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public void setBank_holder(String bank_holder) {
            this.bank_holder = bank_holder;
        }

        public void setMember_avatar(String member_avatar) {
            this.member_avatar = member_avatar;
        }

        /**
         * Nested map of string maps; its outer and inner keys are not defined in this class.
         */
        private Map<String,Map<String,String>> agency_area_info;

        public Map<String, Map<String, String>> getAgency_area_info() {
            return agency_area_info;
        }

        public String getAgent_activated_state(){return agent_activated_state;}
        /**
         * A boolean field whose getter reuses the field name, is_agent(), rather than an isX form.
         */
        private boolean is_agent;
        public boolean is_agent(){return is_agent;}
    }

}
