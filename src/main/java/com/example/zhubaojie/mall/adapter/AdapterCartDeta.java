/*
 * Binds the cart items of one group to rows, each with a tick image, picture, name, price and a
 * quantity stepper. Every user action except opening the detail screen goes to the owning screen
 * through the Handler; this class does not change the data itself. Each message carries, in obj, a
 * string joined by underscores: the action, the group position (pPosition), the row position and a
 * value. The receiver can then find the item in a two-level list, update it and call
 * notifyDataSetChanged so the rows bind again with the new state.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.GlideRoundTransform;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.ixlera.mall.bean.CartGood;
import com.example.ixlera.mall.bean.Good;

import java.util.List;

public class AdapterCartDeta extends BaseAdapter {
    private Context context;
    /**
     * Receives what 2 for quantity actions and what 0 for selection changes. Every listener calls
     * it without a null check, so it must be set.
     */
    private Handler  handler;
    private int      pPosition;//父控件位置
    /**
     * Supplies the rows. The row positions in messages are indexes into this list.
     */
    private List<CartGood> cartList;
    public AdapterCartDeta(Context context, Handler handler, int pPosition, List<CartGood> cartList) {
        super();
        this.context = context;
        this.handler = handler;
        this.pPosition = pPosition;
        this.cartList=cartList;
    }

    @Override
    public boolean isEnabled(int position) {
        //这里需要修改true or false，listview会使每行的点击都相当于对整体的点击
        return false;
    }
    @Override
    public int getCount() {
        return cartList.size();
    }

    @Override
    public Object getItem(int position) {
        return cartList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CartViewHolder viewHolder;
        // A recycled row reuses the holder stored in its tag. Every view and listener below is set
        // again for the new item, replacing those bound for the item the row showed before.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cart_details, parent, false);
            viewHolder = new CartViewHolder();
            viewHolder.checkBox = convertView.findViewById(R.id.adapter_cart_deta_checkbox);
            viewHolder.imgView = convertView.findViewById(R.id.adapter_cart_deta_img);
            viewHolder.spmcText = convertView.findViewById(R.id.adapter_cart_deta_mingcheng);
            viewHolder.spjgText = convertView.findViewById(R.id.adapter_cart_deta_jiage);
            viewHolder.reduceText = convertView.findViewById(R.id.adapter_cart_deta_reduce);
            viewHolder.addText = convertView.findViewById(R.id.adapter_cart_deta_add);
            viewHolder.spslText = convertView.findViewById(R.id.adapter_cart_deta_shuliang);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CartViewHolder) convertView.getTag();
        }
        final CartGood cartGood = cartList.get(position);
        if (cartGood != null) {
            String goodName=StringUtil.convertNull(cartGood.getGoods_name());
            String goodPrice=StringUtil.convertNull(cartGood.getGoods_price());
            final String goodNum=StringUtil.convertNull(cartGood.getGoods_num());
            // These flags are read once at bind time, and the listeners below use these copies. A
            // change to the item only affects clicks after the row is bound again.
            final boolean isSelected=cartGood.isSelected();
            final boolean isEditState=cartGood.isEditState();
            if(isSelected){
                viewHolder.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
            }else {
                viewHolder.checkBox.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
            }
            viewHolder.spmcText.setText(goodName);
            // The price is drawn through ViewUtil with 16dp converted to pixels for the current
            // screen density.
            ViewUtil.convertMoneyToTextView(viewHolder.spjgText, Util.dip2px(context,16),goodPrice);
            viewHolder.spslText.setText(goodNum);
            String imgurl=cartGood.getGoods_image();
            Glide.with(context.getApplicationContext())
                    .load(imgurl)
                    .transform(new CenterCrop(context), new GlideRoundTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(viewHolder.imgView);
            //数量相关
            if( Util.convertString2Int(goodNum)<2){
                // With fewer than two units the minus control is disabled, so the quantity cannot
                // go below one; for example, goodNum "1" converts to 1 and turns it off.
                viewHolder.reduceText.setEnabled(false);
            }else {
                viewHolder.reduceText.setEnabled(true);
            }
            // In edit state, quantity taps do nothing. Otherwise this sends what 2 with the new
            // count; for group 3, row 1 and goodNum "5" the obj is "reduce_3_1_4".
            viewHolder.reduceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isEditState){
                        if( Util.convertString2Int(goodNum)<2){
                            return;
                        }else {
                            handler.sendMessage(handler.obtainMessage(2, "reduce_"+pPosition+"_"+position+"_"+ (Util.convertString2Int(goodNum) - 1)));
                        }
                    }
                }
            });
            // There is no upper bound here; group 0, row 2 with goodNum "5" sends "add_0_2_6".
            viewHolder.addText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isEditState){
                        handler.sendMessage(handler.obtainMessage(2, "add_"+pPosition+"_"+position+"_"+ (Util.convertString2Int(goodNum) + 1)));
                    }
                }
            });
            // Tapping the count sends "edit_" with the current count unchanged, leaving any entry
            // of a new value to the receiver.
            viewHolder.spslText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isEditState){
                        handler.sendMessage(handler.obtainMessage(2, "edit_"+pPosition+"_"+position+"_"+goodNum));
                    }
                }
            });
            //点击商品条目
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!isEditState){
                        // Copies the id, name, price and image into a Good and passes it as
                        // "gooditem", with the id again as "goodid". In edit state the tap does
                        // nothing.
                        Good good=new Good();
                        good.setGoods_id(cartGood.getGoods_id());
                        good.setGoods_name(cartGood.getGoods_name());
                        good.setGoods_price(cartGood.getGoods_price());
                        good.setGoods_image(cartGood.getGoods_image());
                        Intent intent=new Intent();
                        intent.setClass(context, ActivityGoodDetails.class);
                        intent.putExtra("goodid",cartGood.getGoods_id());
                        intent.putExtra("gooditem", good);
                        context.startActivity(intent);
                    }
                }
            });
            // Unlike the other controls, this works in edit state too. It sends what 0 with the
            // opposite of the bound state first, so an unselected item at group 1, row 0 sends
            // "true_1_0".
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handler.sendMessage(handler.obtainMessage(0, (!isSelected) + "_" + pPosition + "_" + position));
                }
            });
        }
        // When the item is null, the row is returned without being bound.
        return convertView;
    }

    private class CartViewHolder {
        private ImageView checkBox;
        private ImageView imgView;
        private TextView spmcText;
        private TextView spjgText;
        private TextView reduceText;
        private TextView spslText;
        private TextView addText;
    }
}
