/*
 * Binds a list of coupon entries (LingQuanBean.LingQuanInfo) into rows that show an image, store
 * name, face value, an optional per-person limit tag and a claimed percentage. getView recycles
 * rows through LqViewHolder and rebinds every field from the entry at that position. It also wires
 * the claim button to post a message carrying the coupon id to the Handler given at construction,
 * so whoever owns that Handler carries out the claim.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.LingQuanBean;

import java.util.List;

/**
 * 领券中心 adapter
 */
public class AdapterLingquan extends BaseAdapter{
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Receives what=1 messages whose obj is the coupon id string when a row's claim button is
	 * tapped.
	 */
	private Handler handler;
	private List<LingQuanBean.LingQuanInfo> mList;
	
	public AdapterLingquan(Context mContext, Handler handler, List<LingQuanBean.LingQuanInfo> mList) {
		super();
		this.mContext = mContext;
		this.handler = handler;
		this.mList = mList;
		inflater = LayoutInflater.from(mContext);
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
		// Returning false for every position turns off the list's own item selection; taps are
		// handled only by the listeners set on each row's views in getView.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LqViewHolder mHolder = null;
		// A new row is inflated and its views are looked up once; recycled rows get them back from
		// the tag.
		if(convertView == null){
			mHolder = new LqViewHolder();
			convertView = inflater.inflate(R.layout.adapter_lingquan_lay, parent, false);
			
			mHolder.mImg = (ImageView) convertView.findViewById(R.id.adapter_lq_img);
			mHolder.mLimitTipsTv = (TextView) convertView.findViewById(R.id.adapter_lq_tips_img);
			mHolder.mNameTv = (TextView) convertView.findViewById(R.id.adapter_lq_sellername_tv);
			mHolder.mMianzhiTv = (TextView) convertView.findViewById(R.id.adapter_lq_mianzhi_tv);
			mHolder.mQgedTv = (TextView) convertView.findViewById(R.id.adapter_lq_qged_tv);
			mHolder.mQgTv = (TextView) convertView.findViewById(R.id.adapter_lq_qg_tv);
			
			convertView.setTag(mHolder);
		}else{
			mHolder = (LqViewHolder) convertView.getTag();
		}
		
		LingQuanBean.LingQuanInfo info = mList.get(position);
		// If the entry is null nothing is rebound, so a recycled row keeps what it last showed.
		if(info != null){
			
			//优惠券id
			final String voucherid  = StringUtil.convertNull(info.getVoucher_t_id());
			//每人限领
			String limitStr = StringUtil.convertNull(info.getVoucher_t_eachlimit());
			//定制图片
			String imgStr  = info.getVoucher_t_customimg();
			//店铺名称
			String spmcStr = StringUtil.convertNull(info.getVoucher_t_storename());
			//面值
			String mianZhimc = StringUtil.convertNull(info.getVoucher_t_price());
			//总量
			String totalCount = StringUtil.convertNull(info.getVoucher_t_total());
			//已领
			String lqCount = StringUtil.convertNull(info.getVoucher_t_giveout());
			
			
			// The limit tag shows only when Util.convertString2Count gives a positive count.
			// Otherwise it is hidden and cleared so a recycled row does not carry an old limit.
			if(Util.convertString2Count(limitStr) > 0){
				mHolder.mLimitTipsTv.setVisibility(View.VISIBLE);
				mHolder.mLimitTipsTv.setText("限领" + limitStr + "张");
			}else{
				mHolder.mLimitTipsTv.setVisibility(View.GONE);
				mHolder.mLimitTipsTv.setText("");
			}
			
			//加载图片
			Glide.with(mContext.getApplicationContext()).load(imgStr).fitCenter()
					 .error(R.drawable.drawable_white_trans)
					 .placeholder(R.drawable.drawable_white_trans)
					 .into(mHolder.mImg);
			
			/**
			 * 领券进度：即已领/总数量，
				以取整后的百分比显示
			 */
			float gedF = Util.convert2Float(lqCount);
			float totalCountF = Util.convert2Float(totalCount);
			// Claimed over total, times 100, rounded to the nearest int: 30 of 120 gives 0.25*100
			// = 25, shown as "25%", and 1 of 3 gives 33.33, shown as "33%". With a total of 0 the
			// float division gives NaN or Infinity, which Math.round turns into 0 or
			// Integer.MAX_VALUE.
			String qged = (Math.round((gedF/totalCountF)*100)) + "%";
			
			mHolder.mNameTv.setText(spmcStr);
			mHolder.mMianzhiTv.setText(mianZhimc);
			mHolder.mQgedTv.setText(qged);
			
			// A new listener is set on every bind so that a recycled button posts the id captured
			// for the current position, not an earlier one.
			mHolder.mQgTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//领取
					handler.sendMessage(handler.obtainMessage(1, voucherid));
				}
				
			});
			
			// The empty listener makes the whole row clickable, so a tap outside the claim button
			// is taken by the row and does nothing.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//不做处理
				}
			});
			
		}
		return convertView;
	}
	
	private class LqViewHolder{
		private ImageView mImg;
		private TextView mLimitTipsTv;
		private TextView mNameTv,mMianzhiTv,mQgedTv,mQgTv;
	}

}
