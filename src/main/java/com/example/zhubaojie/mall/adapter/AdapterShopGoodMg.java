/*
 * Shows a shop's goods as a management list, one row per ShopGood, with image, name, cost and
 * retail price, a check mark and a shelve/unshelve button. getView reuses rows through a view
 * holder kept in the row tag, then sets the text, images and listeners again from the current
 * item. Each tap becomes a message on the Handler passed in: what 0 for the name, 1 for change
 * price, 2 for the shelf button and 3 for the check mark, with the row position boxed as Integer
 * in obj. Taps are dropped while NetUtil reports no connection.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.ShopGood;

import java.util.List;

public class AdapterShopGoodMg extends BaseAdapter {
    /**
     * Used for inflation, for Glide and for the network check in the click handlers.
     */
    private Activity context;
    private List<ShopGood> mList;

    /**
     * Receives the row action messages; see getView for the what codes.
     */
    private Handler handler;

    public AdapterShopGoodMg(Activity context, List<ShopGood> mList,Handler handler) {
        this.context = context;
        this.mList = mList;
        this.handler=handler;
    }

    /**
     * Caches the row's child views in the row tag so findViewById runs once per inflated row, not
     * on each bind.
     */
    private class MgViewHolder{
        private ImageView mCheckIv;//选中按钮
        private ImageView mGoodImgIv;//商品图片
        private TextView mGoodNameTv;//商品名称
        private TextView mGoodPcInTv;//商品进价
        private TextView mGoodPcOutTv;//商品零售价
        private TextView mGoodPcChangeTv;//修改价格

        private TextView mGoodStateTv;//商品销售状态
        private TextView mGoodSubTv;//商品状态操作按钮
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
     * Returning false makes no row selectable or clickable as a whole; only the child views wired
     * in getView react to taps.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        MgViewHolder holder;
        // A null convertView means there is no row to reuse, so a new one is inflated and its
        // holder is stored as the tag.
        if (convertView == null) {
            holder=new MgViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.adapter_shop_goodmanage, null);
            holder.mCheckIv = (ImageView) view.findViewById(R.id.adapter_shop_goodmg_check_iv);
            holder.mGoodImgIv = (ImageView) view.findViewById(R.id.adapter_shop_goodmg_img_iv);
            holder.mGoodNameTv = (TextView) view.findViewById(R.id.adapter_shop_goodmg_name_tv);
            holder.mGoodPcInTv = (TextView) view.findViewById(R.id.adapter_shop_goodmg_price_in_tv);
            holder.mGoodPcOutTv = (TextView) view.findViewById(R.id.adapter_shop_goodmg_price_out_tv);
            holder.mGoodPcChangeTv = (TextView) view.findViewById(R.id.adapter_shop_goodmg_price_sub_tv);
            holder.mGoodStateTv = (TextView) view.findViewById(R.id.adapter_shop_goodmg_bot_state_tv);
            holder.mGoodSubTv = (TextView) view.findViewById(R.id.adapter_shop_goodmg_bot_sub_tv);

            view.setTag(holder);
        } else {
            view=convertView;
            holder = (MgViewHolder) view.getTag();
        }

        // A reused row still shows its previous item, so each bind below sets every text, image
        // and listener again.
        ShopGood shopGood=mList.get(position);
        if(null!=shopGood){
            String goods_name= StringUtil.convertNull(shopGood.getGoods_name());//商品名称
            String goods_costprice= StringUtil.convertNull(shopGood.getGoods_costprice());//商品进价
            String goods_price= StringUtil.convertNull(shopGood.getGoods_price());//商品售价
            String goods_imgurl=shopGood.getGoods_image();//图片路径
            // goods_state is read as a string code: "0" means off the shelf, "1" means on sale,
            // and any other value is treated as removed for a violation.
            String goods_state= StringUtil.convertNull(shopGood.getGoods_state());

            //加载图片
            Glide.with(context.getApplicationContext())
                    .load(goods_imgurl)
                    .fitCenter()
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(holder.mGoodImgIv);

            holder.mGoodNameTv.setText(goods_name);
            // Prices are shown exactly as stored with a yuan sign in front and no number
            // formatting, e.g. "12.5" becomes "¥12.5".
            holder.mGoodPcInTv.setText("¥"+goods_costprice);
            holder.mGoodPcOutTv.setText("¥"+goods_price);

            //处理选中状态
            boolean isCheck=shopGood.isCheckState();
            // The image follows the item's checkState flag. The adapter never changes that flag
            // itself; a tap only sends message 3, so the image changes only after the flag is
            // changed elsewhere and the row is bound again.
            if(isCheck){
                holder.mCheckIv.setImageResource(R.drawable.bg_xuanzhong_selected);
            }else{
                holder.mCheckIv.setImageResource(R.drawable.bg_xuanzhong_nomal);
            }

            //根据销售状态显示文字
            String state_str="";
            // The button text starts as "下架" and changes only for state "0", so a row in the
            // violation state keeps that label. Example: state "0" gives "已下架" with button "上架";
            // state "1" gives "销售中" with "下架".
            String bot_str="下架";
            if("0".equals(goods_state)){
                state_str="已下架";
                bot_str="上架";
            }else if("1".equals(goods_state)){
                state_str="销售中";
                bot_str="下架";
            }else{
                state_str="违规下架";
            }
            holder.mGoodSubTv.setText(bot_str);
            holder.mGoodStateTv.setText(state_str);

            // Listeners are replaced on every bind so that a reused row reports its current
            // position, which the final parameter lets the anonymous class capture.
            holder.mGoodNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetUtil.hasNetConnect(context)){
                        return;
                    }
                    // what 0 marks a tap on the name; obj carries the row position, an index into
                    // the list given to this adapter.
                    handler.sendMessage(handler.obtainMessage(0,position));
                }
            });

            //修改价格
            holder.mGoodPcChangeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetUtil.hasNetConnect(context)){
                        return;
                    }
                    // what 1 marks the change-price button.
                    handler.sendMessage(handler.obtainMessage(1,position));
                }
            });

            //处理上下架事件
            holder.mGoodSubTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetUtil.hasNetConnect(context)){
                        return;
                    }
                    // what 2 marks the shelf toggle button, whatever its current label.
                    handler.sendMessage(handler.obtainMessage(2,position));
                }
            });

            //处理选中状态改变事件
            holder.mCheckIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!NetUtil.hasNetConnect(context)){
                        return;
                    }
                    // what 3 marks the check mark; the same network check applies, so selection
                    // taps are also ignored when offline.
                    handler.sendMessage(handler.obtainMessage(3,position));
                }
            });
        }
        return view;
    }
}
