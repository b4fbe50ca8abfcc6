/*
 * Binds a list of ImageUrlInfo entries as one row of equal-width images in a vlayout section laid
 * out by the ColumnLayoutHelper passed in. Each bind sizes the image from the screen width and the
 * item count, then loads its URL with Glide. A tap opens the entry through IntentUtil, but only
 * while NetUtil reports a connection. The list is held by reference, so the count and each cell's
 * width follow what the caller's list holds at bind time.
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
import com.alibaba.android.vlayout.layout.ColumnLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;

import java.util.List;

/**
 * 首页爆款：一行等宽的几张图
 */
public class AdapterMallBk extends DelegateAdapter.Adapter<AdapterMallBk.MallBkHolder> {

    private Activity mContext;
    private List<ImageUrlInfo> mImageList;
    private ColumnLayoutHelper mLayoutHelper;

    public AdapterMallBk(Activity context, List<ImageUrlInfo> list, ColumnLayoutHelper helper) {
        this.mContext = context;
        this.mImageList = list;
        this.mLayoutHelper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public MallBkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MallBkHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_item_only_img, parent, false));
    }

    @Override
    public void onBindViewHolder(MallBkHolder holder, int position) {
        final ImageUrlInfo info = mImageList.get(position);
        // Splits the full screen width evenly, so 1080 px with 4 items gives 270 px each; binds
        // only happen when the list is non-empty, so the count here is at least 1.
        int width = ResourceUtil.getScreenWidth(mContext) / getItemCount();
        holder.mImgIv.getLayoutParams().width = width;
        // The height ignores the item count: it is a third of the screen width scaled by 54/43,
        // with integer division at each step, so 1080 gives 360 and then 19440 / 43 = 452 px.
        holder.mImgIv.getLayoutParams().height = ResourceUtil.getScreenWidth(mContext) / 3 * 54 / 43;
        holder.mImgIv.setScaleType(ImageView.ScaleType.FIT_XY);
        Glide.with(mContext.getApplicationContext()).load(info.getAdv_content())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().priority(Priority.HIGH)
                .error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.mImgIv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap without a connection is dropped with no feedback.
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
        // Every row of this section shares type 5; the other home-page sections here use 2, 3, 4
        // and 10.
        return 5;
    }

    static class MallBkHolder extends RecyclerView.ViewHolder {
        private ImageView mImgIv;

        public MallBkHolder(View itemView) {
            super(itemView);
            mImgIv = (ImageView) itemView.findViewById(R.id.adapter_item_only_img_img);
        }
    }
}
