/*
 * Envelope whose result is a flat list of GoodBrand entries with no floor wrapper.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class PinpaijieTjBean {
	public int code;
	public String message;
	public List<GoodBrand> result;
}
