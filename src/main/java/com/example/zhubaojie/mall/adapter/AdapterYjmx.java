/*
 * Binds fund-detail entries into rows with a description, a time and a signed, colour-coded
 * amount. getView reuses rows through a ViewHolder and works out the time text and the amount's
 * sign and colour fresh on every bind, so nothing carries over between entries.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.ixlera.mall.bean.YjMingxiBean;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.mall.R;

import java.util.List;

/**
 * 资金明细
 */
public class AdapterYjmx extends BaseAdapter {
    private Activity context;
    private List<YjMingxiBean.YjMingxiInfo> mList;

    public AdapterYjmx(Activity context, List<YjMingxiBean.YjMingxiInfo> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_yjmx, parent, false);
            holder = new ViewHolder();
            holder.descTv = (TextView) convertView.findViewById(R.id.yjmx_desc_tv);
            holder.timeTv = (TextView) convertView.findViewById(R.id.yjmx_time_tv);
            holder.amountTv = (TextView) convertView.findViewById(R.id.yjmx_amount_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        YjMingxiBean.YjMingxiInfo info = mList.get(position);
        String time = StringUtil.convertNull(info.getLg_add_date());
        // When lg_add_date is empty, the time falls back to lg_add_time formatted by
        // Util.convertTimeLong2String.
        if ("".equals(time)) {
            time = Util.convertTimeLong2String(info.getLg_add_time());
        }
        String amount = StringUtil.convertNull(info.getLg_av_amount());
        // Zero and positive amounts count as income.
        boolean isIn = Util.convert2Float(amount) >= 0;
        holder.descTv.setText(StringUtil.convertNull(info.getLg_desc()));
        holder.timeTv.setText(time);
        // Income gets a leading + unless it already has one. For example, "12.50" shows as
        // "+12.50", "+5" stays "+5", and "-3" stays "-3".
        holder.amountTv.setText(isIn && !amount.startsWith("+") ? "+" + amount : amount);
        // Income is drawn in color_rosered and outgoing amounts in color_green. Both branches set
        // a colour, so a recycled row never keeps the previous one.
        holder.amountTv.setTextColor(context.getResources().getColor(isIn ? R.color.color_rosered : R.color.color_green));
        return convertView;
    }

    private class ViewHolder {
        private TextView descTv, timeTv, amountTv;
    }
}
