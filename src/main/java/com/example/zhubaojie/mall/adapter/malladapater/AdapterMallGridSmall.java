/*
 * Shows a floor's small items as a vlayout grid of square images, each with a title beneath it,
 * using the GridLayoutHelper passed in by the caller. The constructor picks a column count from
 * the item count and derives one square size from it. Each bind applies that size, then loads the
 * URL with Glide and fits the image inside the square. A null list is replaced by an empty one,
 * and a tap opens the entry through IntentUtil only while NetUtil reports a connection.
 */
package com.example.zhubaojie.mall.adapter.malladapater;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页楼层小图（一行三到四个，图下标题）
 */
public class AdapterMallGridSmall extends DelegateAdapter.Adapter<AdapterMallGridSmall.GridSmallHolder> {

    private Activity mContext;
    private GridLayoutHelper mLayoutHelper;
    private List<ImageUrlInfo> mImageList;
    private int mImgWidHei;

    public AdapterMallGridSmall(Activity context, GridLayoutHelper helper, List<ImageUrlInfo> list) {
        this.mContext = context;
        this.mLayoutHelper = helper;
        this.mImageList = list == null ? new ArrayList<ImageUrlInfo>() : list;
        int num = mImageList.size();
        // Up to 4 items get one column each; 5 to 7 items use 3 columns and 8 or more use 4, so 6
        // items fill two rows of 3.
        int columns = num > 4 ? (num < 8 ? 3 : 4) : num;
        // Cell width after the 1 dp gaps, minus 10 dp of margin on each side: with 1080 px, 3
        // columns, 1 dp = 3 px and 10 dp = 30 px, (1080 - 6) / 3 - 60 = 298 px.
        mImgWidHei = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 1) * (columns - 1)) / columns
                - Util.dip2px(context, 10) * 2;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public GridSmallHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GridSmallHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_mail_gridview_item_two, parent, false));
    }

    @Override
    public void onBindViewHolder(GridSmallHolder holder, int position) {
        final ImageUrlInfo info = mImageList.get(position);
        holder.mTitleTv.setText(StringUtil.convertNull(info.getAdv_title()));
        holder.mImgIv.getLayoutParams().width = mImgWidHei;
        // Width and height share one value, so the image slot stays square.
        holder.mImgIv.getLayoutParams().height = mImgWidHei;
        Glide.with(mContext.getApplicationContext()).load(info.getAdv_content())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().fitCenter()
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
        return 4;
    }

    static class GridSmallHolder extends RecyclerView.ViewHolder {
        private ImageView mImgIv;
        private TextView mTitleTv;

        public GridSmallHolder(View itemView) {
            super(itemView);
            mImgIv = (ImageView) itemView.findViewById(R.id.mail_gvitem_two_img);
            mTitleTv = (TextView) itemView.findViewById(R.id.mail_gvitem_two_title);
        }
    }
}
