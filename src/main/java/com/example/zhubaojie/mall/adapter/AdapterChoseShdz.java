/*
 * Lists the user's shipping addresses for picking one. Each row shows the recipient, a phone
 * number, the full address and a tick image taken from the item's selected flag. Taps on a row
 * post what 0, and taps on the edit control post what 1, each with the row position as obj,
 * through the Handler. The host then updates the selection and binds the rows again. The default
 * address is marked by a colored prefix.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.ViewUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.ShdizhiBean;

import java.util.List;

public class AdapterChoseShdz extends BaseAdapter {
    private Context context;
    private List<ShdizhiBean.ShdizhiInfo> mList;
    private Handler handler;
    public AdapterChoseShdz( Context context, Handler handler, List<ShdizhiBean.ShdizhiInfo> mList) {
        super();
        this.context = context;
        this.mList = mList;
        this.handler = handler;
    }

    @Override
    public boolean isEnabled(int position) {
        //这里需要修改true or false，listview会使每行的点击都相当于对整体的点击
        return false;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_shdz_choose_list, viewGroup, false);
            viewHolder.imgIv=convertView.findViewById(R.id.adapter_shdz_list_img);
            viewHolder.shrTv=convertView.findViewById(R.id.adapter_shdz_list_shr);
            viewHolder.dhTv=convertView.findViewById(R.id.adapter_shdz_list_dh);
            viewHolder.dzTv=convertView.findViewById(R.id.adapter_shdz_list_dz);
            viewHolder.dzEditTv=convertView.findViewById(R.id.adapter_shdz_list_dz_edit_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShdizhiBean.ShdizhiInfo info=mList.get(position);
        String shr= StringUtil.convertNull(info.getTrue_name());
        String mobile_tel= StringUtil.convertNull(info.getMob_phone());
        String tel_phone=StringUtil.convertNull(info.getTel_phone());
        // The full address is the area text followed directly by the street text, with no
        // separator.
        String address= StringUtil.convertNull(info.getArea_info())+StringUtil.convertNull(info.getAddress());
        String isDefault=info.getIs_default();
        // Only the literal "1" marks the default. The colored range 0 to 6 covers the six
        // characters of the bracketed tag, leaving the space and the address in the normal color.
        if ("1".equals(isDefault)){
            String title="[默认地址] ";
            String address_qj=title+address;
            ViewUtil.convertDiffrentColorToTextView(viewHolder.dzTv,0,6,address_qj, context.getResources().getColor(R.color.color_titlebar_maincolor));
        }else {
            viewHolder.dzTv.setText(address);
        }
        // Shows the mobile number, or the landline number when the converted mobile text is empty.
        viewHolder.dhTv.setText(("".equals(mobile_tel))?tel_phone:mobile_tel);
        viewHolder.shrTv.setText(shr);
        // An image is set in both branches, so a recycled row does not keep the tick of its
        // previous item.
        if(info.isSelected()){
            viewHolder.imgIv.setImageResource(R.drawable.bg_xuanzhong_selected);
        }else {
            viewHolder.imgIv.setImageResource(R.drawable.bg_xuanzhong_nomal);
        }
        viewHolder.dzEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(1, position));
            }
        });
        // The row view itself is the click target, because isEnabled returns false for every
        // position and the list never reports item clicks.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(0,position));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgIv;
        private TextView shrTv;
        private TextView dhTv;
        private TextView dzTv;
        private TextView dzEditTv;
    }
}
