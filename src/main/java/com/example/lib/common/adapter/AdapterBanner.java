/*
 * Supplies ViewPager pages for a banner carousel; each page is an image inflated from a layout,
 * loaded by Glide from the item's adv_content string, and opens IntentUtil.toIntent when tapped.
 * getCount multiplies the list size by 50 when there are at least two entries, and instantiateItem
 * folds any page position back with a modulo, so swiping appears to loop. destroyItem and
 * isViewFromObject use the inflated View itself as the page key.
 */
package com.example.lib.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.R;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.Util;

import java.util.List;

public class AdapterBanner extends PagerAdapter{

    private List<ImageUrlInfoNews> ggInfoList;

    private Context context;

    private LayoutInflater inflater;

    //屏幕宽度，用来调整图片宽高比
    private int mScreenWidth;

    public AdapterBanner(Context context,List<ImageUrlInfoNews> ggInfoList){
        this.context = context;

        this.ggInfoList = ggInfoList;

        inflater = LayoutInflater.from(context);

        // Read once at construction; every page is sized from this value, so a later width change
        // is not picked up.
        mScreenWidth = IntentUtil.getScreenWidth();
    }

    @Override
    public int getCount() {
        int size = ggInfoList.size();
        // With 3 entries this reports 150 pages; with 0 or 1 it reports the real size, so a single
        // banner does not scroll.
        return ( size >= 2 ) ? size * 50 : size;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.adapter_item_only_img,container,false);

        ImageView ivPic = (ImageView) view.findViewById(R.id.adapter_item_only_img_img);

        // The modulo maps the inflated page index onto the real list, e.g. page 149 with 3 entries
        // gives index 2.
        final ImageUrlInfoNews info = ggInfoList.get(position % ggInfoList.size());

        // A null entry still yields a page, just an empty one with no image and no click action.
        if(info != null){
            String temp = info.getAdv_content();


            int bannerHeight;
            if(mScreenWidth > 100){
                // Keeps a 151 by 76 width-to-height ratio; a 1080 px width gives 1080 * 76 / 151 =
                // 543 px in integer math.
                bannerHeight = mScreenWidth * 76 / 151;
            }else{
                bannerHeight = Util.dip2px(context, 200);
            }

            ivPic.getLayoutParams().width = mScreenWidth;
            ivPic.getLayoutParams().height = bannerHeight;
            // FIT_XY stretches the image into the fixed box, so the image's own proportions never
            // change the banner size.
            ivPic.setScaleType(ImageView.ScaleType.FIT_XY);

            // The application context keeps the request off the activity's lifecycle; the same
            // drawable shows while loading and on failure.
            Glide.with( context.getApplicationContext() )
                    .load( temp )
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .priority(Priority.HIGH)
                    .into(ivPic);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtil.toIntent(context,new ImageUrlInfo(info));
                }
            });
        }

        container.addView(view, 0);

        return view;
    }

}
