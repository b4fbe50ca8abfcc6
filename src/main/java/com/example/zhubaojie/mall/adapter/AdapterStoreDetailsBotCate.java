/*
 * Fills a bottom menu of store categories, one fixed-height text row per StoreCategoryRoot showing
 * its stc_name. The list may be null, in which case getCount reports zero. Rows are reused through
 * a holder kept in the view tag, and each row's text view gets its height when the row is first
 * inflated.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.StoreCategoryRoot;

import java.util.List;

/**
 * 店铺展示内容底部菜单适配器
 */
public class AdapterStoreDetailsBotCate extends BaseAdapter {
    private LayoutInflater inflater;
    private List<StoreCategoryRoot>mCateList;

    /**
     * The value Util.dip2px gives for 40, computed once in the constructor and applied to every
     * newly inflated row.
     */
    private int itemHeight;

    public AdapterStoreDetailsBotCate(Activity activity,List<StoreCategoryRoot>list){
        inflater=LayoutInflater.from(activity);
        this.mCateList=list;

        itemHeight= Util.dip2px(activity,40);
    }

    @Override
    public int getCount() {
        return null==mCateList?0:mCateList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCateList.get(position);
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
            // Inflating against the parent without attaching gives the root its layout params from
            // the XML and leaves attaching to the list.
            view=inflater.inflate(R.layout.adapter_store_details_bot_cate,parent,false);
            holder.mTextView=(TextView)view.findViewById(R.id.adapter_store_details_bot_cate_tv);
            // Set only on inflation; reused rows already carry the height.
            holder.mTextView.getLayoutParams().height=itemHeight;

            view.setTag(holder);
        } else {
            view=convertView;
            holder=(BotCatHolder)view.getTag();
        }

        StoreCategoryRoot category=mCateList.get(position);
        // A null category leaves the text that the reused row already showed.
        if(category!=null){
            String stc_name= StringUtil.convertNull(category.getStc_name());
            holder.mTextView.setText(stc_name);
        }
        return view;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class BotCatHolder{
        private TextView mTextView;
    }
}
