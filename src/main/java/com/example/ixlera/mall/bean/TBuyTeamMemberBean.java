/*
 * Wraps a code and a TBuyTeamMember list; unlike the other wrappers, it has no message field.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class TBuyTeamMemberBean {
	public int code;
	public List<TBuyTeamMember> result;
}
