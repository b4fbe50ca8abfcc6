/*
 * Shows one tip line at the bottom of the home page as a single-item vlayout section laid out by
 * the SingleLayoutHelper passed in. The tip is fixed at construction and goes through
 * StringUtil.convertNull on every bind, and there is no setter, so showing different text needs a
 * new adapter.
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
 * 首页底部加载提示
 */
public class AdapterMallBotLoadMore extends DelegateAdapter.Adapter<AdapterMallBotLoadMore.LoadMoreHolder> {

    private Activity mContext;
    private String mTips;
    private SingleLayoutHelper mLayoutHelper;

    public AdapterMallBotLoadMore(Activity context, String tips, SingleLayoutHelper helper) {
        this.mContext = context;
        this.mTips = tips;
        this.mLayoutHelper = helper;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    @Override
    public LoadMoreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LoadMoreHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_mall_bot_load_more, parent, false));
    }

    @Override
    public void onBindViewHolder(LoadMoreHolder holder, int position) {
        holder.mTipsTv.setText(StringUtil.convertNull(mTips));
    }

    @Override
    public int getItemCount() {
        // The tip takes exactly one row whatever its text.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 10 keeps this row apart from the title (2), grid (3, 4) and image-row (5) sections.
        return 10;
    }

    static class LoadMoreHolder extends RecyclerView.ViewHolder {
        private TextView mTipsTv;

        public LoadMoreHolder(View itemView) {
            super(itemView);
            mTipsTv = (TextView) itemView.findViewById(R.id.mall_bot_load_more_tv);
        }
    }
}
