/*
 * Binds a list of flash-sale goods to rows showing image, name, sale price and struck-through
 * original price, followed by either a sold-percentage bar or a sold-out state. Rows reuse their
 * child views through a holder stored as the view's tag. List selection is switched off for every
 * row. Instead, each row's own click listener builds a Good from the flash-sale item and opens the
 * goods details screen with its id and that Good as extras. The list passed in is used as given,
 * so it must not be null.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.MiaoshaGood;
import com.example.zhubaojie.mall.view.CustomPbHorizontal;

import java.util.List;

/**
 * 爆款商品Adapter
 */
public class AdapterBaokuanGood extends BaseAdapter {

	private List<MiaoshaGood> mList;
	private Context context;

	public AdapterBaokuanGood(Context context, List<MiaoshaGood> mList) {
		this.context = context;
		this.mList = mList;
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
	public boolean isEnabled(int position) {
		// Returning false for every position turns off the list's own selection and item-click
		// handling, so taps reach only the listener set on the row view.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MiaoViewHolder holder;
		if (convertView == null) {
			holder = new MiaoViewHolder();
			// Inflated with a null parent, so the inflater applies no layout params from the row
			// layout's root.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_miaosha, null);
			holder.mImageIv = (ImageView) convertView.findViewById(R.id.item_miaosha_img);
			holder.mImgTipsTv = (TextView) convertView.findViewById(R.id.item_miaosha_img_over);
			holder.mNameTv = (TextView) convertView.findViewById(R.id.item_miaosha_name);
			holder.mPriceTv = (TextView) convertView.findViewById(R.id.item_miaosha_price);
			holder.mOldPriceTv = (TextView) convertView.findViewById(R.id.item_miaosha_price_old);
			holder.mCountLay = (LinearLayout) convertView.findViewById(R.id.item_miaosha_ing_lay);
			holder.mQianggouedTv = (TextView) convertView.findViewById(R.id.item_miaosha_yishou_tv);
			holder.mQianggouPb = (CustomPbHorizontal) convertView.findViewById(R.id.item_miaosha_yishou_pb);
			holder.mNoGoodTv = (TextView) convertView.findViewById(R.id.item_miaosha_over_text);
			holder.mQianggouTv = (TextView) convertView.findViewById(R.id.item_miaosha_goumai_tv);
			convertView.setTag(holder);
		} else {
			holder = (MiaoViewHolder) convertView.getTag();
		}

		// A null item skips all binding, so a recycled row keeps its previous content and previous
		// click listener.
		final MiaoshaGood good = mList.get(position);
		if (good != null) {
			String goods_name = StringUtil.convertNull(good.getGoods_name());
			String groupbuy_price = StringUtil.convertNull(good.getGroupbuy_price());
			String goods_price = StringUtil.convertNull(good.getGoods_price());
			String goods_image = good.getGoods_image();
			holder.mNameTv.setText(goods_name);
			holder.mPriceTv.setText("¥" + groupbuy_price);
			holder.mOldPriceTv.setText("¥" + goods_price);
			// Paint.setFlags replaces all paint flags with the strike-through flag alone.
			holder.mOldPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			Glide.with(context.getApplicationContext())
					.load(goods_image).diskCacheStrategy(DiskCacheStrategy.SOURCE) // 缓存图片到本地
					.fitCenter().error(R.drawable.drawable_white_trans).placeholder(R.drawable.drawable_white_trans).into(holder.mImageIv);

			holder.mQianggouTv.setVisibility(View.VISIBLE);
			int virtual_quantity = Util.convertString2Count(good.getVirtual_quantity());
			int buyer_count = Util.convertString2Count(good.getBuyer_count());
			// A good counts as sold out once buyers reach or exceed the stock count. Both branches
			// set every visibility, so a recycled row never carries over the other state.
			if (buyer_count >= virtual_quantity) {
				holder.mNoGoodTv.setText(virtual_quantity + "件抢光啦");
				holder.mQianggouTv.setBackgroundResource(R.drawable.rounded_grey_bg);
				holder.mQianggouTv.setText("抢完了");
				holder.mImgTipsTv.setVisibility(View.VISIBLE);
				holder.mNoGoodTv.setVisibility(View.VISIBLE);
				holder.mCountLay.setVisibility(View.GONE);
			} else {
				// Example: 30 buyers of 120 gives f = 0.25, shown as 已售25%. The int cast
				// truncates, so 0.999 shows as 99%.
				float f = ((float) buyer_count) / ((float) virtual_quantity);
				int i = (int) (f * 100);
				holder.mQianggouedTv.setText("已售" + i + "%");
				// When the truncated percentage is 0, the bar is passed exactly 0, so 1 buyer of
				// 500 draws as 0 rather than 0.002.
				holder.mQianggouPb.setProgress(i == 0 ? 0 : f);
				holder.mQianggouTv.setBackgroundResource(R.drawable.rounded_maincolor_bg);
				holder.mQianggouTv.setText("去抢购");
				holder.mImgTipsTv.setVisibility(View.GONE);
				holder.mNoGoodTv.setVisibility(View.GONE);
				holder.mCountLay.setVisibility(View.VISIBLE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Good handed to the details screen carries only the id, name, price and
					// image copied from the flash-sale item.
					String id = good.getGoods_id();
					Good goodItem = new Good();
					goodItem.setGoods_id(id);
					goodItem.setGoods_name(good.getGoods_name());
					goodItem.setGoods_price(good.getGoods_price());
					goodItem.setGoods_image(good.getGoods_image());
					Intent intent = new Intent();
					intent.setClass(context, ActivityGoodDetails.class);
					intent.putExtra("goodid", id);
					intent.putExtra("gooditem", goodItem);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the row's child views, so findViewById runs only when a row is first inflated.
	 */
	private class MiaoViewHolder {
		private ImageView mImageIv;
		private TextView mImgTipsTv;
		private TextView mNameTv;
		private TextView mPriceTv;
		private TextView mOldPriceTv;
		private LinearLayout mCountLay;
		private TextView mQianggouedTv;
		private CustomPbHorizontal mQianggouPb;
		private TextView mNoGoodTv;
		private TextView mQianggouTv;
	}
}
