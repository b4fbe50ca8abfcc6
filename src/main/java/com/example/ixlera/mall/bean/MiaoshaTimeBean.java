/*
 * Carries time slots in a map keyed by string. Each slot has ids, a title, start and end times, an
 * int state and an activity id.
 */
package com.example.ixlera.mall.bean;

import java.util.Map;

public class MiaoshaTimeBean {
	public int code;
	public String message;

	/**
	 * The keys come from the response, and looking up a key that is absent returns null.
	 */
	public Map<String, MiaoshaTime> result;

	/**
	 * This is a non-static inner class, so each instance needs an enclosing MiaoshaTimeBean.
	 */
	public class MiaoshaTime {

		private int class_id;
		private String title;
		private String s_class_id;
		private String start_time;
		private String end_time;
		private int act_state;
		private String act_id;

		public String getTitle() {
			return title;
		}

		public String getAct_id() {
			return act_id;
		}

		/**
		 * act_id is the only field here with a setter.
		 */
		public void setAct_id(String act_id) {
			this.act_id = act_id;
		}

		public int getClass_id() {
			return class_id;
		}

		public String getS_class_id() {
			return s_class_id;
		}

		public String getStart_time() {
			return start_time;
		}

		public String getEnd_time() {
			return end_time;
		}

		public int getAct_state() {
			return act_state;
		}

	}

}
