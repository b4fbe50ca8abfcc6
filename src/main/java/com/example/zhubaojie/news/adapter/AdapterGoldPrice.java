/*
 * Binds GoldPriceBean.GoldPriceInfo entries into price rows, reusing inflated rows through a
 * GpViewHolder stored in the view tag. Each row shows five fields from the entry, each converted
 * to non-null first. The change field is coloured and signed from its float value: red and
 * prefixed with "+" when positive, green when negative, and "--" in the normal colour otherwise.
 */
package com.example.zhubaojie.news.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lib.common.bean.GoldPriceBean;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.news.R;

import java.util.List;

/**
 * 大宗商品价格适配器
 */

public class AdapterGoldPrice extends BaseAdapter {

    private List<GoldPriceBean.GoldPriceInfo> mList;
    private LayoutInflater inflater;
    private Activity context;

    public AdapterGoldPrice(Activity context, List<GoldPriceBean.GoldPriceInfo> mList){
        this.context = context;
        this.mList = mList;
        // The inflater is taken once from the activity and reused for every new row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list is not copied and must not be null; callers update it and then call
        // notifyDataSetChanged.
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        GpViewHolder viewHolder;
        if(view == null){
            viewHolder = new GpViewHolder();
            view = inflater.inflate(R.layout.news_adapter_goldprice, viewGroup, false);

            viewHolder.mSellerTv = (TextView)view.findViewById(R.id.adapter_goldprice_seller);
            viewHolder.mCateTv = (TextView)view.findViewById(R.id.adapter_goldprice_cate);
            viewHolder.mPriceTv = (TextView)view.findViewById(R.id.adapter_goldprice_price);
            viewHolder.mFeeTv = (TextView)view.findViewById(R.id.adapter_goldprice_exchange);
            viewHolder.mDateTv = (TextView)view.findViewById(R.id.adapter_goldprice_date);

            view.setTag(viewHolder);
        }else{
            viewHolder = (GpViewHolder)view.getTag();
        }

        GoldPriceBean.GoldPriceInfo gp = mList.get(i);
        // A null entry returns the row as recycled, still showing its previous values and colour.
        if(gp != null){
            String fld_propvalue = StringUtil.convertNull(gp.getFld_propvalue());
            String fld_name = StringUtil.convertNull(gp.getFld_name());
            String fld_newprice = StringUtil.convertNull(gp.getFld_newprice());
            String fld_fee = StringUtil.convertNull(gp.getFld_fee());
            String fld_secudate = StringUtil.convertNull(gp.getFld_secudate());

            viewHolder.mSellerTv.setText(fld_propvalue);
            viewHolder.mCateTv.setText(fld_name);
            viewHolder.mPriceTv.setText(fld_newprice);
            viewHolder.mDateTv.setText(fld_secudate);
            // For example, "1.5" becomes red "+1.5", and "+1.5" is left as is. "-0.3" turns green
            // and already contains "-", so it is kept. A value that converts to 0 shows "--".
            if(Util.convert2Float(fld_fee) > 0){
                viewHolder.mFeeTv.setTextColor(context.getResources().getColor(R.color.color_red));
                viewHolder.mFeeTv.setText(!fld_fee.contains("+") ? "+" + fld_fee : fld_fee);
            }else if(Util.convert2Float(fld_fee) < 0){
                viewHolder.mFeeTv.setTextColor(context.getResources().getColor(R.color.color_green));
                viewHolder.mFeeTv.setText(!fld_fee.contains("-") ? "-" + fld_fee : fld_fee);
            }else{
                // The colour is reset in every branch so a recycled row never keeps red or green
                // from another entry.
                viewHolder.mFeeTv.setTextColor(context.getResources().getColor(R.color.color_nomal_textcolor));
                viewHolder.mFeeTv.setText("--");
            }
        }
        return view;
    }

    private class GpViewHolder{
        private TextView mSellerTv;
        private TextView mCateTv;
        private TextView mPriceTv;
        private TextView mFeeTv;
        private TextView mDateTv;
    }
}
