/*
 * Feeds a ViewPager five fragment pages, with tab titles from a fixed array and the pages taken by
 * index from the list passed in.
 */
package com.example.zhubaojie.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.zhubaojie.mall.fra.FragmentMyOrderList;

import java.util.List;

/**
 * 我的订单主页面的Viewpager
 *
 */
public class AdapterMyOrderPager extends FragmentPagerAdapter {

    private  List<FragmentMyOrderList> fragmentList;
    /**
     * Its length sets the page count, so the fragment list must hold at least five entries in
     * matching order, or getItem throws.
     */
    private String [] titleList={"全部","待付款","待发货","待收货","待评价"};

    public AdapterMyOrderPager(   List<FragmentMyOrderList> fragmentList, FragmentManager fm) {
        super(fm);
        this.fragmentList=fragmentList;
        }
    @Override
    public Fragment getItem(int index) {
        // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
        return fragmentList.get(index);
    }

    @Override
    public int getCount() {
        return  titleList.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList[position];
    }

}
