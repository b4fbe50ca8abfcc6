/*
 * Lays out a floor's large images in a vlayout grid section, one or two per row, each loaded with
 * Glide and center-cropped. The constructor fixes one cell size for the whole list from the screen
 * width and the item count, so each bind only applies the stored size before loading the URL. A
 * null list is replaced by an empty one, so counting and binding never touch null. A tap opens the
 * entry through IntentUtil only while NetUtil reports a connection.
 */
package com.example.zhubaojie.mall.adapter.malladapater;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页楼层大图（一行至多两张）
 */
public class AdapterMallGridBig extends DelegateAdapter.Adapter<AdapterMallGridBig.GridBigHolder> {

    private Activity mContext;
    private GridLayoutHelper mLayoutHelper;
    private List<ImageUrlInfo> mImageList;
    private int mImgWidth;
    private int mImgHeight;

    public AdapterMallGridBig(Activity context, GridLayoutHelper helper, List<ImageUrlInfo> list) {
        this.mContext = context;
        this.mLayoutHelper = helper;
        this.mImageList = list == null ? new ArrayList<ImageUrlInfo>() : list;
        // One image fills the row; two or more share it in two columns.
        int columns = Math.min(mImageList.size(), 2);
        int screenWidth = ResourceUtil.getScreenWidth(context);
        // One 1 dp divider is subtracted per gap between columns before dividing: with a 1080 px
        // screen, 2 columns and dip2px returning 3 for 1 dp, (1080 - 3) / 2 = 538 px.
        mImgWidth = (screenWidth - Util.dip2px(context, 1) * (columns - 1)) / columns;
        // The height is a third of the screen width whatever the column count, for example 360 px
        // on a 1080 px screen.
        mImgHeight = screenWidth / 3;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public GridBigHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridBigHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_mail_gridview_item_one, parent, false));
    }

    @Override
    public void onBindViewHolder(GridBigHolder holder, int position) {
        final ImageUrlInfo info = mImageList.get(position);
        holder.mImgIv.getLayoutParams().width = mImgWidth;
        holder.mImgIv.getLayoutParams().height = mImgHeight;
        Glide.with(mContext.getApplicationContext()).load(info.getAdv_content())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().centerCrop()
                .error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.mImgIv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetUtil.hasNetConnect(mContext)) return;
                IntentUtil.toIntent(mContext, info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mImageList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 3;
    }

    static class GridBigHolder extends RecyclerView.ViewHolder {
        private ImageView mImgIv;

        public GridBigHolder(View itemView) {
            super(itemView);
            mImgIv = (ImageView) itemView.findViewById(R.id.mail_gvitem_one_img);
        }
    }
}
