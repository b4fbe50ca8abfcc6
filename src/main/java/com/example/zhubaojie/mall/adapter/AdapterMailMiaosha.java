/*
 * Binds flash-sale products (MiaoshaGood) into square image cells showing the name, the group-buy
 * price and the crossed-out original price. Tapping a cell opens ActivityMiaosha with that
 * product's start time, while the list's own item selection stays off. One image size, computed in
 * the constructor, is used for both the width and the height of every cell.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityMiaosha;
import com.example.ixlera.mall.bean.MiaoshaGood;

import java.util.List;

/**
 * 限时抢购Adapter
 */
public class AdapterMailMiaosha extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<MiaoshaGood> msGoodList;
	
	private int mImgWidHei = 0;
	
	public AdapterMailMiaosha(Context context, List<MiaoshaGood> msGoodList){
		super();
		this.context = context;
		this.msGoodList = msGoodList;
		inflater = LayoutInflater.from(context);
		// Two sevenths of the screen width after removing three 1dp gaps. On a 1080-pixel,
		// 3x-density screen that is (1080 - 9) * 2 / 7 = 306 pixels.
		mImgWidHei = (ResourceUtil.getScreenWidth(context)-Util.dip2px(context, 1)*3) * 2/7;
	}
	
	@Override
	public int getCount() {
		return msGoodList.size();
	}

	@Override
	public Object getItem(int position) {
		return msGoodList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Item selection is off for every row; the row's own click listener set in getView handles
		// taps.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CartViewHolder mHolder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.adapter_mail_miaosha_gv_item, parent, false);
			mHolder = new CartViewHolder();
			
			mHolder.imgView = (ImageView) convertView.findViewById(R.id.mail_gvitem_miaosha_img);
			mHolder.spmcText = (TextView) convertView.findViewById(R.id.mail_gvitem_miaosha_title_text);
			mHolder.spjgText 	= (TextView) convertView.findViewById(R.id.mail_gvitem_miaosha_price_text);
			mHolder.spoldjgText = (TextView) convertView.findViewById(R.id.mail_gvitem_miaosha_oldprice_text);
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (CartViewHolder) convertView.getTag();
		}
		
		final MiaoshaGood good = msGoodList.get(position);
		
		// If the entry is null nothing is rebound, and a recycled cell keeps its old content and
		// listener.
		if(good != null){
			
			//获取商品名称
			String name = StringUtil.convertNull(good.getGoods_name());
			//获取商品原价
			String price = StringUtil.convertNull(good.getGoods_price());
			//获取商品秒杀价格
			String groupPrice = Util.convert2FloatString(good.getGroupbuy_price());
			
			// The sale price shown here was normalised through Util.convert2FloatString. The
			// original price was only null-converted.
			mHolder.spmcText.setText(name);
			ViewUtil.convertMoneyToTextView(mHolder.spjgText, Util.dip2px(context, 14), groupPrice);
			
			//原价前加¥，并显示删除线
			String strJg = "";
			// An empty original price leaves the text empty rather than showing a bare ¥ sign.
			if(!price.equals("")){
				strJg = "\u00a5" + price;
			}
			mHolder.spoldjgText.setText(strJg);
			// Paint.setFlags replaces all of the paint's flags with the strike-through flag, and
			// it is reapplied on every bind.
			mHolder.spoldjgText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			 //设置商品显示图片
			mHolder.imgView.getLayoutParams().width = mImgWidHei;
			mHolder.imgView.getLayoutParams().height = mImgWidHei;
	        //设置图片
	        String imgString = good.getGoods_image();
	        Glide.with(context.getApplicationContext()).load(imgString)
	        		 .diskCacheStrategy(DiskCacheStrategy.SOURCE)
	        		 .centerCrop()
	        		 .skipMemoryCache(true)
	        		 .error(R.drawable.drawable_white_trans)
					 .placeholder(R.drawable.drawable_white_trans)
					 .into(mHolder.imgView);
	        
	        // Each bind sets a new listener, so a recycled cell opens the sale for the current
	        // product's start time, passed as "startTime".
	        convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String start_time = good.getStart_time();
					Intent intent = new Intent();
					intent.setClass(context, ActivityMiaosha.class);
					intent.putExtra("startTime", start_time);
					context.startActivity(intent);
				}
			});
	        
		}
		return convertView;
	}
	
	
	
	private class CartViewHolder{
		private ImageView imgView;
		private TextView spmcText,spjgText,spoldjgText;
	}

}
