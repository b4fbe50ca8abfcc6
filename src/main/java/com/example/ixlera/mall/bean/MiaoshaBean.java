/*
 * Carries one MiaoshaInfo result holding the current time, the start and end times, a start flag
 * and the list of MiaoshaGood entries.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class MiaoshaBean {
	public int code;
	public String message;
	public MiaoshaInfo result;
	
	/**
	 * This is a non-static inner class, so each instance needs an enclosing MiaoshaBean.
	 */
	public class MiaoshaInfo{
		
		private String act_now_time;
		private String act_start_time;
		private String act_end_time;
		/**
		 * The start flag is text, not a boolean, and no times are compared here.
		 */
		private String act_is_start;
		private List<MiaoshaGood> act_goods_list;
		
		public String getAct_now_time() {
			return act_now_time;
		}
		public String getAct_start_time() {
			return act_start_time;
		}
		public String getAct_end_time() {
			return act_end_time;
		}
		public String getAct_is_start() {
			return act_is_start;
		}
		public List<MiaoshaGood> getAct_goods_list() {
			return act_goods_list;
		}
		
	}

}
