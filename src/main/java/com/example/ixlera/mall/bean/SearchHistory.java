/*
 * Mutable pair of an int search type and a string search key.
 */
package com.example.ixlera.mall.bean;

public class SearchHistory {
	/**
	 * With defaults of 0 and an empty string, an instance built by the no-arg constructor returns
	 * a non-null key until a setter replaces it.
	 */
	private int mSearchType = 0;
	private String mSearchKey = "";

	public SearchHistory() {
		super();
	}

	public SearchHistory(int mSearchType, String mSearchKey) {
		this.mSearchType = mSearchType;
		this.mSearchKey = mSearchKey;
	}

	public int getSearchType() {
		return mSearchType;
	}

	public void setSearchType(int mSearchType) {
		this.mSearchType = mSearchType;
	}

	public String getSearchKey() {
		return mSearchKey;
	}

	public void setSearchKey(String mSearchKey) {
		this.mSearchKey = mSearchKey;
	}

}
