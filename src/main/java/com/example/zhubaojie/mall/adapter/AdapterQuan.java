/*
 * Lists the user's vouchers, one row each, with the store image and name, expiry date, voucher
 * code, face value and minimum spend. getView reuses recycled rows through a QuanViewHolder kept
 * in the view tag and rebinds every field from the QuanBean.QuanInfo at that position. The row
 * background color is picked from the face value, and tapping a row starts ActivityStoreDetails
 * with the voucher's store id. isEnabled returns false for every position, so the list's own item
 * selection and clicks are off and only the row's own click listener responds.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityStoreDetails;
import com.example.ixlera.mall.bean.QuanBean;

import java.util.List;

/**
 * 用户我的-我的优惠券
 *
 */
public class AdapterQuan extends BaseAdapter {

    /**
     * Used for inflation, color resources and starting the store screen.
     */
    private Context context;
    private List<QuanBean.QuanInfo> mList;
    
    public AdapterQuan(Context context, List<QuanBean.QuanInfo> list) {
        this.context = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null; there is no guard here.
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
        
        QuanViewHolder holder ;
        
        if(convertView == null){
            
            holder = new QuanViewHolder();
            
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_quan_lay, parent, false);
            
            holder.sellerImg=(ImageView) convertView.findViewById(R.id.adapter_quan_img);

            holder.sellerNameTv=(TextView) convertView.findViewById(R.id.adapter_quan_sellername_tv);

            holder.qixianTv=(TextView) convertView.findViewById(R.id.adapter_quan_qixian_tv);
            
            holder.bianhaoTv=(TextView) convertView.findViewById(R.id.adapter_quan_bianhao_tv);

            holder.priceTv=(TextView) convertView.findViewById(R.id.adapter_quan_price_tv);

            holder.ruleTv=(TextView) convertView.findViewById(R.id.adapter_quan_rule_tv);

            holder.jineLay=(LinearLayout) convertView.findViewById(R.id.adapter_quan_jine_lay);
            
            convertView.setTag(holder);

        } else {

            holder = (QuanViewHolder) convertView.getTag();

        }
        
        // A null entry skips all binding, so a recycled row would keep the previous entry's text,
        // image and click listener.
        QuanBean.QuanInfo quanInfo =mList.get(position);
        
        if(quanInfo!=null){
            
            // Final because the click listener reads it after getView returns.
            final String sellerId=  StringUtil.convertNull(quanInfo.getVoucher_store_id());
              String sellerName=StringUtil.convertNull(quanInfo.getStore_name());
            
            String endTime=StringUtil.convertNull(quanInfo.getVoucher_end_date());
            String bianhaoStr=StringUtil.convertNull(quanInfo.getVoucher_code());
              String price=StringUtil.convertNull(quanInfo.getVoucher_price());
              String ruleStr=StringUtil.convertNull(quanInfo.getVoucher_limit());
            
              // The image URL goes to Glide as is; a failed load shows the same loading background
              // as the placeholder.
              String imgUrlStr=quanInfo.getVoucher_t_customimg();

            // DiskCacheStrategy.SOURCE keeps the downloaded source data on disk, dontAnimate turns
            // off the fade-in, and fitCenter scales the image to fit inside the view.
            Glide.with(context.getApplicationContext())
                    .load(imgUrlStr)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .fitCenter()
                    .error(R.drawable.mail_image_loading_bg_one)
                    .placeholder(R.drawable.mail_image_loading_bg_one)
                    .into(holder.sellerImg);

            // Shows the minimum spend, e.g. a limit of "200" reads 满200元使用, usable on orders of at
            // least 200 yuan.
            holder.ruleTv.setText("满"+ruleStr+"元使用");

              holder.priceTv.setText("￥"+price);
            
            holder.bianhaoTv.setText(bianhaoStr);
            
            // The end date string is formatted by Util.convertTimeLong2StringDate after the 使用期限
            // (validity) label.
            holder.qixianTv.setText("使用期限："+ Util.convertTimeLong2StringDate(endTime));
            
            holder.sellerNameTv.setText(sellerName);
            
            // Strictly greater than 100 picks color_speci_one, anything else color_speci_two; e.g.
            // "150" gives the first, "100" the second. Non-numeric prices give whatever
            // Util.convert2Float returns.
            if(Util.convert2Float(price)>100){
                
                holder.jineLay.setBackgroundColor(context.getResources().getColor(R.color.color_speci_one));
                
            }else{
                
                holder.jineLay.setBackgroundColor(context.getResources().getColor(R.color.color_speci_two));
                
            }
            
            // The store id goes to ActivityStoreDetails under the extra key "storeid".
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    
                    Intent intent=new Intent();
                    
                    intent.setClass(context, ActivityStoreDetails.class);
                    
                    intent.putExtra("storeid", sellerId);
                    
                    context.startActivity(intent);
                    
                }
            });
            
        }

        return convertView;

    }

    private class QuanViewHolder {
        private ImageView sellerImg;
        private TextView sellerNameTv;
        private TextView qixianTv;
        private TextView bianhaoTv;
        private TextView priceTv;
        private TextView ruleTv;
        private LinearLayout jineLay;

    }
    
    /**
     * Disables list-level item clicks for every row; the row click listener above still works.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
    

}
