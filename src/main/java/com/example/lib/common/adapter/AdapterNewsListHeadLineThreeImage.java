/*
 * Displays a list of image URLs as square thumbnails, sized in the constructor so three fit across
 * the screen. Each tap opens the image viewer on the whole list, starting at the tapped image.
 */
package com.example.lib.common.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.R;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;

import java.util.List;

/**
 * 新闻详情-格式化内容图片组
 */

public class AdapterNewsListHeadLineThreeImage extends RecyclerView.Adapter<AdapterNewsListHeadLineThreeImage.NewsListHeadLineHolderImage> {
    private List<String> mImageList;
    private Activity context;
    /**
     * Side length in pixels shared by every holder and used for both width and height.
     */
    private int mMoreImageWidHei;

    private LayoutInflater inflater;

    public AdapterNewsListHeadLineThreeImage(Activity context, List<String> list) {
        this.context = context;
        this.mImageList = list;
        inflater = LayoutInflater.from(context);

        //三张图片平分屏幕宽度（减去内边距和图片间距）
        int screenWidth = ResourceUtil.getScreenWidth(context);
        // Takes the screen width, subtracts 14 dp of padding on each side and two 2 dp gaps, and
        // splits the rest three ways. On a 1080 px screen where dip2px returns 42 and 6, (1080 -
        // 84 - 12) / 3 = 328 px, and integer division drops any remainder.
        mMoreImageWidHei = (screenWidth - Util.dip2px(context, 14) * 2 - Util.dip2px(context, 2) * 2) / 3;
    }

    @Override
    public NewsListHeadLineHolderImage onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsListHeadLineHolderImage(inflater.inflate(R.layout.adapter_item_newslist_headline_three_image, parent, false), mMoreImageWidHei);
    }

    @Override
    public void onBindViewHolder(NewsListHeadLineHolderImage viewHolder, final int position) {
        // Loads through the application context rather than the activity. Each URL passes through
        // convertNewsImageUrl first, and all cache variants are kept on disk.
        Glide.with(context.getApplicationContext())
                .load(StringUtil.convertNewsImageUrl(mImageList.get(position)))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.news_image_loading_bg)
                .placeholder(R.drawable.news_image_loading_bg)
                .into(viewHolder.mImageIv);

        viewHolder.mImageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands over the full list and the tapped index so the viewer can page through
                // every image.
                IntentUtil.intentToShowNewsImage(context, mImageList, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return mImageList == null ? 0 : mImageList.size();
    }

    static class NewsListHeadLineHolderImage extends RecyclerView.ViewHolder {

        private ImageView mImageIv;

        public NewsListHeadLineHolderImage(View view, int imageWidHei) {
            super(view);

            mImageIv = (ImageView) view.findViewById(R.id.adapter_item_newslist_headline_three_image_iv);

            // Forces the image view square before layout, overriding the size from the layout
            // file.
            mImageIv.getLayoutParams().width = imageWidHei;
            mImageIv.getLayoutParams().height = imageWidHei;
        }
    }
}
