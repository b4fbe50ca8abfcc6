/*
 * Supplies a ViewPager with fragments from a list the caller passes in, titled by a fixed array of
 * three entries: follows, fans and visitors.
 */
package com.example.zhubaojie.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class AdapterSubscriptionFocusFansSelfPager extends FragmentPagerAdapter {
    private String[] titleList = {"关注","粉丝","访客"};

    private List<Fragment> mFragList;

    public AdapterSubscriptionFocusFansSelfPager(List<Fragment> mFragList, FragmentManager fm) {
        super(fm);
        this.mFragList = mFragList;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragList.get(position);
    }

    /**
     * The page count comes from the title array, so the fragment list needs at least three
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
