/*
 * Shows a list of provinces as single text rows, one per ShengInfo, reusing recycled rows through
 * a ViewHolder kept in the view tag.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lib.common.bean.ShengInfo;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;

import java.util.List;

/**
 * 省份列表
 *
 */
public class AdapterSheng extends BaseAdapter {

    private Context context;
    private List<ShengInfo> mList;

    public AdapterSheng(Context context,  List<ShengInfo> list) {
        this.context = context;
        mList= list;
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

            // Inflated with a null parent, so layout params on the root of listview_item_only_text
            // are not applied.
            convertView=LayoutInflater.from(context).inflate(R.layout.listview_item_only_text, null);

            holder.itemTv=(TextView) convertView.findViewById(R.id.item_only_text);
            
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }

        // Each entry must be non-null; a null province name goes through StringUtil.convertNull
        // before display.
        holder.itemTv.setText(StringUtil.convertNull(mList.get(position).getShengName()));

        return convertView;

    }

    /**
     * Caches the single text view so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView itemTv;
    }

}
