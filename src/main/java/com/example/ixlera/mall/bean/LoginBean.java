/*
 * Carries a login response: a status code, a message and one LoginInfo with the member's identity,
 * states and flags.
 */
package com.example.ixlera.mall.bean;

public class LoginBean {
	public int code;
	public String message;
	public LoginInfo result;
	
	
	public static class LoginInfo{
		private String member_id;
		private String member_name;
		private String member_avatar;
		private String member_state;
		/**
		 * This field and auth_key hold the same key under two response names, and getAuth_key
		 * chooses between them.
		 */
		private String authkey;
		private String auth_key;
		private String activated_state;
		private String agent_activated_state;
		private String is_area_partner;
		private String nick_name;
		/**
		 * Primitive flags default to false and 0 when nothing sets them.
		 */
		private boolean ref_prize;
		private int ref_num;
		private boolean is_agent;
		public String getMember_id() {
			return member_id;
		}
		
		public String getNick_name() {
			return nick_name;
		}
		
		public String getMember_name() {
			return member_name;
		}
		public String getMember_avatar() {
			return member_avatar;
		}
		public String getMember_state() {
			return member_state;
		}
		
		public boolean isRef_prize() {
			return ref_prize;
		}

		public int getRef_num() {
			return ref_num;
		}

		/**
		 * Prefers auth_key and falls back to authkey only when auth_key is null. For example, with
		 * auth_key null and authkey "k1" it returns "k1", and with neither set it returns null. An
		 * empty auth_key is not null, so it still wins.
		 */
		public String getAuth_key() {
			return null == auth_key ? authkey : auth_key;
		}
		public boolean is_agent() {
			return is_agent;
		}
		public String getIs_area_partner() {
			return is_area_partner;
		}
		public String getActivated_state() {
			return activated_state;
		}
		public String getAgent_activated_state() {
			return agent_activated_state;
		}

	}

	
}
