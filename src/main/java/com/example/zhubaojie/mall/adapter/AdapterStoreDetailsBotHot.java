/*
 * Works the same way as the category menu but for store hot activities: each StoreHotActi becomes
 * a fixed-height row showing its title, using the category row layout and view ids. A null list
 * gives zero rows, and rows are reused through the holder kept in the tag.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lib.common.util.Util;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.StoreHotActiBean;

import java.util.List;

/**
 * 店铺热点活动底部分类
 */
public class AdapterStoreDetailsBotHot extends BaseAdapter {
    private LayoutInflater inflater;
    private List<StoreHotActiBean.StoreHotActi> mHotList;
    /**
     * The value Util.dip2px gives for 40, computed once and applied to the text view of each newly
     * inflated row.
     */
    private int itemHeight;

    public AdapterStoreDetailsBotHot(Activity activity, List<StoreHotActiBean.StoreHotActi> list){
        inflater= LayoutInflater.from(activity);
        this.mHotList=list;
        itemHeight= Util.dip2px(activity,40);
    }

    @Override
    public int getCount() {
        return null==mHotList?0:mHotList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHotList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        BotCatHolder holder;
        if (convertView == null) {
            holder=new BotCatHolder();
            // Shares adapter_store_details_bot_cate with the category menu, so both menus build
            // their rows from the same layout.
            view=inflater.inflate(R.layout.adapter_store_details_bot_cate,parent,false);
            holder.mTextView=(TextView)view.findViewById(R.id.adapter_store_details_bot_cate_tv);
            // Set only on inflation; reused rows already carry the height.
            holder.mTextView.getLayoutParams().height=itemHeight;

            view.setTag(holder);
        } else {
            view=convertView;
            holder=(BotCatHolder)view.getTag();
        }

        StoreHotActiBean.StoreHotActi storeHotActi=mHotList.get(position);
        if(storeHotActi!=null){
            // The title is set as returned, without the convertNull step the category adapter
            // applies.
            String title=storeHotActi.getTitle();
            holder.mTextView.setText(title);
        }
        return view;
    }

    /**
     * Holds the single text view; it is a separate class from the category adapter's holder of the
     * same name.
     */
    private static class BotCatHolder{
        private TextView mTextView;
    }
}
