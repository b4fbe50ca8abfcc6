/*
 * Envelope carrying a single PinpaijieGood floor as its result.
 */
package com.example.ixlera.mall.bean;

public class PinpaijieGoodBean {
	public int code;
	public String message;
	public PinpaijieGood result;
}
