/*
 * Gives fixed image aspect ratios and derived view sizes, and interleaves ad entries into a news
 * list. Most ratio getters return constants, and the comment on each states which side is divided
 * by which. convertAdvListToNewsList keeps a static ad cursor, so consecutive pages share one
 * rotation, and the first page must be passed with isFirstPage set to restart it.
 */
package com.example.lib.common.util;

import android.content.Context;

import com.example.lib.common.R;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.request.Define;

import java.util.ArrayList;
import java.util.List;

/** 各类图片宽高比与通用尺寸 */
public class ResourceUtil {
    /**
     * Position in the ad rotation, shared by every call so that page two continues with the ad
     * after the last one used on page one.
     */
    private static int sAdvIndex;

    /** 通用广告图 高/宽 */
    public static float getNomalAdverWhRote() {
        return 0.4f;
    }

    /** 店铺招牌图 宽/高 */
    public static float getStoreBannerWhRote() {
        return 2f;
    }

    /** 店铺模板图 宽/高 */
    public static float getStoreModelImgWhRote() {
        return 0.5625f;
    }

    /** 资讯列表图片 宽/高 */
    public static double getNewsPictureWhRote() {
        return 1.5;
    }

    /** 分类格子图片边长 */
    public static int getCategoryItemWidthHeight(Context context) {
        // Three square cells share the screen width minus 60dp of gaps; for example, if 60dp were
        // 180px on a 1080px screen, each side would be (1080 − 180) / 3 = 300px.
        return (IntentUtil.getScreenWidth() - Util.dip2px(context, 60)) / 3;
    }

    /** 标题栏高度(px) */
    public static int getMyTitleBarHeight() {
        return IntentUtil.getContext().getResources().getDimensionPixelSize(R.dimen.titlebar_height);
    }

    /**
     * The input list must be non-null; each element is wrapped one-to-one in the same order.
     */
    public static List<ImageUrlInfo> convertImageUrlNewsToNomal(List<ImageUrlInfoNews> list) {
        List<ImageUrlInfo> result = new ArrayList<>();
        for (ImageUrlInfoNews info : list) {
            result.add(new ImageUrlInfo(info));
        }
        return result;
    }

    /** 每Define.ADV_INSERT_SPLIT条资讯后插入一条广告，广告轮流使用；isFirstPage时从第一条广告开始 */
    public static List<NewsListInfo> convertAdvListToNewsList(boolean isFirstPage, List<NewsListInfo> newsList, List<ImageUrlInfoNews> advList) {
        if (isFirstPage) {
            // Resetting only on the first page means a refresh starts again at the first ad, while
            // later pages carry on from where the previous page stopped.
            sAdvIndex = 0;
        }
        List<NewsListInfo> result = new ArrayList<>();
        for (int i = 0; i < newsList.size(); i++) {
            result.add(newsList.get(i));
            // (i + 1) counts news items from 1, so an ad follows item number split, 2·split, and
            // so on; with a null or empty ad list the news list is copied unchanged.
            if (advList != null && advList.size() > 0 && (i + 1) % Define.ADV_INSERT_SPLIT == 0) {
                NewsListInfo adv = new NewsListInfo();
                // The modulo wraps the cursor over the ad list, so with two ads A and B the
                // insertions go A, B, A, B, even across pages.
                adv.setAdvInfo(advList.get(sAdvIndex++ % advList.size()));
                result.add(adv);
            }
        }
        return result;
    }
}
