/*
 * Supplies a fragment pager with one FragmentSubscription per position from the list given to the
 * constructor, and gives each page a tab title taken by position from a fixed array.
 */
package com.example.zhubaojie.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.example.zhubaojie.news.fragment.FragmentSubscription;

import java.util.List;

public class AdapterSubscriptionPager extends FragmentPagerAdapter {

    private List<FragmentSubscription> subFragmentList;
    /**
     * getPageTitle indexes this array directly, so the fragment list must hold no more than three
     * entries.
     */
    private String[] titleList = new String[]{"动态","文章","视频"};

    public AdapterSubscriptionPager(List<FragmentSubscription> list, FragmentManager fm) {
        super(fm);
        this.subFragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return subFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return subFragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList[position];
    }
}
