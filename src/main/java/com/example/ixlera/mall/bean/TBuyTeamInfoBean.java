package com.example.ixlera.mall.bean;

public class TBuyTeamInfoBean {
	public int code;
	public String message;
	public TBuyTeamInfo result;
}
