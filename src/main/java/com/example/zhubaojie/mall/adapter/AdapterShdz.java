/*
 * Lists the user's delivery addresses with receiver name, phone, full address and a
 * default-address marker. The row does not act on its own: tapping the default area, delete or
 * edit sends a Message to the Handler given to the constructor, with what set to 0, 1 or 2 and obj
 * set to the row position. isEnabled returns false for every position, so list-level item clicks
 * are off and only those three controls respond. Rows are reused through a ViewHolder kept in the
 * view tag.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.ShdizhiBean;

import java.util.List;

/**
 * 收货地址列表
 *
 */
public class AdapterShdz extends BaseAdapter {

    private Context context;
    private List<ShdizhiBean.ShdizhiInfo> mList;
    /**
     * Receives what 0 for set default, 1 for delete and 2 for edit; the owner does the work and
     * refreshes the list.
     */
    private Handler handler;

    public AdapterShdz(Context context, Handler handler, List<ShdizhiBean.ShdizhiInfo> list) {
        this.context = context;
        this.handler = handler;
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

            convertView=LayoutInflater.from(context).inflate(R.layout.adapter_shdz, parent, false);

            holder.imgIv=(ImageView) convertView.findViewById(R.id.adapter_shdz_moren_img);
            holder.defalutLay=(LinearLayout) convertView.findViewById(R.id.adapter_shdz_moren_lay);

            holder.shrTv= (TextView) convertView.findViewById(R.id.adapter_shdz_name_tv);
            holder.dhTv= (TextView) convertView.findViewById(R.id.adapter_shdz_phone_tv);
            holder.dzTv= (TextView) convertView.findViewById(R.id.adapter_shdz_dizhi_tv);
            holder.deleteTv= (TextView) convertView.findViewById(R.id.adapter_shdz_delete_tv);
            holder.editTv= (TextView) convertView.findViewById(R.id.adapter_shdz_edit_tv);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();

        }
        
        // Each entry must be non-null, since its getters are called without a check.
        ShdizhiBean.ShdizhiInfo info=mList.get(position);

        String shrStr=StringUtil.convertNull(info.getTrue_name());
        
        String mobStr=StringUtil.convertNull(info.getMob_phone());
        String telStr=StringUtil.convertNull(info.getTel_phone());
        // Area info and street address are joined with no separator.
        String dzStr=StringUtil.convertNull(info.getArea_info())+StringUtil.convertNull(info.getAddress());
        
        // Only the exact string "1" marks the default; any other value, including null, counts as
        // not default.
        boolean isDefault="1".equals(StringUtil.convertNull(info.getIs_default()));
        
        // The mobile number is shown unless it is an empty string, in which case the landline
        // number is shown instead.
        holder.dhTv.setText("".equals(mobStr)?telStr:mobStr);
        holder.shrTv.setText(shrStr);
        holder.dzTv.setText(dzStr);

        // Set in both branches so a recycled row never keeps the previous entry's marker.
        if(isDefault){
            holder.imgIv.setImageResource(R.drawable.bg_xuanzhong_selected);
        }else{
            holder.imgIv.setImageResource(R.drawable.bg_xuanzhong_nomal);
        }
        
        holder.defalutLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The position is boxed into an Integer as the message obj, so the handler must
                // cast obj back to read it.
                handler.sendMessage(handler.obtainMessage(0, position));
            }
        });

        holder.deleteTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Delete is only requested here; the handler must remove the entry and call
                // notifyDataSetChanged for the row to go.
                handler.sendMessage(handler.obtainMessage(1, position));
            }
        });

        holder.editTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Edit sends what 2 with the position, the same way as the two controls above.
                handler.sendMessage(handler.obtainMessage(2, position));
            }
        });

        return convertView;

    }

    private class ViewHolder {
        private ImageView imgIv;
        private LinearLayout defalutLay;
        private TextView shrTv;
        private TextView dhTv;
        private TextView dzTv;
        private TextView deleteTv;
        private TextView editTv;

    }
    
    /**
     * Turns off list-level item clicks for every row, leaving only the three controls.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }
    

}
