/*
 * Feeds a fixed set of search result fragments to a tabbed ViewPager, labelling each tab from a
 * five-entry title array.
 */
package com.example.zhubaojie.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class AdapterNewsSearchContentPager extends FragmentPagerAdapter {

    private String[] titleList = {
            "综合", "资讯", "图集", "视频", "关心号"
    };

    private List<Fragment> subFragmentList;

    public AdapterNewsSearchContentPager(List<Fragment> subFragmentList, FragmentManager fm) {
        super(fm);
        this.subFragmentList = subFragmentList;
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
        // Titles are matched only by index, so the fragment list must follow the same order as
        // these five titles.
        return titleList[position];
    }
}
