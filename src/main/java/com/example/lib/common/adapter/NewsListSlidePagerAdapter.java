/*
 * Builds the main news pager: one fixed first page, one page per channel in arrTrade, then three
 * fixed pages at the end. Titles and fragments are picked by position, with channel pages offset
 * by PAGER_FIRST_SPLIT_COUNT. getItemPosition forces every page to be rebuilt on
 * notifyDataSetChanged.
 */
package com.example.lib.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.bean.NewsCateInfo;
import com.example.lib.common.fragment.FragmentNews;
import com.example.lib.common.fragment.FragmentNewsCustom;
import com.example.lib.common.fragment.FragmentNewsDiscoverys;
import com.example.lib.common.fragment.FragmentNewsHeadLine;
import com.example.lib.common.fragment.FragmentNewsHot;
import com.example.lib.common.fragment.FragmentNewsPicture;
import com.example.lib.common.fragment.FragmentNewsVideo;
import com.example.lib.common.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻主界面的pager的适配器
 */
public class NewsListSlidePagerAdapter extends FragmentStatePagerAdapter {
    public static final int PAGER_FIRST_SPLIT_COUNT = 1;//行业类别前面的固定页数
    public static final int PAGER_LAST_SPLIT_COUNT = 3;//行业类别后面的固定页数
    /**
     * Passed to the first page and every channel page when their fragments are created.
     */
    private List<ImageUrlInfoNews> mAdvList = new ArrayList<ImageUrlInfoNews>();//广告轮播list
    private List<NewsCateInfo> arrTrade;//行业类别列表

    public NewsListSlidePagerAdapter(FragmentManager fm, List<NewsCateInfo> arrTrade) {
        super(fm);
        this.arrTrade = arrTrade;
    }

    /**
     * 设置广告列表
     *
     * @param list
     */
    public void setAdvList(List<ImageUrlInfoNews> list) {
        // A null or empty list keeps the previous ads.
        if (list != null && list.size() > 0) {
            mAdvList.clear();
            mAdvList.addAll(list);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return "推荐";
        } else if (getCount() - 3 == position) {//倒数第3个
            return "爆料";
        } else if (getCount() - 2 == position) {//倒数的第2个
            return "关心号";
        } else if (getCount() - 1 == position) {//最后一个
            return "微头条";
        }
        return StringUtil.convertNull(arrTrade.get(position - PAGER_FIRST_SPLIT_COUNT).getChannel_name());
    }

    @Override
    public int getCount() {
        // A null channel list still gives four fixed pages.
        if (arrTrade != null)
            return PAGER_FIRST_SPLIT_COUNT + PAGER_LAST_SPLIT_COUNT + arrTrade.size();
        else
            return PAGER_FIRST_SPLIT_COUNT + PAGER_LAST_SPLIT_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        if (position == 0) {
            return FragmentNewsHot.newInstance(mAdvList);
        } else if (position == getCount() - PAGER_LAST_SPLIT_COUNT) {
            return FragmentNewsCustom.newInstance();
        } else if (position == getCount() - PAGER_LAST_SPLIT_COUNT + 1) {
            return new FragmentNewsDiscoverys();
        } else if (position == getCount() - PAGER_LAST_SPLIT_COUNT + 2) {
            return new FragmentNewsHeadLine();
        } else {
            // Position minus one is the channel index; channel_type "2" and "3" pick the picture
            // and video fragments, and any other value picks the general news fragment.
            NewsCateInfo info = arrTrade.get(position - PAGER_FIRST_SPLIT_COUNT);
            String tradeId = "" + info.getChannel_id();
            String typeStr = info.getChannel_type();
            if ("2".equals(typeStr)) {//图片新闻
                return FragmentNewsPicture.newInstance(tradeId, mAdvList);
            }else if ("3".equals(typeStr)){//视频新闻
                return FragmentNewsVideo.newInstance(tradeId, mAdvList);
            } else {
                return FragmentNews.newInstance(tradeId, mAdvList);
            }
        }
    }

    /**
     * 解决 getItem()中的fragment不能刷新的问题
     */
    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager discard and recreate every page on notifyDataSetChanged,
        // so changed channels or ads reach fresh fragments.
        return POSITION_NONE;
    }

}
