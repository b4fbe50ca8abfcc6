/*
 * Shows a single row holding an AutoVerScrTextView that cycles through the given ImageUrlInfo
 * list. onBindViewHolder wraps the list in an AutoVerScrTvAdapter, attaches it to the view and
 * starts it. A tapped entry is opened through IntentUtil.toIntent only while a network connection
 * is present.
 */
package com.example.zhubaojie.mall.adapter.malladapater;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.example.lib.common.adapter.AutoVerScrTvAdapter;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.view.AutoVerScrTextView;
import com.example.zhubaojie.mall.R;

import java.util.List;

public class AdapterMallHeadLine extends DelegateAdapter.Adapter<AdapterMallHeadLine.MallHeadLineHolder>{

    private Activity mContext;
    private SingleLayoutHelper mLayoutHelper;
    private List<ImageUrlInfo> mArtList;
    private LayoutInflater inflater;

    public AdapterMallHeadLine(Activity context,List<ImageUrlInfo> list,SingleLayoutHelper layoutHelper){
        this.mContext = context;
        this.mLayoutHelper = layoutHelper;
        // The list is kept as given, with no null check and no copy, so the caller's later changes
        // to it are seen by the next bind.
        this.mArtList = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onBindViewHolder(MallHeadLineHolder holder, int position) {
        //赋值
        AutoVerScrTvAdapter adapter = new AutoVerScrTvAdapter(mContext,mArtList,new AutoVerScrTvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view,ImageUrlInfo info) {
                if(!NetUtil.hasNetConnect(mContext)) return;
                IntentUtil.toIntent(mContext,info);
            }
        });
        holder.mArticleTv.setAdapter(adapter);
        holder.mArticleTv.start();
    }

    @Override
    public MallHeadLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MallHeadLineHolder(inflater.inflate(R.layout.adapter_mall_head_line,parent,false));
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, whatever the list size; the entries cycle inside that
        // row.
        return 1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    static class MallHeadLineHolder extends RecyclerView.ViewHolder{
        private AutoVerScrTextView mArticleTv;

        public MallHeadLineHolder(View itemView) {
            super(itemView);
            mArticleTv = (AutoVerScrTextView) itemView.findViewById(R.id.fram_mail_article_tv);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 7;
    }
}
