/*
 * Feeds a ViewPager with banner pages, one per ImageUrlInfo entry. Each page shows a full-width
 * image loaded with Glide, and tapping it hands the entry to IntentUtil.toIntent. With two or more
 * entries the pager reports fifty times as many pages as entries and maps each position back onto
 * the list by modulo, so the user can keep swiping through repeats. Each page is inflated fresh in
 * instantiateItem and removed in destroyItem. The page view itself is the pager's key object.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.List;

/**
 * 广告轮播适配器
 *
 */
public class AdapterGuanggao extends PagerAdapter {

    private Context context;
    private List<ImageUrlInfo> ggInfoList;
    private LayoutInflater inflater;

    public AdapterGuanggao(Context context, List<ImageUrlInfo> ggInfoList) {
        this.context = context;
        this.ggInfoList = ggInfoList;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Example: 3 banners give 150 pages, and page 149 shows entry 149 % 3 = 2. Zero or one
        // banner returns the plain size, so a single image does not repeat.
        int gsize = ggInfoList.size();
        if (gsize >= 2) {
            return gsize * 50;
        } else {
            return gsize;
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity with the view is the match
        // test.
        return view == object;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View mView = inflater.inflate(R.layout.adapter_item_only_img, container, false);
        ImageView mImageView = (ImageView) mView.findViewById(R.id.adapter_item_only_img_img);

        // Wraps any pager position onto the list. This is reached only when getCount is above
        // zero, so the list is not empty here.
        final ImageUrlInfo info = ggInfoList.get(position % ggInfoList.size());

        if (info != null) {

            String url_img = info.getAdv_content();
            int screen_width = AppConfigUtil.getScreenWidth();
            int screen_height = 0;

            // The height keeps a 151:76 width-to-height ratio with integer division, e.g. 1080 px
            // wide gives 1080*76/151 = 543 px. A width of 100 or less falls back to 200 dp.
            if (screen_width > 100) {
                screen_height = (screen_width * 76 / 151);
            } else {
                screen_height = Util.dip2px(context, 200);
            }

            mImageView.getLayoutParams().width = screen_width;
            mImageView.getLayoutParams().height = screen_height;
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context.getApplicationContext())
                    .load(url_img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .priority(Priority.HIGH)
                    .into(mImageView);

            mView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    IntentUtil.toIntent(context, info);

                }
            });

        }

        // The view is added even when the entry is null, so destroyItem finds a view to remove for
        // every page it was given.
        container.addView(mView, 0);
        return mView;
    }

}
