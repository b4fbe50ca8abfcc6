/*
 * Shows search history entries as single text rows, reusing recycled rows through a ViewHolder in
 * the view tag. A type 1 search is shown as the quoted key followed by 店铺 (store), any other type
 * as the plain key.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.SearchHistory;

import java.util.List;

/**
 * 搜索历史列表
 *
 */
public class AdapterSearchHistory extends BaseAdapter {

    private Context context;
    private List<SearchHistory> mList;

    public AdapterSearchHistory(Context context,  List<SearchHistory> list) {
        this.context = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;

        if(convertView == null){

            holder = new ViewHolder();

            // Inflated with a null parent, so layout params on the layout's root are not applied.
            convertView=LayoutInflater.from(context).inflate(R.layout.adapter_search_history, null);

            holder.itemTv = (TextView) convertView.findViewById(R.id.item_history_text);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        SearchHistory searchInfo=mList.get(position);

        if(searchInfo!=null){

            // 1搜索门店
            boolean isType=searchInfo.getSearchType() == 1 ;

            String keyStr=StringUtil.convertNull(searchInfo.getSearchKey());
            
            // E.g. key abc with type 1 shows "abc" 店铺; with type 0 it shows abc.
            holder.itemTv.setText(isType?"\""+keyStr+"\" 店铺":keyStr);

        }
        
        // Set outside the null check, so every row, including one for a null entry, gets the
        // pressed-state background.
        convertView.setBackgroundResource(R.drawable.bg_trans_greyf2_selector);

        return convertView;

    }

    private class ViewHolder {
        private TextView itemTv;
    }

}
