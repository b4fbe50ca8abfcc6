/*
 * Pages a ViewPager over fragments and titles supplied by the caller. The page count comes from
 * the title list, so the fragment list needs at least one entry per title.
 */
package com.example.zhubaojie.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 商品详情页面-Fragment adapter
 */

public class GoodDetailsPagerAdapter extends FragmentPagerAdapter {

    private List<String> titleList;
    private List<Fragment> mViewList;


    public GoodDetailsPagerAdapter(FragmentManager fm, List<String> tl, List<Fragment> vl) {
        super(fm);
        titleList = tl;
        mViewList = vl;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);//标题
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mViewList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its position, so every page is
        // rebuilt on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
