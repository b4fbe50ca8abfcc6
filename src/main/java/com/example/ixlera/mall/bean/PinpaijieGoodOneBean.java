/*
 * Envelope whose result is one PinpaijieGoodOne, the map-keyed form of a floor.
 */
package com.example.ixlera.mall.bean;

/**
 * 品牌街单个品牌商品数据
 */
public class PinpaijieGoodOneBean {

	public int code;
	public String message;
	public PinpaijieGoodOne result;
}
