/*
 * Carries a category response: a status code, a message and a list of top-level categories, each
 * with a name and its sub-category list.
 */
package com.example.ixlera.mall.bean;

import java.util.List;

public class GoodCategoryBean {
	public int code;
	public String message;
	public List<CategoryFirst> result;

	/**
	 * This is a non-static inner class, so each instance holds a reference to an enclosing
	 * GoodCategoryBean and cannot be created without one.
	 */
	public class CategoryFirst {
		private String gc_name;
		private List<CategorySecond> sub_cats;

		public String getGc_name() {
			return gc_name;
		}

		public List<CategorySecond> getSub_cats() {
			return sub_cats;
		}

		@Override
		public String toString() {
			return "CategoryFirst [gc_name=" + gc_name + ", sub_cats="
					+ sub_cats + "]";
		}

	}

}
