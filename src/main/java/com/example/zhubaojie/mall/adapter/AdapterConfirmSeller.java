/*
 * Builds one confirm-order row per CartDetails seller: the seller name, which links to store
 * details, one inflated row per CartGood, a quan summary, youfei, an editable fuyan field and a
 * subtotal. Taps on the quan area are not handled here. They are posted to the caller's Handler as
 * what 1 with the row position, and the caller must redraw the list after changing the data. Text
 * typed into the fuyan field is written straight back into its CartDetails item, so the caller
 * reads the latest text from the shared list.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ixlera.mall.bean.CartDetails;
import com.example.ixlera.mall.bean.CartGood;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityStoreDetails;

import java.util.List;

/**
 * 确认订单的商家列表：商家名、商品、代金券（点击发出 what=1、obj=位置 的消息）、运费、买家留言和小计
 */
public class AdapterConfirmSeller extends BaseAdapter {
    private Activity context;
    private Handler handler;
    private List<CartDetails> mCartList;
    private LayoutInflater inflater;

    public AdapterConfirmSeller(Activity context, Handler handler, List<CartDetails> cartList) {
        this.context = context;
        this.handler = handler;
        this.mCartList = cartList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCartList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_confirm_seller, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.confirm_seller_name_tv);
            holder.goodLay = (LinearLayout) convertView.findViewById(R.id.confirm_seller_good_lay);
            holder.quanLay = convertView.findViewById(R.id.confirm_seller_quan_lay);
            holder.quanTv = (TextView) convertView.findViewById(R.id.confirm_seller_quan_tv);
            holder.youfeiTv = (TextView) convertView.findViewById(R.id.confirm_seller_youfei_tv);
            holder.fuyanEt = (EditText) convertView.findViewById(R.id.confirm_seller_fuyan_et);
            holder.totalTv = (TextView) convertView.findViewById(R.id.confirm_seller_total_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CartDetails item = mCartList.get(position);
        holder.nameTv.setText(StringUtil.convertNull(item.getSellerName()));
        holder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityStoreDetails.class);
                intent.putExtra("storeid", item.getSellerId());
                context.startActivity(intent);
            }
        });

        int goodNum = 0;
        // Rows are recycled, so the previous seller's goods are removed before this seller's are
        // added. goodNum sums each good's quantity: quantities 2 and 3 give 5.
        holder.goodLay.removeAllViews();
        List<CartGood> goods = item.getSellerGood();
        if (goods != null) {
            for (CartGood good : goods) {
                goodNum += Util.convertString2Count(good.getGoods_num());
                holder.goodLay.addView(getGoodView(holder.goodLay, good));
            }
        }

        // A positive quanJine shows as a deduction. Otherwise the quan list's size is shown as the
        // number available, and with no list or an empty one the "none available" text is shown.
        float quanJine = Util.convert2Float(item.getQuanJine());
        List<?> quanList = item.getSellerQuan();
        if (quanJine > 0) {
            holder.quanTv.setText("-\u00a5" + Util.convert2FloatString(quanJine));
        } else if (quanList != null && quanList.size() > 0) {
            holder.quanTv.setText(quanList.size() + "张可用");
        } else {
            holder.quanTv.setText("无可用");
        }
        holder.quanLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the row is bound and is sent as a boxed Integer in obj.
                handler.sendMessage(handler.obtainMessage(1, position));
            }
        });

        float youfei = Util.convert2Float(item.getYoufei());
        // A youfei of zero or less shows the free-shipping label instead of an amount.
        holder.youfeiTv.setText(youfei > 0 ? "\u00a5" + Util.convert2FloatString(youfei) : "包邮");

        // The old watcher must be removed before setText. Otherwise filling in this row's text
        // would fire the watcher of the item previously bound to the view and overwrite that
        // item's fuyan.
        if (holder.watcher != null) {
            holder.fuyanEt.removeTextChangedListener(holder.watcher);
        }
        holder.fuyanEt.setText(StringUtil.convertNull(item.getFuyan()));
        // The new watcher captures the current item. It is added only after setText, so the
        // initial fill is not written back into the item.
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                item.setFuyan(s.toString());
            }
        };
        holder.fuyanEt.addTextChangedListener(holder.watcher);

        // Subtotal is goods total minus quanJine plus youfei, for example 100 - 10 + 8 = 98.
        float total = Util.convert2Float(item.getGoodTotalJine()) - quanJine + youfei;
        holder.totalTv.setText("共" + goodNum + "件商品，小计：\u00a5" + Util.convert2FloatString(total));
        return convertView;
    }

    /**
     * A fresh view is inflated for each good on every bind; nothing inside goodLay is recycled.
     */
    private View getGoodView(ViewGroup parent, CartGood good) {
        View view = inflater.inflate(R.layout.adapter_confirm_seller_good, parent, false);
        ImageView imgIv = (ImageView) view.findViewById(R.id.confirm_good_img);
        TextView nameTv = (TextView) view.findViewById(R.id.confirm_good_name_tv);
        TextView priceTv = (TextView) view.findViewById(R.id.confirm_good_price_tv);
        TextView numTv = (TextView) view.findViewById(R.id.confirm_good_num_tv);
        nameTv.setText(StringUtil.convertNull(good.getGoods_name()));
        ViewUtil.convertMoneyToTextView(priceTv, Util.dip2px(context, 14), StringUtil.convertNull(good.getGoods_price()));
        numTv.setText("x" + StringUtil.convertNull(good.getGoods_num()));
        Glide.with(context.getApplicationContext()).load(good.getGoods_image())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().centerCrop()
                .error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(imgIv);
        return view;
    }

    private class ViewHolder {
        private TextView nameTv, quanTv, youfeiTv, totalTv;
        private LinearLayout goodLay;
        private View quanLay;
        private EditText fuyanEt;
        /**
         * Kept on the holder so the watcher can be detached the next time this view is rebound.
         */
        private TextWatcher watcher;
    }
}
