/*
 * Pages through second-level categories. Each page is a FragmentBaoshuiqu built from its
 * category's gc_id, and the category name is the tab title. setPrimaryItem records the fragment
 * the pager currently shows so callers can reach it through getCurrentFragment, which returns null
 * until a primary item is first set.
 */
package com.example.zhubaojie.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.example.lib.common.util.StringUtil;
import com.example.ixlera.mall.bean.CategorySecond;
import com.example.zhubaojie.mall.fra.FragmentBaoshuiqu;

import java.util.ArrayList;
import java.util.List;

public class AdapterBaoshuiquPager extends FragmentPagerAdapter {

	private List<CategorySecond> mCategoryList;
	private FragmentBaoshuiqu mCurrentFragment;
	
	public FragmentBaoshuiqu getCurrentFragment() {
		return mCurrentFragment;
	}
	
	public AdapterBaoshuiquPager(List<CategorySecond> mCategoryList, FragmentManager fm) {
		super(fm);
		this.mCategoryList = mCategoryList == null? new ArrayList<CategorySecond>() : mCategoryList;
	}
	
	@Override
	public Fragment getItem(int position) {
		// A null category still yields a fragment, built from an empty id.
		CategorySecond categorySecond = mCategoryList.get(position);
		String gc_id = "";
		if(categorySecond != null){
			 gc_id = StringUtil.convertNull(categorySecond.getGc_id());
			 return FragmentBaoshuiqu.getInstance(gc_id);
		}
		return FragmentBaoshuiqu.getInstance(gc_id);
	}

	@Override
	public int getCount() {
		return mCategoryList.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		CategorySecond categorySecond = mCategoryList.get(position);
		// A null category or null name gives an empty title.
		String gc_name = categorySecond == null ? "" : categorySecond.getGc_name();
		return StringUtil.convertNull(gc_name);
	}
	
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// Recorded before calling super. The cast holds because getItem creates only
		// FragmentBaoshuiqu pages.
		mCurrentFragment = ((FragmentBaoshuiqu)object);
		super.setPrimaryItem(container, position, object);
	}
}
