/*
 * Shows floor banner images in a grid. Each image's width is computed as if the row holds
 * min(count, 2) images, and its height is a third of the screen width. A tap opens the entry's
 * target through IntentUtil.toIntent, but only when a network connection is present.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;

import java.util.List;

/**
 * 商城楼层大图（一行至多两张）
 */
public class AdapterMailgGridViewOne extends BaseAdapter {
    private Context context;
    private List<ImageUrlInfo> mInfoList;

    public AdapterMailgGridViewOne(Context context, List<ImageUrlInfo> mInfoList) {
        this.context = context;
        this.mInfoList = mInfoList;
    }

    @Override
    public int getCount() {
        return mInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imgIv;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mail_gridview_item_one, parent, false);
            imgIv = (ImageView) convertView.findViewById(R.id.mail_gvitem_one_img);
            // The tag holds the ImageView itself, because it is the only view the row needs to
            // update.
            convertView.setTag(imgIv);
        } else {
            imgIv = (ImageView) convertView.getTag();
        }
        final ImageUrlInfo info = mInfoList.get(position);
        // One item takes the full width and two or more share it with a 1dp gap. At 1080 px and 3x
        // density, two columns give (1080 - 3) / 2 = 538 px wide, and the height is 1080 / 3 = 360
        // px.
        int columns = Math.min(getCount(), 2);
        int screenWidth = ResourceUtil.getScreenWidth(context);
        imgIv.getLayoutParams().width = (screenWidth - Util.dip2px(context, 1) * (columns - 1)) / columns;
        imgIv.getLayoutParams().height = screenWidth / 3;
        Glide.with(context.getApplicationContext()).load(info.getAdv_content())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().centerCrop()
                .error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(imgIv);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the tap is silently ignored.
                if (!NetUtil.hasNetConnect(context)) return;
                IntentUtil.toIntent(context, info);
            }
        });
        return convertView;
    }
}
