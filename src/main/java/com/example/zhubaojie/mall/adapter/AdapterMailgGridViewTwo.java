/*
 * Binds a list of ImageUrlInfo entries into grid cells, each showing a square image with its title
 * underneath. getView reuses a recycled cell through the ViewHolder kept in its tag. It sizes the
 * image from the screen width and the total item count, then loads the image with Glide. It also
 * attaches a click listener that hands the entry to IntentUtil.toIntent, but only while a network
 * connection is present.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
 * 商城楼层小图（一行三到四个，图下标题）
 */
public class AdapterMailgGridViewTwo extends BaseAdapter {
    private Context context;
    private List<ImageUrlInfo> mInfoList;

    public AdapterMailgGridViewTwo(Context context, List<ImageUrlInfo> mInfoList) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mail_gridview_item_two, parent, false);
            holder = new ViewHolder();
            holder.imgIv = (ImageView) convertView.findViewById(R.id.mail_gvitem_two_img);
            holder.titleTv = (TextView) convertView.findViewById(R.id.mail_gvitem_two_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ImageUrlInfo info = mInfoList.get(position);
        int num = getCount();
        // The column count follows the item count: up to 4 items get one column each, 5 to 7 items
        // use 3 columns, and 8 or more use 4. For example, 6 items give 3 columns and 2 items give
        // 2.
        int columns = num > 4 ? (num >= 8 ? 4 : 3) : num;
        // The image side is (screen width − 1 dp for each gap between columns) / columns − 10 dp
        // on each side. On a 1080 px screen where dip2px returns 3 for 1 dp and 30 for 10 dp, 3
        // columns give (1080 − 6) / 3 − 60 = 298 px.
        int size = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 1) * (columns - 1)) / columns
                - Util.dip2px(context, 10) * 2;
        holder.imgIv.getLayoutParams().width = size;
        holder.imgIv.getLayoutParams().height = size;
        holder.titleTv.setText(StringUtil.convertNull(info.getAdv_title()));
        Glide.with(context.getApplicationContext()).load(info.getAdv_content())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().fitCenter()
                .error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.imgIv);
        // The listener is replaced on every bind so a recycled cell opens the entry it now shows.
        // A tap does nothing while there is no network connection.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.hasNetConnect(context)) return;
                IntentUtil.toIntent(context, info);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgIv;
        private TextView titleTv;
    }
}
