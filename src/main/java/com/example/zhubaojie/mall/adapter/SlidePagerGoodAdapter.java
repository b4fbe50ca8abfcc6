/*
 * Creates one store goods page for each category. Each page is titled by the category name and
 * filtered by the category id together with the store id fixed at construction.
 */
package com.example.zhubaojie.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.lib.common.util.StringUtil;
import com.example.ixlera.mall.bean.CategorySecond;
import com.example.zhubaojie.mall.fra.FragmentStoreGood;

import java.util.List;

/**
 * 店铺详情_分类_商品-Fragment adapter
 */
public class SlidePagerGoodAdapter extends FragmentPagerAdapter {

	private List<CategorySecond> arrCate;
	private String mStoreId;

	public SlidePagerGoodAdapter(FragmentManager fm, String storeId, List<CategorySecond> cateList) {
		super(fm);
		arrCate = cateList;
		// Normalized once, so every page receives the same non-null store id even when null was
		// passed in.
		mStoreId = StringUtil.convertNull(storeId);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return StringUtil.convertNull(arrCate.get(position).getGc_name());
	}

	@Override
	public int getCount() {
		return arrCate.size();
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls getItem only when no fragment is attached for this position.
		// POSITION_NONE below makes notifyDataSetChanged revisit every page.
		String gcId = StringUtil.convertNull(arrCate.get(position).getGc_id());
		// 商品
		return FragmentStoreGood.newInstance(mStoreId, gcId);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
