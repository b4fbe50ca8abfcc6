/*
 * Binds distribution orders to rows, one row per FenxiaoOrderList. Each row shows the order
 * number, a settled or unsettled label taken from the finish time, the item count with the order
 * amount, the commission and a flow of 60dp product thumbnails. getView reuses rows through a
 * holder kept in the view tag, and it clears and rebuilds the thumbnails on every bind. Each
 * thumbnail opens ActivityGoodDetails for its own product. Whole rows are disabled, so taps act
 * only on the thumbnails.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.common.view.GlideRoundTransform;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.ixlera.mall.bean.FenxiaoGood;
import com.example.ixlera.mall.bean.FenxiaoOrderList;
import com.example.ixlera.mall.bean.Good;

import java.util.List;

/**
 * 分销订单列表adapter
 */

public class AdapterOrderFenxiao extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Stored as the caller's own list and must be non-null, since getCount calls size() on it
     * without a check.
     */
    private List<FenxiaoOrderList> mList;
    /**
     * Kept as an Activity because the thumbnail click listeners call startActivity on it.
     */
    private Activity context;

    public AdapterOrderFenxiao(Activity context, List<FenxiaoOrderList> list){
        this.context = context;
        mList = list;
        this.inflater = LayoutInflater.from(context);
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

    /**
     * Returning false for every position keeps whole rows from being clicked or selected;
     * navigation happens only through the thumbnail listeners.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FxOdViewHolder holder;
        // A new row is inflated and its views are looked up once; recycled rows take the holder
        // back from their tag, so the layout must keep these ids.
        if(convertView == null){
            holder = new FxOdViewHolder();
            convertView = inflater.inflate(R.layout.adapter_order_fenxiao, parent, false);
            holder.mDdbhTv = (TextView)convertView.findViewById(R.id.adapter_order_fx_ddbh_tv);
            holder.mDdStateTv = (TextView)convertView.findViewById(R.id.adapter_order_fx_state_tv);
            holder.mDdSlJeTv = (TextView)convertView.findViewById(R.id.adapter_order_fx_countjine_tv);
            holder.mDdYongjinTv = (TextView)convertView.findViewById(R.id.adapter_order_fx_yongjin_tv);
            holder.mDdGoodLay = (FlowLayout)convertView.findViewById(R.id.adapter_order_fx_good_lay);
            convertView.setTag(holder);
        }else{
            holder = (FxOdViewHolder)convertView.getTag();
        }

        FenxiaoOrderList ddItem = mList.get(position);
        if(ddItem != null){
            String orderId = StringUtil.convertNull(ddItem.getOrder_sn());
            // Only a parsed finish time greater than 0 gives 已结算; zero or a negative result gives
            // 未结算.
            int finishTime = Util.convertString2Count(ddItem.getFinnshed_time());//结算时间
            String cartAmount = StringUtil.convertNull(ddItem.getOrder_amount());
            String yongjin = StringUtil.convertNull(ddItem.getCommis_fee());
            String state = finishTime > 0 ? "已结算" : "未结算";
            //添加商品Img
            holder.mDdGoodLay.removeAllViews();
            // The FlowLayout is emptied just above because a recycled row still holds the previous
            // order's images, which would otherwise pile up.
            List<FenxiaoGood> glist = ddItem.getGoods_list();
            // size counts every entry in the goods list, null entries included. With three entries
            // of which one is null, the text still says 共3件商品 while only two images are added.
            // size stays 0 when the list is null.
            int size = 0;
            if(glist != null){
                size = glist.size();
                for(int i=0;i<size;i++){
                    final FenxiaoGood fg = glist.get(i);
                    if(fg == null){
                        continue;
                    }
                    String img = fg.getGoods_image();
                    // Each thumbnail is a fresh ImageView sized 60dp by 60dp through LinearLayout
                    // params and appended in list order.
                    ImageView cartitem = new ImageView(context);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                            Util.dip2px(context, 60),
                            Util.dip2px(context,60));
                    cartitem.setLayoutParams(lp);
                    // The listener captures fg, so each image opens details for its own product. A
                    // Good carrying the id, name, price and image goes as the extra gooditem, and
                    // the id also goes as goodid.
                    cartitem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Good g = new Good();
                            g.setGoods_id(fg.getGoods_id());
                            g.setGoods_name(fg.getGoods_name());
                            g.setGoods_price(fg.getGoods_price());
                            g.setGoods_image(fg.getGoods_image());
                            Intent intent = new Intent();
                            intent.setClass(context, ActivityGoodDetails.class);
                            intent.putExtra("goodid", fg.getGoods_id());
                            intent.putExtra("gooditem", g);
                            context.startActivity(intent);
                        }
                    });
                    cartitem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    // Glide is bound to the application context rather than the activity. The
                    // image is center-cropped, then passed through the round transform with 3 and
                    // the divider color. The transparent drawable shows both while loading and on
                    // error.
                    Glide
                            .with(context.getApplicationContext())
                            .load(img)
                            .transform(
                                    new CenterCrop(context),
                                    new GlideRoundTransform(context, 3,
                                            context.getResources().getColor(R.color.color_nomal_dividercolor)))
                            .error(R.drawable.drawable_white_trans)
                            .placeholder(R.drawable.drawable_white_trans)
                            .into(cartitem);
                    holder.mDdGoodLay.addView(cartitem);
                }
            }

            //金额和件数
            String strdz_JE = "共" + size + "件商品，订单金额：" + "¥" + cartAmount;
            // The commission is formatted by Util.convert2FloatString before being wrapped as
            // [佣金：…元], while the order amount above is shown as given.
            String strFloatJe = "[佣金：" + Util.convert2FloatString(yongjin) + "元]";

            holder.mDdbhTv.setText(orderId);
            holder.mDdStateTv.setText(state);
            holder.mDdSlJeTv.setText(strdz_JE);
            holder.mDdYongjinTv.setText(strFloatJe);

        }
        return convertView;
    }

    /**
     * Holder stored in each row's tag, so getView looks views up only when a row is first
     * inflated.
     */
    private class FxOdViewHolder{
        private TextView mDdbhTv;//订单编号
        private TextView mDdStateTv;//订单状态
        private TextView mDdSlJeTv;//商品数量，应付金额
        private TextView mDdYongjinTv;//待结算佣金金额
        private FlowLayout mDdGoodLay;//订单内商品图片
    }
}
