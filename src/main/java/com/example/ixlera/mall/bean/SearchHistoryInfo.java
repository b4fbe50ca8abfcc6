/*
 * Mutable pair of an int index and a string value with plain getters and setters; an unset index
 * reads as 0, the int default.
 */
package com.example.ixlera.mall.bean;

public class SearchHistoryInfo {

	private int searchIndex;// 0:是货品 1：企业 3：供应
	private String searchValue;// 搜索关键词

	public int getSearchIndex() {
		return searchIndex;
	}

	public void setSearchIndex(int searchIndex) {
		this.searchIndex = searchIndex;
	}

	public String getSearchValue() {
		return searchValue;
	}

	public void setSearchValue(String searchValue) {
		this.searchValue = searchValue;
	}

}
