/*
 * Supplies one full-screen page per image URL to a ViewPager. Each page inflates a PinchImageView
 * with a loading indicator over it, and the indicator is hidden once the main image is ready.
 * Tapping the image finishes the hosting activity with an exit animation. Each page view is added
 * in instantiateItem, returned as its own key, and removed in destroyItem.
 */
package com.example.zhubaojie.news.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.view.PinchImageView;
import com.example.zhubaojie.news.R;

import java.util.List;

public class AdapterShowNewsImage extends PagerAdapter {
    private Activity context;
    private List<String> imgurlList;
    public AdapterShowNewsImage(Activity context,List<String> imgurlList){
        this.context=context;
        this.imgurlList=imgurlList;
    }
    @Override
    public int getCount() {
        // A null URL list yields zero pages.
        return imgurlList==null?0:imgurlList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_show_news_img, container,false);
        PinchImageView mPinchImageView = (PinchImageView)view.findViewById(R.id.adapter_show_news_img_img);
        final ImageView loadingIv=(ImageView)view.findViewById(R.id.adapter_show_news_img_ld_iv) ;


        mPinchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // overridePendingTransition must follow finish to affect this exit; 0 means no
                // animation for the screen that comes back.
                context.finish();
                context.overridePendingTransition(0, R.anim.news_activity_news_show_image_open_exit);
            }
        });
        String imageUrl=imgurlList.get(position);

        // skipMemoryCache keeps these images out of the memory cache, while SOURCE still stores
        // the original on disk. onException returns false so Glide's default failure handling
        // runs, and the loading indicator stays visible.
        Glide.with(IntentUtil.getContext()).load(imageUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide still place the image into the PinchImageView
                        // after the indicator is hidden.
                        loadingIv.setVisibility(View.GONE);
                        return false;
                    }
                }).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mPinchImageView);

        Glide.with(IntentUtil.getContext()).load(R.drawable.news_bg_image_loading_gf)
                .placeholder(R.drawable.news_bg_image_loading_gf)
                .into(loadingIv);
        // Because the view itself is the page key, isViewFromObject can compare by identity.
        container.addView(view,0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
