/*
 * Binds each MiaoshaGood entry into a recycled list row and picks one of three states of that row
 * from the entry's isShow() value. A value of 0 shows a buy button with either a sold percentage
 * and progress bar or a sold-out notice. A value of 1 shows a greyed ended button, and any other
 * value shows a reminder count with an add or cancel reminder button. Reminder clicks post a
 * message carrying the row position to the Handler passed in, or open login when no auth key is
 * stored. Tapping the row opens the goods detail screen with a Good built from the bound fields.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.MiaoshaGood;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.zhubaojie.mall.view.CustomPbHorizontal;

import java.util.List;

/**
 * 秒杀页面商品的适配器
 *
 */
public class AdapterMiaoshaGood extends BaseAdapter {

    /**
     * Activity used to inflate rows, load images, read the stored auth key and start the detail
     * screen.
     */
    private Activity			context;
    /**
     * Backing list, held by reference; getCount and getView read it directly, so it must be
     * non-null, and changes show only after the owner notifies the adapter.
     */
    private List<MiaoshaGood>  mList;
    /**
     * Receives reminder messages: what 0 to cancel and what 1 to add, each with the row position
     * as obj.
     */
    private Handler handler;

    /**
     * Caches the row's child views in the row's tag so a recycled row skips the findViewById
     * calls.
     */
    private class MiaoViewHolder {
        private ImageView        mImageIv;           //缩略图
        private TextView         mImgTipsTv;         //缩略图提示
        private TextView         mNameTv;            //商品名称
        private TextView         mPriceTv;           //商品价格
        private TextView         mOldPriceTv;        //原价
        private LinearLayout     mCountLay;          //已售百分比和进度条
        private TextView         mQianggouedTv;      //抢购百分比
        private CustomPbHorizontal mQianggouPb;       //百分比进度条
        private TextView         mNoGoodTv;          //已抢光件数
        private TextView         mTixingTv;          //提醒人数
        private TextView         mQianggouTv;        //立即抢购按钮
        private TextView         mJiatixingTv;      //加提醒按钮
    }

    //构造函数
    public AdapterMiaoshaGood(Activity context, Handler handler, List<MiaoshaGood> mList){
        this.context = context;
        this.handler = handler;
        this.mList = mList;
    }

    //返回list列表中列表项目的数量
    @Override
    public int getCount() {
        return mList.size();
    }
    //返回列表项目对应的数据值
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }
    //返回列表项目对应的id
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }
    //不是所有的列表项目都是enabled的，false标识不可点击，true标识可点击
    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so the list's own item click does not fire; the row
        // tap is handled by the click listener set in getView.
        return false;
    }
    //针对每个列表项目，从这个函数获取每个项目对应的view元素。
    //convertView 刚从列表过滤出的view，是在之前的项目中被填过东西、已经离开当前视线的view
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MiaoViewHolder holder = null;
        View view ;
        // A null convertView means a new row: inflate it and look up its children once; otherwise
        // reuse the holder stored in its tag.
        if (convertView == null) {
            holder = new MiaoViewHolder() ;
            // Inflating with the parent but attachToRoot false takes layout params from the list
            // while leaving the list to add the row itself.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_item_miaosha, parent, false) ;
            holder.mImageIv     = (ImageView)        view.findViewById(R.id.item_miaosha_img);
            holder.mImgTipsTv   = (TextView)         view.findViewById(R.id.item_miaosha_img_over);
            holder.mNameTv        = (TextView)         view.findViewById(R.id.item_miaosha_name);
            holder.mPriceTv       = (TextView)         view.findViewById(R.id.item_miaosha_price);
            holder.mOldPriceTv    = (TextView)         view.findViewById(R.id.item_miaosha_price_old);
            holder.mCountLay    = (LinearLayout)     view.findViewById(R.id.item_miaosha_ing_lay);
            holder.mQianggouedTv = (TextView)        view.findViewById(R.id.item_miaosha_yishou_tv);
            holder.mQianggouPb = (CustomPbHorizontal)view.findViewById(R.id.item_miaosha_yishou_pb);
            holder.mNoGoodTv    = (TextView)         view.findViewById(R.id.item_miaosha_over_text);
            holder.mTixingTv    = (TextView)         view.findViewById(R.id.item_miaosha_tixing_text);
            holder.mQianggouTv  = (TextView)         view.findViewById(R.id.item_miaosha_goumai_tv);
            holder.mJiatixingTv = (TextView)         view.findViewById(R.id.item_miaosha_jiatixing_tv);
            view.setTag(holder);
        }
        else {
            holder = (MiaoViewHolder)convertView.getTag();
            view = convertView ;
        }

        // A null entry returns the row without binding data or attaching listeners.
        final MiaoshaGood good = mList.get(position);
        if(null == good){
            return view;
        }
        // isShow() picks the branch below; it is compared only with 0 and 1, and every other value
        // falls to the reminder branch.
        int show = good.isShow();
        //加提醒状态 0没有加提醒；1已加提醒
        final int remind_state = good.getRemind_state();
        final String goodName = StringUtil.convertNull(good.getGoods_name());
        final String goodPrice = StringUtil.convertNull(good.getGroupbuy_price());
        final String goodOldPrice = StringUtil.convertNull(good.getGoods_price());
        final String imgUrl = good.getGoods_image();
        holder.mNameTv.setText(goodName);
        // The price and a text size in pixels go to ViewUtil; the 14 is converted from dip for the
        // screen density.
        ViewUtil.convertMoneyToTextView(holder.mPriceTv, Util.dip2px(context,14),goodPrice);
        holder.mOldPriceTv.setText("¥"+goodOldPrice);
        //为商品的原价加中划线
        holder.mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Loading through the application context ties the request to the app rather than to this
        // Activity; the transparent drawable fills the view while loading and on failure.
        Glide.with(context.getApplicationContext())
                .load(imgUrl)
                  .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans)
                .into(holder.mImageIv);

        //商品价格后面显示的内容需要根据不用的状态显示不同的内容
        if (show==0){  //0进行中
            //活动状态 进行中，状态0  没有加提醒
            holder.mJiatixingTv.setVisibility(View.GONE);
            holder.mTixingTv.setVisibility(View.GONE);
            holder.mQianggouTv.setVisibility(View.VISIBLE);   //布局中，立即抢购按钮默认为隐藏状态，有货时要显示
           //秒杀件数（虚拟数量）
            int vir_num = Util.convertString2Count(good.getVirtual_quantity());
            //已购买件数
            int buy_num =  Util.convertString2Count(good.getBuyer_count());
            // Sold out once the bought count reaches the quantity; for example, 50 bought of 50
            // shows 50件抢光啦 and a grey 抢完了 button.
            if(buy_num >= vir_num){  //已经没货
                holder.mNoGoodTv.setText(vir_num+"件抢光啦");
                holder.mQianggouTv.setBackgroundResource(R.drawable.rounded_grey_bg);
                holder.mQianggouTv.setText("抢完了");
                //显示"已抢光"图标
                holder.mImgTipsTv.setVisibility(View.VISIBLE);
                //显示"已抢完件数"
                holder.mNoGoodTv.setVisibility(View.VISIBLE);
                //隐藏 百分比和进度条
                holder.mCountLay.setVisibility(View.GONE);
            }else{ //有货
                //计算已售百分比
                float  pecent = (float)buy_num / vir_num;
                holder.mQianggouedTv.setText("已售"+(int)(pecent*100)+"%");
                //设置进度，不足1%时显示为0
                holder.mQianggouPb.setProgress((int)(pecent*100) == 0? 0: pecent);
                //显示 立即抢购
                holder.mQianggouTv.setBackgroundResource(R.drawable.rounded_maincolor_bg);
                holder.mQianggouTv.setText("去抢购");
                //隐藏 已抢光图标（缩略图上）
                holder.mImgTipsTv.setVisibility(View.GONE);
                //隐藏"已抢完"件数
                holder.mNoGoodTv.setVisibility(View.GONE);
                //显示  已购百分比和进度条
                holder.mCountLay.setVisibility(View.VISIBLE);

            }
        }else if(show==1){  //已结束
            // Ended items keep the buy button visible, but grey and with ended text.
            holder.mQianggouTv.setBackgroundResource(R.drawable.rounded_grey_bg);
            holder.mQianggouTv.setText("已结束");
            //没有加提醒按钮
            holder.mJiatixingTv.setVisibility(View.GONE);
            holder.mTixingTv.setVisibility(View.GONE);

            //隐藏 "已抢光"图标(缩略图上)
            holder.mImgTipsTv.setVisibility(View.GONE);
            //隐藏"已抢完"件数
            holder.mNoGoodTv.setVisibility(View.GONE);
            //显示 立即抢购按钮
            holder.mQianggouTv.setVisibility(View.VISIBLE);
            //隐藏 已购百分比和进度条
            holder.mCountLay.setVisibility(View.GONE);
        }
        else{
            //显示 加（取消）提醒 按钮

            //提醒人数
            String mixiang_num = StringUtil.convertNull(good.getRemind_num());
            holder.mTixingTv.setText("已有"+mixiang_num+"人设置提醒");
            // A remind_state of 1 labels the button to cancel; any other value labels it to add.
            holder.mJiatixingTv.setText(remind_state==1? "取消提醒":"加提醒");
            holder.mJiatixingTv.setVisibility(View.VISIBLE);
            holder.mTixingTv.setVisibility(View.VISIBLE);

            //隐藏  已抢光图标
            holder.mImgTipsTv.setVisibility(View.GONE);
            //隐藏"已抢完"件数
            holder.mNoGoodTv.setVisibility(View.GONE);
            //隐藏 立即抢购按钮
            holder.mQianggouTv.setVisibility(View.GONE);
            //隐藏  已购百分比和进度条
            holder.mCountLay.setVisibility(View.GONE);
        }

        //加提醒及取消提醒按钮
        holder.mJiatixingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = ShareUtils.getUserAuthKey(context);
                // An empty stored auth key counts as not logged in and goes to login without
                // posting a message.
                if("".equals(uid)){  //未登录
                    //直接跳转到登录页面
                    IntentUtil.intentToLogin(context);
                }else{
                    //发送加入（或取消）提醒消息给handler，在handler中处理
                    if(remind_state==1){ //取消提醒
                        // obtainMessage(what, obj) boxes the position as the message obj; the
                        // Handler's owner must read it back and update the list itself.
                        handler.sendMessage(handler.obtainMessage(0, position)) ;
                    }else{ //加提醒
                        handler.sendMessage(handler.obtainMessage(1,position));
                    }
                }
            }
        });
        // A row tap opens the detail screen, passing the id as "goodid" and a Good as "gooditem".
        // The Good carries the id, the name, the group price as goods_price and the original price
        // as market price.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at click time from the entry captured at bind, not from the list at
                        // the current position.
                        String goodId = good.getGoods_id();
                        Good currentGood = new  Good();
                        currentGood.setGoods_id(goodId);
                        currentGood.setGoods_name(goodName);
                        currentGood.setGoods_price(goodPrice);
                        currentGood.setGoods_marketprice(goodOldPrice);
                        Intent intent = new Intent();
                        intent.setClass(context, ActivityGoodDetails.class);
                        intent.putExtra("goodid", goodId);
                        intent.putExtra("gooditem",currentGood);
                        context.startActivity(intent);
                    }
                } );

        return view;

    }

}
