/*
 * Describes one floor section: a type number, a title and three lists of ImageUrlInfo for the top,
 * big and small images, each with a plain getter and setter.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.bean.ImageUrlInfo;

import java.util.List;

public class LoucengInfo {
	/**
	 * Starts at 0, and the setter checks no range.
	 */
	private int floorType=0;
	private String floorTitle;
	private List<ImageUrlInfo> topImgInfo;
	private List<ImageUrlInfo> bigImgInfo;
	private List<ImageUrlInfo> smallImgInfo;
	public int getFloorType() {
		return floorType;
	}

	public void setFloorType(int floorType) {
		this.floorType = floorType;
	}

	public String getFloorTitle() {
		return floorTitle;
	}

	public void setFloorTitle(String floorTitle) {
		this.floorTitle = floorTitle;
	}

	public List<ImageUrlInfo> getTopImgInfo() {
		return topImgInfo;
	}

	/**
	 * Stores the list reference it is given, not a copy.
	 */
	public void setTopImgInfo(List<ImageUrlInfo> topImgInfo) {
		this.topImgInfo = topImgInfo;
	}

	public List<ImageUrlInfo> getBigImgInfo() {
		return bigImgInfo;
	}

	public void setBigImgInfo(List<ImageUrlInfo> bigImgInfo) {
		this.bigImgInfo = bigImgInfo;
	}

	public List<ImageUrlInfo> getSmallImgInfo() {
		return smallImgInfo;
	}

	public void setSmallImgInfo(List<ImageUrlInfo> smallImgInfo) {
		this.smallImgInfo = smallImgInfo;
	}

	/**
	 * Includes every list, so the output grows with the lists and uses ImageUrlInfo's own toString
	 * for each element.
	 */
	@Override
	public String toString() {
		return "LoucengInfo [floorType=" + floorType + ", floorTitle="
				+ floorTitle + ", topImgInfo=" + topImgInfo + ", bigImgInfo="
				+ bigImgInfo + ", smallImgInfo=" + smallImgInfo + "]";
	}
	
		
}
