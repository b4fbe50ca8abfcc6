/*
 * Fills a four-across feature grid from ImageUrlInfo entries. Each cell shows a title, a subtitle
 * and a square image. The first four positions are tinted from COLORS, and later positions get a
 * shared translucent background. Tapping a cell opens the entry through IntentUtil.toIntent when a
 * network connection is present.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;

import java.util.List;

/**
 * 商城特色楼层（一行四个，标题、副标题和图，前四项各有底色）
 */
public class AdapterMailgGridViewThree extends BaseAdapter {
    /**
     * Indexed by position, so its length of four sets how many cells get their own colour.
     */
    private static final int[] COLORS = {R.color.color_speci_one, R.color.color_speci_two,
            R.color.color_speci_three, R.color.color_speci_four};
    private Context context;
    private List<ImageUrlInfo> mInfoList;

    public AdapterMailgGridViewThree(Context context, List<ImageUrlInfo> mInfoList) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mail_gridview_item_three, parent, false);
            holder = new ViewHolder();
            holder.mainLay = (LinearLayout) convertView.findViewById(R.id.mail_gvitem_three_lay);
            holder.titleTv = (TextView) convertView.findViewById(R.id.mail_gvitem_three_title_text);
            holder.contentTv = (TextView) convertView.findViewById(R.id.mail_gvitem_three_content_text);
            holder.imgIv = (ImageView) convertView.findViewById(R.id.mail_gvitem_three_img_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageUrlInfo info = mInfoList.get(position);
        holder.titleTv.setText(StringUtil.convertNull(info.getAdv_title()));
        holder.contentTv.setText(StringUtil.convertNull(info.getAdv_subtitle()));
        // For positions 0 to 3 the colour is used for both the background and the subtitle text.
        // From position 4 on, only the background is set.
        if (position < COLORS.length) {
            int color = context.getResources().getColor(COLORS[position]);
            holder.mainLay.setBackgroundColor(color);
            holder.contentTv.setTextColor(color);
        } else {
            holder.mainLay.setBackgroundColor(context.getResources().getColor(R.color.color_titlebar_maincolor_trans));
        }
        // Image side: screen width less three 1dp gaps, divided by four columns, minus 10dp on
        // each side. At 1080 px and 3x density: (1080 - 9) / 4 = 267, then 267 - 60 = 207 px.
        int size = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 1) * 3) / 4 - Util.dip2px(context, 10) * 2;
        holder.imgIv.getLayoutParams().width = size;
        holder.imgIv.getLayoutParams().height = size;
        Glide.with(context.getApplicationContext()).load(info.getAdv_content())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().fitCenter()
                .error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.imgIv);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection the tap does nothing.
                if (!NetUtil.hasNetConnect(context)) return;
                IntentUtil.toIntent(context, info);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout mainLay;
        private TextView titleTv, contentTv;
        private ImageView imgIv;
    }
}
