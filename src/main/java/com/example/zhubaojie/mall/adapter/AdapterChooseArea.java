/*
 * Shows area names as plain rows. The entry whose isChoosed flag is set is colored in the main
 * title-bar color, and the rest in the normal text color. The adapter only reflects the flags:
 * changing the choice is up to whoever owns mList, who must then call notifyDataSetChanged.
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
import com.example.ixlera.mall.bean.AreaString;

import java.util.List;

public class AdapterChooseArea extends BaseAdapter {
    private Context context;
    private List<AreaString> mList;
    public AdapterChooseArea(Context context, List<AreaString> mList) {
        super();
        this.context = context;
        this.mList = mList;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_choose_area, viewGroup, false);
            viewHolder.itemTv = view.findViewById(R.id.item_choose_area_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        AreaString areaString=mList.get(i);
        // A color is set in both branches on every bind, so a recycled row never keeps the
        // highlight of the item it showed before.
        if(areaString.isChoosed()){
            viewHolder.itemTv.setTextColor(context.getResources().getColor(R.color.color_titlebar_maincolor));
        }else {
            viewHolder.itemTv.setTextColor(context.getResources().getColor(R.color.color_nomal_textcolor));
        }
        viewHolder.itemTv.setText(StringUtil.convertNull(areaString.getAreaName()));
        return view;
    }
    private class ViewHolder{
        private TextView itemTv;
    }
}
