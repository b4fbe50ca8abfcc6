/*
 * Lists counties by name in a text-only row layout, taking each name from XianInfo.getXianName.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lib.common.bean.XianInfo;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;

import java.util.List;

/**
 * 县级列表
 */
public class AdapterXian extends BaseAdapter {
    private Activity context;
    private List<XianInfo> mList;

    public AdapterXian(Activity context, List<XianInfo> list) {
        this.context = context;
        this.mList = list;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_only_text, parent, false);
            // The TextView is stored directly as the tag, so no holder class is needed. Each bind
            // sets the name on the reused view after passing it through StringUtil.convertNull.
            convertView.setTag(convertView.findViewById(R.id.item_only_text));
        }
        ((TextView) convertView.getTag()).setText(StringUtil.convertNull(mList.get(position).getXianName()));
        return convertView;
    }
}
