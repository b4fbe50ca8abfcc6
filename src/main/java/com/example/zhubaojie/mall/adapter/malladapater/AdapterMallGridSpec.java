/*
 * Binds a list of ImageUrlInfo entries to tiles in a vlayout grid section. Each tile shows a
 * title, a subtitle and a square image loaded with Glide. The constructor fixes the image side
 * once from the screen width. onCreateViewHolder inflates a tile, and onBindViewHolder fills it,
 * tints the first four tiles and wires the tap. The caller's GridLayoutHelper is handed back to
 * the DelegateAdapter unchanged, so the column layout is decided outside this class.
 */
package com.example.zhubaojie.mall.adapter.malladapater;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class AdapterMallGridSpec extends DelegateAdapter.Adapter<AdapterMallGridSpec.MallBigGridHolder>{

    private Activity context;
    private GridLayoutHelper mLayoutHelper;
    private List<ImageUrlInfo> mImageUrlList;
    private int mImageWidHei;
    private LayoutInflater inflater;

    public AdapterMallGridSpec(Activity context, GridLayoutHelper layoutHelper,List<ImageUrlInfo> list){
        this.context = context;
        this.mLayoutHelper = layoutHelper;
        // A null list is replaced by an empty one, so getItemCount returns 0 and onBindViewHolder
        // is never reached without a list.
        this.mImageUrlList = list == null ? new ArrayList<ImageUrlInfo>(): list;
        // The square image side in pixels is a quarter of the screen after three 1dp gaps, minus
        // 10dp on each side. At 1080px wide and 3px per dp this is (1080-9)/4 = 267, minus 60,
        // giving 207.
        mImageWidHei = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context,1)*3)/4-Util.dip2px(context,10)*2;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(MallBigGridHolder holder, final int position) {

        final ImageUrlInfo info = mImageUrlList.get(position);
        final String title = info.getAdv_title();
        // The subtitle field fills the second text line, and the content field supplies the image
        // URL.
        final String link = info.getAdv_subtitle();
        final String imgUrl = info.getAdv_content();

        holder.mTitleTv.setText(title);
        holder.mContentTv.setText(link);

        // The default background is set first because holders are recycled. Without it, a tile at
        // position 4 or later could keep the tint of a position it showed before.
        holder.mMainLay.setBackgroundColor(context.getResources().getColor(R.color.color_titlebar_maincolor_trans));
        // Only positions 0 to 3 get their own background and a matching subtitle color; every
        // later tile falls through to default.
        switch (position) {
            case 0:
                holder.mMainLay.setBackgroundColor(context.getResources().getColor(R.color.color_speci_one));
                holder.mContentTv.setTextColor(context.getResources().getColor(R.color.color_speci_one));
                break;
            case 1:
                holder.mMainLay.setBackgroundColor(context.getResources().getColor(R.color.color_speci_two));
                holder.mContentTv.setTextColor(context.getResources().getColor(R.color.color_speci_two));
                break;
            case 2:
                holder.mMainLay.setBackgroundColor(context.getResources().getColor(R.color.color_speci_three));
                holder.mContentTv.setTextColor(context.getResources().getColor(R.color.color_speci_three));
                break;
            case 3:
                holder.mMainLay.setBackgroundColor(context.getResources().getColor(R.color.color_speci_four));
                holder.mContentTv.setTextColor(context.getResources().getColor(R.color.color_speci_four));
                break;
            default:
                break;
        }
        // Width and height are written to the existing layout params before Glide loads, so the
        // image is fitted into the square computed in the constructor.
        final ViewGroup.LayoutParams imgLay = holder.mImgIv.getLayoutParams();
        imgLay.width = mImageWidHei;
        imgLay.height = mImageWidHei;
        Glide.with(IntentUtil.getContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate().fitCenter().error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans).into(holder.mImgIv);

        holder.mMainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network connection the tap is ignored silently; otherwise the whole
                // ImageUrlInfo is passed to IntentUtil.toIntent.
                if(!NetUtil.hasNetConnect(context)) return;
                IntentUtil.toIntent(context,info);
            }
        });
    }

    @Override
    public MallBigGridHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = inflater.inflate(R.layout.adapter_mail_gridview_item_three,parent,false);
        return new MallBigGridHolder(mView);
    }

    @Override
    public int getItemCount() {
        return mImageUrlList.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    static class MallBigGridHolder extends RecyclerView.ViewHolder{

        private LinearLayout mMainLay;
        private TextView mTitleTv;
        private TextView mContentTv;
        private ImageView mImgIv;

        public MallBigGridHolder(View itemView) {
            super(itemView);
            mMainLay = (LinearLayout) itemView.findViewById(R.id.mail_gvitem_three_lay);
            mTitleTv = (TextView) itemView.findViewById(R.id.mail_gvitem_three_title_text);
            mContentTv = (TextView) itemView.findViewById(R.id.mail_gvitem_three_content_text);
            mImgIv = (ImageView) itemView.findViewById(R.id.mail_gvitem_three_img_img);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every tile returns the same fixed view type, distinct from the 7, 8 and 9 returned by
        // the sibling mall adapters.
        return 6;
    }
}
