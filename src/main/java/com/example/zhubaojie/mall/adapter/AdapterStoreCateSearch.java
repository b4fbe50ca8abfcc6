/*
 * Turns a list of CategorySecond entries into single-line text rows, each showing its gc_name.
 * Rows are reused through a holder kept in the tag. The white text color is set once per inflated
 * row, and the background selector is set on every bind.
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
import com.example.ixlera.mall.bean.CategorySecond;

import java.util.List;

public class AdapterStoreCateSearch extends BaseAdapter {
    private Context context;
    private List<CategorySecond> mList;

    public AdapterStoreCateSearch(Context context,List<CategorySecond> list) {
        this.context = context;
        this.mList=list;

    }

    /**
     * Caches the row's only TextView so that reused rows skip findViewById.
     */
    private class ViewHolder{
        private TextView itemTv;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder=new ViewHolder();
            view= LayoutInflater.from(context).inflate(R.layout.listview_item_only_text,null);

            holder.itemTv=(TextView)view.findViewById(R.id.item_only_text);
            // Done only when a row is inflated; reused rows keep the white color already set.
            holder.itemTv.setTextColor(context.getResources().getColor(R.color.color_white));

            view.setTag(holder);
        } else {
            view=convertView;
            holder=(ViewHolder)view.getTag();
        }

        // Set on each bind, so the selector applies to new and reused rows alike.
        view.setBackgroundResource(R.drawable.bg_maincolor_deeper_selector);

        CategorySecond categorySecond=mList.get(position);
        // Entries must be non-null; only a null name is converted before it reaches setText.
        String name= StringUtil.convertNull(categorySecond.getGc_name());
        holder.itemTv.setText(name);

        return view;
    }
}
