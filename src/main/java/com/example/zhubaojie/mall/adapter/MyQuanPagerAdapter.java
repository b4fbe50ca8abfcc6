/*
 * Provides four coupon tabs. Each tab is a FragmentMyQuan created for one state code.
 */
package com.example.zhubaojie.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.zhubaojie.mall.fra.FragmentMyQuan;

/**
 * 我的优惠券-Fragment adapter
 */

public class MyQuanPagerAdapter extends FragmentPagerAdapter {

    /**
     * titleList and stateList are parallel arrays. Tab i shows titleList[i] and passes
     * stateList[i], and getCount uses titleList's length, so both arrays must keep the same length
     * and order.
     */
    private String[] titleList = new String[]{"全部", "未使用", "已使用", "已过期"};
    private int[] stateList = new int[]{0, 1, 2, 3};

    public MyQuanPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList[position];//标题
    }

    @Override
    public int getCount() {
        return titleList.length;
    }

    @Override
    public Fragment getItem(int position) {
    	return FragmentMyQuan.getInstance(stateList[position]);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
