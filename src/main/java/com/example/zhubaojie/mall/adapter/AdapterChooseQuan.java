/*
 * Lists vouchers, each row showing an image, title, description, face value and minimum spend,
 * with the value panel colored by amount. The rows are disabled as list items, so a tap reaches
 * only the row view's own listener. That listener posts the tapped position to the Handler as what
 * 0 for the host to act on. Data is only read from mList; nothing here changes it.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.QuanBean;

import java.util.List;

public class AdapterChooseQuan extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<QuanBean.QuanInfo> mList;
    /**
     * Receives what 0 with the row position, boxed as an Integer, in obj.
     */
    private Handler mHandler;

    public AdapterChooseQuan(Context context, Handler handler, List<QuanBean.QuanInfo> list) {
        super();
        this.context = context;
        this.mList=list;
        this.mHandler=handler;
        this.mList = list;
        inflater=LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        QuanViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new QuanViewHolder();
            convertView = inflater.inflate(R.layout.adapter_choose_quan_lay, parent, false);
            viewHolder.quanImg=convertView.findViewById(R.id.adapter_choose_quan_img);
            viewHolder.quanTitleTv=convertView.findViewById(R.id.adapter_choose_quan_title_tv);
            viewHolder.quanDescTv=convertView.findViewById(R.id.adapter_choose_quan_desc_tv);
            viewHolder.priceTv=convertView.findViewById(R.id.adapter_choose_quan_price_tv);
            viewHolder.ruleTv=convertView.findViewById(R.id.adapter_choose_quan_rule_tv);
            viewHolder.jineLay=convertView.findViewById(R.id.adapter_choose_quan_jine_lay);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (QuanViewHolder) convertView.getTag();
        }
        QuanBean.QuanInfo quanInfo=mList.get(position);
        // Fields are read only for a non-null entry; each text is passed through
        // StringUtil.convertNull before display.
        if(quanInfo!=null){
            String quanTitle= StringUtil.convertNull(quanInfo.getVoucher_title());
            String quanDesc=StringUtil.convertNull(quanInfo.getVoucher_desc());
            String money=StringUtil.convertNull(quanInfo.getVoucher_price());
            String manjine=StringUtil.convertNull(quanInfo.getVoucher_limit());
            String quanImgurl=quanInfo.getVoucher_t_customimg();

            // fitCenter keeps the whole voucher image visible inside its view; a transparent
            // drawable is shown while loading and on failure.
            Glide.with(context.getApplicationContext())
                    .load(quanImgurl)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontAnimate()
                    .fitCenter()
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(viewHolder.quanImg);

            // The text is built from the limit and value as given; for example, a limit of "200"
            // and a value of "20" show 满200元使用 and ￥20.
            viewHolder.ruleTv.setText("满"+manjine+"元使用");
            viewHolder.priceTv.setText("￥"+money);
            viewHolder.quanDescTv.setText(quanDesc);
            viewHolder.quanTitleTv.setText(quanTitle);
            //背景色！金额修改

            if(Util.convert2Float(money)>100){
                // After conversion by Util.convert2Float, values above 100 get color_speci_one and
                // all others get color_speci_two, so "150" picks the first color while exactly
                // "100" picks the second.
                viewHolder.jineLay.setBackgroundColor(context.getResources().getColor(R.color.color_speci_one));
            }else {
                viewHolder.jineLay.setBackgroundColor(context.getResources().getColor(R.color.color_speci_two));
            }

            // position is final, so each listener posts the index of the row it was bound for;
            // binding the row again replaces the listener.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.sendMessage(mHandler.obtainMessage(0, position));
                }
            });
        }
        return convertView;
    }

    private class QuanViewHolder {
        private ImageView quanImg;
        private TextView quanTitleTv;
        private TextView quanDescTv;
        private TextView priceTv;
        private TextView ruleTv;
        private LinearLayout jineLay;
    }
}
