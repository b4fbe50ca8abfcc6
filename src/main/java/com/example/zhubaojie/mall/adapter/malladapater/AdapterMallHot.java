/*
 * Lays out a grid of goods and opens the goods detail screen when a tile is tapped. Each tile
 * shows a square image, a name and a formatted price. The constructor computes the image side
 * once, onCreateViewHolder inflates a tile, and onBindViewHolder fills it from the Good at that
 * position. The column arrangement comes from the GridLayoutHelper given by the caller and
 * returned by onCreateLayoutHelper.
 */
package com.example.zhubaojie.mall.adapter.malladapater;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.ixlera.mall.bean.Good;

import java.util.List;

public class AdapterMallHot extends DelegateAdapter.Adapter<AdapterMallHot.MallHotHolder>{

    private Activity context;
    private GridLayoutHelper mHelper;
    private List<Good> mGoodList;
    private LayoutInflater inflater;
    private int mImgWidHei;

    public AdapterMallHot(Activity context,GridLayoutHelper helper,List<Good> list){
        this.context = context;
        this.mHelper = helper;
        // The list is stored without a null check, so getItemCount and onBindViewHolder expect a
        // non-null list.
        this.mGoodList = list;
        inflater = LayoutInflater.from(context);
        // The image side is half the screen width after removing 4dp. At 1080px and 3px per dp
        // this is (1080-12)/2 = 534.
        mImgWidHei = (ResourceUtil.getScreenWidth(context)-Util.dip2px(context,4))/2;
    }

    @Override
    public void onBindViewHolder(MallHotHolder holder, int position) {
        final Good good = mGoodList.get(position);
                final String imageUrl = good.getGoods_image();
                final String name = StringUtil.convertNull(good.getGoods_name());
                final String price = StringUtil.convertNull(good.getGoods_price());

        holder.nameTv.setText(name);
        // The price text size is passed in pixels, converted from 16dp.
        ViewUtil.convertMoneyToTextView(holder.priceTv,Util.dip2px(context,16),price);

        // The params are resized on every bind so a recycled tile keeps the square size. The Glide
        // load that follows skips the memory cache and center-crops into that square, showing the
        // same drawable while loading and on error.
        ViewGroup.LayoutParams imgLay = holder.imgIv.getLayoutParams();
                imgLay.width = mImgWidHei;
                imgLay.height = mImgWidHei;
                //加载图片
                Glide.with(context.getApplicationContext()).load(imageUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .skipMemoryCache(true).dontAnimate().centerCrop().error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans).into(holder.imgIv);

        //热销点击
        holder.mMainLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the id and the whole Good are sent as extras; putting the Good into an
                // Intent requires it to be Serializable or Parcelable.
                String goodid = good.getGoods_id();
                Intent intent = new Intent();
                intent.setClass(context,ActivityGoodDetails.class);
                intent.putExtra("goodid",goodid);
                intent.putExtra("gooditem",good);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public MallHotHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MallHotHolder(inflater.inflate(R.layout.adapter_item_mail_good,parent,false));
    }

    @Override
    public int getItemCount() {
        return mGoodList.size();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mHelper;
    }

    static class MallHotHolder extends RecyclerView.ViewHolder{

        private RelativeLayout mMainLay;
        private ImageView imgIv;
        private TextView nameTv,priceTv;

        public MallHotHolder(View view){
            super(view);
            mMainLay = (RelativeLayout) view.findViewById(R.id.adapter_item_mall_main_lay);
            imgIv = (ImageView) view.findViewById(R.id.adapter_item_mail_good_img);
            nameTv = (TextView) view.findViewById(R.id.adapter_item_mail_good_name);
            priceTv = (TextView) view.findViewById(R.id.adapter_item_mail_good_price);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // All goods tiles share one fixed view type, distinct from the 6, 7 and 8 used by the
        // other mall adapters.
        return 9;
    }
}
