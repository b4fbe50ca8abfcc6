/*
 * Describes one product image entry, with its store, colour id and default flag, plus a nested
 * pair of big and small image values.
 */
package com.example.ixlera.mall.bean;

import com.example.lib.common.util.StringUtil;

public class GoodImages {
	private String store_id;
	private String color_id;
	private String goods_image;
	private String is_default;
	private GoodsImageList image;

	public String getStore_id() {
		return store_id;
	}

	public String getColor_id() {
		return color_id;
	}

	/**
	 * Unlike Good.getGoods_image, this returns the stored value without URL conversion.
	 */
	public String getGoods_image() {
		return goods_image;
	}

	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}
	
	
	public String getIs_default() {
		return is_default;
	}

	
	public GoodsImageList getImage() {
		return image;
	}

	/**
	 * Prints the raw stored fields, not the converted image URL.
	 */
	@Override
	public String toString() {
		return "GoodImages [store_id=" + store_id + ", color_id=" + color_id
				+ ", goods_image=" + goods_image + ", is_default=" + is_default
				+ ", image=" + image + "]";
	}

	/**
	 * This is a non-static inner class, so each instance needs an enclosing GoodImages.
	 */
	public class GoodsImageList{
		private String big;
		private String small;
		public String getBig() {
			// Only big is converted; getSmall returns its value unchanged.
			return StringUtil.convertImageUrl(big);
		}
		public String getSmall() {
			return small;
		}
		@Override
		public String toString() {
			return "GoodsImageList [big=" + big + ", small=" + small + "]";
		}
		
		
	}
}
