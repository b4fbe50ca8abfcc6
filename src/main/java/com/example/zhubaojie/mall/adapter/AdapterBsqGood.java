/*
 * Binds bonded-zone goods to rows of image, name, current price and struck-through market price.
 * Tapping a row opens the goods details screen with the Good's id and the whole Good as extras.
 * Views are reused through a holder stored as the row tag. The list is used as given, so it must
 * not be null.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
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
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.ixlera.mall.bean.Good;

import java.util.List;

/**
 * 保税区商品
 */
public class AdapterBsqGood extends BaseAdapter {

	private Activity context;
	private LayoutInflater inflater;
	private List<Good> mData;

	public AdapterBsqGood(Activity context, List<Good> mData) {
		this.context = context;
		this.mData = mData;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BsqViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_baoshuiqu_good, parent, false);
			holder = new BsqViewHolder();
			holder.mGoodIv = (ImageView) convertView.findViewById(R.id.adapter_bsq_good_iv);
			holder.mGoodNameTv = (TextView) convertView.findViewById(R.id.adapter_bsq_good_name_tv);
			holder.mGoodPriceTv = (TextView) convertView.findViewById(R.id.adapter_bsq_good_price_tv);
			holder.mGoodOldTv = (TextView) convertView.findViewById(R.id.adapter_bsq_good_price_old_tv);
			convertView.setTag(holder);
		} else {
			holder = (BsqViewHolder) convertView.getTag();
		}

		final Good good = mData.get(position);
		// A null good skips binding, so a recycled row keeps its previous text, image and click
		// listener.
		if (good != null) {
			String goods_image = good.getGoods_image();
			String goods_name = StringUtil.convertNull(good.getGoods_name());
			// Both prices pass through Util.convert2FloatString before display. The current price
			// then goes to ViewUtil.convertMoneyToTextView together with 16dp converted to pixels,
			// while the market price gets a plain ¥ prefix.
			String goods_price = Util.convert2FloatString(good.getGoods_price());
			String goods_marketprice = Util.convert2FloatString(good.getGoods_marketprice());
			holder.mGoodNameTv.setText(goods_name);
			ViewUtil.convertMoneyToTextView(holder.mGoodPriceTv, Util.dip2px(context, 16), goods_price);
			holder.mGoodOldTv.setText("¥" + goods_marketprice);
			// Paint.setFlags replaces all paint flags with the strike-through flag alone.
			holder.mGoodOldTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			Glide.with(context.getApplicationContext()).load(goods_image).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.drawable_white_trans)
					.placeholder(R.drawable.drawable_white_trans).into(holder.mGoodIv);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ActivityGoodDetails.class);
					intent.putExtra("goodid", good.getGoods_id());
					// The Good is put into the intent whole, which compiles only because Good is
					// Parcelable or Serializable. The details screen gets the full object plus its
					// id under a separate key.
					intent.putExtra("gooditem", good);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the four child views, so findViewById runs only when a row is first inflated.
	 */
	private static class BsqViewHolder {
		private ImageView mGoodIv;
		private TextView mGoodNameTv;
		private TextView mGoodPriceTv;
		private TextView mGoodOldTv;
	}
}
