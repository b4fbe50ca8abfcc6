/*
 * Feeds a store's full goods list to a RecyclerView in one of two layouts chosen by mLayoutType: 0
 * inflates the grid cell with a square image, and any other value inflates the single-column list
 * row. Both layouts share GoodListViewHolder. Its click callback reports a position that is looked
 * up in mGoodList to open ActivityGoodDetails. onBindViewHolder fills name, sales count, price and
 * image for whichever layout was created.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.interfa.AbsItemClickListener;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.zhubaojie.mall.view.GoodListViewHolder;

import java.util.List;

/**
 * 店铺首页全部商品：布局类型 0 为两列网格，1 为单列列表
 */
public class AdapterStoreIndexAllGood extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;
    private List<Good> mGoodList;
    /**
     * This layout mode is reported for every position, and it starts as the grid (0).
     */
    private int mLayoutType = 0;
    private int mGridImgWidHei;

    public AdapterStoreIndexAllGood(Activity context, List<Good> list) {
        this.context = context;
        this.mGoodList = list;
        // The grid image side is (screen width − 10 dp) / 2. On a 1080 px screen where 10 dp is 30
        // px this gives 525 px, two cells per row.
        mGridImgWidHei = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 10)) / 2;
    }

    /**
     * Only rows created or rebound after this call follow the new type, so rows already on screen
     * switch only once the adapter is refreshed.
     */
    public void setLayoutType(int layoutType) {
        this.mLayoutType = layoutType;
    }

    @Override
    public int getItemViewType(int position) {
        return mLayoutType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.adapter_item_index_good : R.layout.adapter_item_index_good_list;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        GoodListViewHolder holder = new GoodListViewHolder(view, new AbsItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Positions outside the list are ignored, so a negative or stale position reported
                // by the holder cannot cause an out-of-range lookup.
                if (position < 0 || position >= mGoodList.size()) return;
                Good good = mGoodList.get(position);
                Intent intent = new Intent();
                intent.setClass(context, ActivityGoodDetails.class);
                intent.putExtra("goodid", good.getGoods_id());
                // Besides the id, the whole Good is passed to the details screen under "gooditem".
                intent.putExtra("gooditem", good);
                context.startActivity(intent);
            }
        });
        // List rows keep the image size from their layout file; only grid cells are forced square.
        if (viewType == 0) {
            holder.imgIv.getLayoutParams().width = mGridImgWidHei;
            holder.imgIv.getLayoutParams().height = mGridImgWidHei;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        GoodListViewHolder holder = (GoodListViewHolder) viewHolder;
        Good good = mGoodList.get(position);
        holder.nameTv.setText(StringUtil.convertNull(good.getGoods_name()));
        // The sales text wraps the converted goods_salenum in 销量 … 件.
        holder.saleCountTv.setText("销量" + Util.convertSubscriptionCount(good.getGoods_salenum(), false) + "件");
        ViewUtil.convertMoneyToTextView(holder.priceTv, Util.dip2px(context, 14), StringUtil.convertNull(good.getGoods_price()));
        Glide.with(context.getApplicationContext()).load(good.getGoods_image())
                .skipMemoryCache(true).dontAnimate().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.imgIv);
    }

    @Override
    public int getItemCount() {
        return mGoodList.size();
    }
}
