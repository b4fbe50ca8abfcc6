/*
 * Shows each ImageUrlInfoNews entry as a list row with its title and a square image a third of the
 * screen wide. Tapping a row wraps that entry in an ImageUrlInfo and passes it to
 * IntentUtil.toIntent. Inflated rows are reused through a view holder kept in the view tag.
 */
package com.example.zhubaojie.news.adapter;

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
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;

import java.util.List;

public class AdapterNdTwgg extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is stored by reference, so later changes to it appear here after the
     * adapter is told to refresh.
     */
    private List<ImageUrlInfoNews> mInfoList;

    public AdapterNdTwgg(Context context, List<ImageUrlInfoNews> toWebList) {
        this.context = context;
        this.mInfoList = toWebList;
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
        // The id is just the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NdggViewHolder holder = null;

        // A new row is inflated and its child views are looked up once, then kept in the tag. A
        // recycled row gets them back from the tag without calling findViewById again.
        if (convertView == null) {
            holder = new NdggViewHolder();
            convertView =
                    LayoutInflater.from(context).inflate(R.layout.news_adapter_item_nd_gg, parent, false);

            holder.mNameTv = (TextView) convertView.findViewById(R.id.adapter_item_ndgg_name);
            holder.mImgIv = (ImageView) convertView.findViewById(R.id.adapter_item_ndgg_img);

            convertView.setTag(holder);
        } else {
            holder = (NdggViewHolder) convertView.getTag();
        }

        final ImageUrlInfoNews iui = mInfoList.get(position);
        String advTitle = iui.getAdv_title();
        final String imgUrl = iui.getAdv_content();
        holder.mNameTv.setText(advTitle);
        // 图片宽高为屏幕宽度的三分之一减去 10dp
        int screenWidth = ResourceUtil.getScreenWidth(context);
        ViewGroup.LayoutParams layoutParams = holder.mImgIv.getLayoutParams();
        // The same value goes to width and height, so the image is square. For example, with a
        // 1080 px screen and Util.dip2px returning 30 for 10 dp, both sides are 1080 / 3 - 30 =
        // 330 px.
        layoutParams.width = screenWidth / 3 - Util.dip2px(context, 10);
        holder.mImgIv.getLayoutParams().height = screenWidth / 3 - Util.dip2px(context, 10);

        // The application context keeps the load from being tied to one screen. The transparent
        // placeholder and error drawable stop a recycled row from briefly showing its previous
        // image.
        Glide.with(context.getApplicationContext())
                .load(imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans)
                .into(holder.mImgIv);

        // The listener is set again on every bind so that it captures this position's entry; a
        // recycled row must not open the entry it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageUrlInfo imageUrlInfo = new ImageUrlInfo(iui);
                IntentUtil.toIntent(context, imageUrlInfo);
            }
        });

        return convertView;
    }

    /**
     * Caches the two child views of one row.
     */
    private class NdggViewHolder {
        private ImageView mImgIv;
        private TextView mNameTv;
    }
}
