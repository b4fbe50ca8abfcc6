/*
 * Supplies the pages of a ViewPager that previews store templates, one page per map in mModelList.
 * Each page shows the value under "image" as a picture and the value under "name" as its title.
 * Each page is inflated fresh in instantiateItem, added to the container and returned as its own
 * key object. That is why isViewFromObject compares by identity and destroyItem simply removes
 * that view.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;

import java.util.List;
import java.util.Map;

/**
 * 店铺模板预览页：每页一张模板图（键 image）和名称（键 name），图高为传入的高度
 */
public class AdapterStoreStyle extends PagerAdapter {
    private Activity context;
    private List<Map<String, String>> mModelList;
    /**
     * The image height in pixels comes from the caller and is applied to every page; the width
     * comes from the layout.
     */
    private int mHeight;

    public AdapterStoreStyle(Activity context, List<Map<String, String>> modelList, int height) {
        this.context = context;
        this.mModelList = modelList;
        this.mHeight = height;
    }

    @Override
    public int getCount() {
        return mModelList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_store_style_item, container, false);
        ImageView imgIv = (ImageView) view.findViewById(R.id.store_style_item_img);
        TextView nameTv = (TextView) view.findViewById(R.id.store_style_item_name);
        Map<String, String> model = mModelList.get(position);
        nameTv.setText(StringUtil.convertNull(model.get("name")));
        imgIv.getLayoutParams().height = mHeight;
        Glide.with(context.getApplicationContext()).load(StringUtil.convertNull(model.get("image")))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
                .error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(imgIv);
        // The page has to be added to the container here, because the pager does not attach the
        // returned object itself.
        container.addView(view);
        return view;
    }
}
