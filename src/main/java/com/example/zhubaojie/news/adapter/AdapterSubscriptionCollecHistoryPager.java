/*
 * Supplies a ViewPager with fragments from a list the caller passes in, titled by a fixed array of
 * two entries: my collection and reading history.
 */
package com.example.zhubaojie.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class AdapterSubscriptionCollecHistoryPager extends FragmentPagerAdapter {
    private String[] titleList = {"我的收藏", "阅读历史"};

    private List<Fragment> mFragList;

    public AdapterSubscriptionCollecHistoryPager(List<Fragment> mFragList, FragmentManager fm) {
        super(fm);
        this.mFragList = mFragList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragList.get(position);
    }

    /**
     * The page count comes from the title array, so the fragment list needs at least two
     * fragments, matched to the titles by index.
     */
    @Override
    public int getCount() {
        return titleList.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList[position];
    }
}
