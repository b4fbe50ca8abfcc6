/*
 * Feeds a horizontal group-buy list: each cell shows the goods image, name, group price,
 * struck-through original price and group size. The image side is worked out once in the
 * constructor and applied only when a cell is first inflated, because it is the same for every
 * cell. Text, image and click listener are bound on every getView so a recycled cell shows the
 * current TBuyInfo. Tapping a cell opens ActivityPintuanGoodDetails for that goods and group.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ixlera.mall.bean.TBuyInfo;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityPintuanGoodDetails;

import java.util.List;

/**
 * 首页拼团横向列表
 */
public class AdapterMallPt extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private List<TBuyInfo> mPintuanList;
    private int mImgWidHei;

    public AdapterMallPt(Activity context, List<TBuyInfo> pintuanList) {
        this.context = context;
        this.mPintuanList = pintuanList;
        inflater = LayoutInflater.from(context);
        // The side is (screen width − 3 × 1 dp) × 2 / 7, multiplied before dividing so the integer
        // division loses less. For a 1080 px screen with 1 dp = 3 px this is (1080 − 9) × 2 / 7 =
        // 306 px, so about three and a half cells fit across the screen.
        mImgWidHei = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 1) * 3) * 2 / 7;
    }

    @Override
    public int getCount() {
        return mPintuanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPintuanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_mall_pt_gv_item, parent, false);
            holder = new ViewHolder();
            holder.imgIv = (ImageView) convertView.findViewById(R.id.mall_pt_gvitem_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.mall_pt_gvitem_name);
            holder.priceTv = (TextView) convertView.findViewById(R.id.mall_pt_gvitem_price);
            holder.oldPriceTv = (TextView) convertView.findViewById(R.id.mall_pt_gvitem_oldprice);
            holder.numTv = (TextView) convertView.findViewById(R.id.mall_pt_gvitem_num);
            // Sizing at inflate time is enough because mImgWidHei never changes after
            // construction.
            holder.imgIv.getLayoutParams().width = mImgWidHei;
            holder.imgIv.getLayoutParams().height = mImgWidHei;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TBuyInfo info = mPintuanList.get(position);
        String price = StringUtil.convertNull(info.getGoods_price());
        holder.nameTv.setText(StringUtil.convertNull(info.getGoods_name()));
        // The group price from pt_price, formatted through Util.convert2FloatString, is shown as
        // the current price at a 14 dp size argument. goods_price becomes the old price below it.
        ViewUtil.convertMoneyToTextView(holder.priceTv, Util.dip2px(context, 14), Util.convert2FloatString(info.getPt_price()));
        // An empty goods price leaves the old-price text blank instead of showing a lone ¥ sign.
        holder.oldPriceTv.setText("".equals(price) ? "" : "\u00a5" + price);
        holder.oldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // The group size text is the count converted from success_num followed by 人团.
        holder.numTv.setText(Util.convertString2Count(info.getSuccess_num()) + "人团");
        Glide.with(context.getApplicationContext()).load(info.getGoods_image())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().skipMemoryCache(true)
                .error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.imgIv);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityPintuanGoodDetails.class);
                // The details screen receives the goods id under "goodid" and the group-buy id
                // under "pintuanId"; both are read from the entry captured for this bind.
                intent.putExtra("goodid", info.getGoods_id());
                intent.putExtra("pintuanId", info.getPt_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgIv;
        private TextView nameTv, priceTv, oldPriceTv, numTv;
    }
}
