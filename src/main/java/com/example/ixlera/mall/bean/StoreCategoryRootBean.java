/*
 * Envelope whose result is the list of top-level StoreCategoryRoot categories.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class StoreCategoryRootBean {
	public int code;
	public String message;
	public List<StoreCategoryRoot> result;
}
