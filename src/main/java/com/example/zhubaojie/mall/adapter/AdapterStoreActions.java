/*
 * Lists a store's activity feed in a RecyclerView, one row per StoreAction, using two layouts.
 * getItemViewType chooses the one-good layout when the action carries goods data and is not type
 * "6", and the plain layout otherwise. onCreateViewHolder inflates the matching holder and
 * onBindViewHolder fills it. Both layouts show a date, a type label taken from strace_type and a
 * title. The one-good layout adds an image, a name and a price picked by type, while the plain one
 * shows a full-gift period text for type "6". Tapping a row opens ActivityGoodDetails with the
 * extra "goodid" when the action has a non-empty goods id.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.ixlera.mall.bean.StoreAction;

import java.util.List;

public class AdapterStoreActions extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;

    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<StoreAction>mActionList;

    private int mImageWidHei;
    private int mImageTvHeight;

    public AdapterStoreActions(Activity context,List<StoreAction>actionList){
        this.context=context;
        this.mActionList=actionList;

        mImageWidHei=(ResourceUtil.getScreenWidth(context)- Util.dip2px(context,14)*2)/3;
        mImageTvHeight= Util.dip2px(context,40);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 only when the action and its goods data are non-null and strace_type is not
        // "6". A null action, missing goods data or type "6" all give 0. For example, type "8"
        // with goods data gives 1, while type "6" with goods data gives 0.
        StoreAction action=mActionList.get(position);
        if(null!=action&&null!=action.getStrace_goodsdata()&&!"6".equals(action.getStrace_type())){
            return 1;
        }else{
            //显示此类型，strace_type为6是满送
            //strace_goodsdata为空时也用此类型
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return null==mActionList?0:mActionList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 1 falls to the plain holder, so the two values from
        // getItemViewType cover every row.
        RecyclerView.ViewHolder holder=null;
        if(1==viewType){
            holder=new ActionHolderOne(LayoutInflater.from(context).inflate(R.layout.adapter_store_action_one,parent,false));
        }else{
            holder=new ActionHolderNone(LayoutInflater.from(context).inflate(R.layout.adapter_store_action_none,parent,false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        StoreAction action=mActionList.get(position);
        // A null action leaves the holder as it was last bound.
        if(action!=null){
            //处理时间
            String timeStr= Util.convertDate(Util.convertTimeLong2String(action.getStrace_time()),Util.DATE_TYPE_DAY,Util.DATE_MODEL_DAY,1);
            String titleStr= StringUtil.convertNull(action.getStrace_title());

            //处理事件类型
            String typeStr="";
            String type= StringUtil.convertNull(action.getStrace_type());

            // Type codes not listed below, such as "1" or "7", and an empty code all leave the
            // label empty.
            if("2".equals(type)){
                typeStr="动态";
            }else if("3".equals(type)){
                typeStr="上新";
            }else if("5".equals(type)){
                typeStr="抢购";
            }else if("6".equals(type)){
                typeStr="满送";
            }else if("8".equals(type)){
                typeStr="团购";
            }else if("9".equals(type)){
                typeStr="推荐";
            }else if("10".equals(type)){
                typeStr="热卖";
            }

            if(holder instanceof ActionHolderNone){
                final ActionHolderNone actionHolderNone=(ActionHolderNone)holder;
                actionHolderNone.mTitleTv.setText(titleStr);
                actionHolderNone.mTypeTv.setText(typeStr);
                actionHolderNone.mTimeTv.setText(timeStr);

                // Hidden first so a reused row never keeps the previous item's content text; it is
                // shown again below only when there is text to put in it.
                actionHolderNone.mContentTv.setVisibility(View.GONE);
                //处理内容
                final StoreAction.StoreActionDetails actionDetails=action.getStrace_goodsdata();
                String goodTitleStr="";
                String goodId="";
                if(actionDetails!=null){
                    goodId= StringUtil.convertNull(actionDetails.getGoods_id());

                    // In this layout goods data can be present only on type "6" rows, because
                    // getItemViewType sends other types here only when their goods data is
                    // missing.
                    if("6".equals(type)){
                        //处理满送
                        //满送标题+有效期开始时间，有效期结束时间
                        String mansong_name=StringUtil.convertNull(actionDetails.getMansong_name());
                        String start_time=Util.convertTimeLong2String(actionDetails.getStart_time());
                        String end_time=Util.convertTimeLong2String(actionDetails.getEnd_time());
                        // Example: the name "A", start time string s and end time string e give
                        // "A[s到e]".
                        goodTitleStr=mansong_name+"["+start_time+"到"+end_time+"]";
                    }
                }

                // goodId is read before this check, so a full-gift row that carries a goods id can
                // also be tapped.
                if(!"".equals(goodTitleStr)){
                    actionHolderNone.mContentTv.setVisibility(View.VISIBLE);
                    actionHolderNone.mContentTv.setText(goodTitleStr);
                }

                // Copied into a final local so the listener can capture it. The listener is set on
                // every bind, so a reused row never keeps an older id.
                final String finalGoodId = goodId;
                actionHolderNone.mMainLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty id makes the tap do nothing.
                        if(!"".equals(finalGoodId)) {
                            Intent intent = new Intent();
                            intent.setClass(context, ActivityGoodDetails.class);
                            // The details activity receives the goods id under the key "goodid".
                            intent.putExtra("goodid", finalGoodId);
                            context.startActivity(intent);
                        }
                    }
                });
            }else if(holder instanceof ActionHolderOne){
                final ActionHolderOne actionHolderOne=(ActionHolderOne) holder;
                actionHolderOne.mTitleTv.setText(titleStr);
                actionHolderOne.mTypeTv.setText(typeStr);
                actionHolderOne.mTimeTv.setText(timeStr);

                //处理商品信息
                final StoreAction.StoreActionDetails actionDetails=action.getStrace_goodsdata();
                String goodId="";
                // Rows reach this layout only when getItemViewType found goods data, so this check
                // passes in normal use.
                if(actionDetails!=null){
                    goodId= StringUtil.convertNull(actionDetails.getGoods_id());
                    //取出商品图片
                    String goodImg= StringUtil.convertNull(actionDetails.getGoods_image());
                    String goodName=StringUtil.convertNull(actionDetails.getGoods_name());
                    String goodPrice=StringUtil.convertNull(actionDetails.getGoods_price());

                    // The price follows the type: "8" uses the group-buy price, "5" the flash-sale
                    // price, and any other type the plain goods price. For example, a type "5" row
                    // with goods_price 100 and xianshi_price 80 shows "¥80".
                    if("8".equals(type)){
                        //团购商品价格
                        goodPrice= StringUtil.convertNull(actionDetails.getGroupbuy_price());
                    }else if("5".equals(type)){
                        //抢购商品价格
                        goodPrice= StringUtil.convertNull(actionDetails.getXianshi_price());
                    }

                    actionHolderOne.mGoodNameTv.setText(goodName);
                    // The image is loaded next, with the source cached on disk and the memory
                    // cache skipped, so each bind reads from disk or network rather than memory;
                    // the loading drawable serves as both placeholder and error image.
                    actionHolderOne.mGoodPriceTv.setText("¥"+goodPrice);

                    //加载图片
                    Glide.with(context.getApplicationContext()).
                            load(goodImg).centerCrop().
                            diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(true).
                            placeholder(R.drawable.mail_good_image_loading_bg).
                            error(R.drawable.mail_good_image_loading_bg).
                            into(actionHolderOne.mGoodIv);
                }

                // This listener follows the same pattern as the plain layout: it is set on every
                // bind and opens the details only for a non-empty id.
                final String finalGoodId = goodId;
                actionHolderOne.mMainLay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!"".equals(finalGoodId)) {
                            Intent intent = new Intent();
                            intent.setClass(context, ActivityGoodDetails.class);
                            intent.putExtra("goodid", finalGoodId);
                            context.startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * 促销显示一个商品内容
     */
    private static class ActionHolderOne extends RecyclerView.ViewHolder{
        private RelativeLayout mMainLay;
        private TextView mTimeTv;
        private TextView mTypeTv;
        private TextView mTitleTv;

        private ImageView mGoodIv;
        private TextView mGoodNameTv;
        private TextView mGoodPriceTv;

        public ActionHolderOne(View arg0) {
            super(arg0);

            mMainLay=(RelativeLayout)arg0.findViewById(R.id.adapter_store_action_main_lay);

            mTimeTv=(TextView)arg0.findViewById(R.id.adapter_store_action_time_tv);//时间
            mTypeTv=(TextView)arg0.findViewById(R.id.adapter_store_action_type_tv);
            mTitleTv=(TextView)arg0.findViewById(R.id.adapter_store_action_title_tv);//标题内容

            mGoodIv=(ImageView) arg0.findViewById(R.id.adapter_store_action_good_iv);
            mGoodNameTv=(TextView) arg0.findViewById(R.id.adapter_store_action_good_name_tv);
            mGoodPriceTv=(TextView) arg0.findViewById(R.id.adapter_store_action_good_price_tv);

            // The goods image becomes a square a quarter of the width that
            // IntentUtil.getScreenWidth returns, e.g. 270 by 270 pixels for a width of 1080. It is
            // set once when the holder is created and does not change when the row is bound again.
            int screenWidth= IntentUtil.getScreenWidth();
            mGoodIv.getLayoutParams().width=screenWidth/4;
            mGoodIv.getLayoutParams().height=screenWidth/4;
        }
    }

    /**
     * 促销显示多个商品内容
     */
    private static class ActionHolderMore extends RecyclerView.ViewHolder{
        private LinearLayout mMainLay;
        private TextView mTimeTv;
        private TextView mTypeTv;
        private TextView mTitleTv;
        private FlowLayout mContentLay;

        public ActionHolderMore(View arg0) {
            super(arg0);

            mMainLay=(LinearLayout)arg0.findViewById(R.id.adapter_store_action_main_lay);

            mTimeTv=(TextView)arg0.findViewById(R.id.adapter_store_action_time_tv);//时间
            mTypeTv=(TextView)arg0.findViewById(R.id.adapter_store_action_type_tv);
            mTitleTv=(TextView)arg0.findViewById(R.id.adapter_store_action_title_tv);//标题内容

            mContentLay=(FlowLayout)arg0.findViewById(R.id.adapter_store_action_content_lay);
        }
    }

    /**
     * 其他类型的显示
     */
    private static class ActionHolderNone extends RecyclerView.ViewHolder{
        private LinearLayout mMainLay;
        private TextView mTimeTv;
        private TextView mTypeTv;
        private TextView mTitleTv;
        private TextView mContentTv;

        /**
         * Holds the plain layout's views; mContentTv is the line shown only when a type "6" text
         * was built.
         */
        public ActionHolderNone(View arg0) {
            super(arg0);

            mMainLay=(LinearLayout)arg0.findViewById(R.id.adapter_store_action_main_lay);

            mTimeTv=(TextView)arg0.findViewById(R.id.adapter_store_action_time_tv);//时间
            mTypeTv=(TextView)arg0.findViewById(R.id.adapter_store_action_type_tv);//动态类型
            mTitleTv=(TextView)arg0.findViewById(R.id.adapter_store_action_title_tv);//标题内容
            mContentTv=(TextView)arg0.findViewById(R.id.adapter_store_action_content_tv);//内容
        }
    }
}
