/*
 * Renders one floor heading of the home page as a single-item vlayout section, using the
 * SingleLayoutHelper supplied by the caller. The title is captured once in the constructor and
 * written into the inflated TextView through StringUtil.convertNull on each bind, so the heading
 * cannot change without a new adapter.
 */
package com.example.zhubaojie.mall.adapter.malladapater;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;

/**
 * 首页楼层标题
 */
public class AdapterMallFloorTitle extends DelegateAdapter.Adapter<AdapterMallFloorTitle.FloorTitleHolder> {

    private Activity mContext;
    private String mTitle;
    private SingleLayoutHelper mLayoutHelper;

    public AdapterMallFloorTitle(Activity context, String title, SingleLayoutHelper helper) {
        this.mContext = context;
        this.mTitle = title;
        this.mLayoutHelper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public FloorTitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FloorTitleHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_mall_floor_title, parent, false));
    }

    @Override
    public void onBindViewHolder(FloorTitleHolder holder, int position) {
        holder.mTitleTv.setText(StringUtil.convertNull(mTitle));
    }

    @Override
    public int getItemCount() {
        // A single row, whatever the title holds.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 sets title rows apart from the image grids (3, 4), the equal-width row (5) and
        // the bottom tip (10).
        return 2;
    }

    static class FloorTitleHolder extends RecyclerView.ViewHolder {
        private TextView mTitleTv;

        public FloorTitleHolder(View itemView) {
            super(itemView);
            mTitleTv = (TextView) itemView.findViewById(R.id.mall_floor_title_tv);
        }
    }
}
