/*
 * Binds a shop's goods into a RecyclerView for the goods-management screen. Each row shows an
 * image, name, cost and sale prices, a selection box, a sale state and a recommend toggle. The
 * row's name, price-change, shelve button, check box and recommend button each post a Handler
 * message. Its what runs from 0 to 4 and its obj is the row's adapter position, but it is sent
 * only when NetUtil reports a connection. The listener set through setItemClickListener is handed
 * to each GmViewHolder when the holder is created.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideRoundTransform;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.ShopGood;
import com.example.zhubaojie.mall.view.GmViewHolder;

import java.util.List;

/**
 * 商品管理 适配器
 *
 */
public class AdapterGoodManage extends RecyclerView.Adapter<GmViewHolder> {

	private Activity context;
	private List<ShopGood> mList;
	/**
	 * Message codes: 0 is a name tap, 1 a price change, 2 shelve or unshelve, 3 the check box and
	 * 4 recommend.
	 */
	private Handler handler;

	public AdapterGoodManage(Activity context, List<ShopGood> mList,
			Handler handler) {
		this.context = context;
		this.mList = mList;
		this.handler = handler;
	}
	
	/**
	 * It is read in onCreateViewHolder, so holders created before the setter runs keep whatever
	 * value was set then.
	 */
	private GmViewHolder.RecyViewItemClick clickListener;

	/**
	 * 设置点击监听
	 */
	public void setItemClickListener(GmViewHolder.RecyViewItemClick clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public GmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The listener current at creation time is passed in and stays with this holder.
		return new GmViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_shop_goodmanage, parent, false), clickListener);
	}

	@Override
	public void onBindViewHolder(GmViewHolder holder, int position) {
		ShopGood item = mList.get(position);
		// A null item skips all binding, so a recycled holder keeps its previous content and
		// listeners.
		if (item != null) {
			String name = StringUtil.convertNull(item.getGoods_name());
			// Both prices are formatted by Util.convert2FloatString and shown with a ¥ prefix.
			String oldPrice = Util.convert2FloatString(item.getGoods_costprice());
			String newPrice = Util.convert2FloatString(item.getGoods_price());
			String imgUrl = item.getGoods_image();
			String goodState = StringUtil.convertNull(item.getGoods_state());
			Glide.with(context.getApplicationContext()).load(imgUrl)
			.transform(new CenterCrop(context), new GlideRoundTransform(context))
			.error(R.drawable.drawable_white_trans)
			.placeholder(R.drawable.drawable_white_trans)
			.into(holder.mGoodImgIv);
			holder.mGoodNameTv.setText(name);
			holder.mGoodPcInTv.setText("¥" + oldPrice);
			holder.mGoodPcOutTv.setText("¥" + newPrice);
			//状态选中
			boolean isChecked = item.isCheckState();
			// The check image follows the item's checkState flag.
			holder.mCheckIv.setImageResource(isChecked ? R.drawable.bg_xuanzhong_selected : R.drawable.bg_xuanzhong_nomal);
			//销售状态
			String subName = "下架";
			String stateName = "";
			if ("0".equals(goodState)) {
				//已下架
				stateName = "已下架";
				subName = "上架";
			} else if ("1".equals(goodState)) {
				//销售中
				stateName = "销售中";
			} else {
				//违规下架
				stateName = "违规下架";
			}
			List<ShopGood.GoodList> gList = item.getGlist();
			//是否推荐
			boolean isRecomm = false;
			// Only the first glist entry decides, and only "1" counts. A null or empty list means
			// not recommended.
			if (gList != null && gList.size() != 0) {
				isRecomm = "1".equals(gList.get(0).getStore_recommend());
			}
			// The button offers to cancel the recommendation when it is recommended, or to
			// recommend otherwise.
			holder.mRecommTv.setText( isRecomm ? "取消推荐" : "推荐");
			
			//设置按钮名
			holder.mGoodSubTv.setText(subName);
			holder.mGoodStateTv.setText(stateName);
			
			// The position is read once and captured by all five listeners, so each click reports
			// the position this holder had when last bound.
			final int curPosi = holder.getAdapterPosition();
			holder.mGoodNameTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// 无网络
					if (!NetUtil.hasNetConnect(context)) return;
					// Code 0 is sent for a tap on the name.
					handler.sendMessage(handler.obtainMessage(0, curPosi));
				}
				
			});
			holder.mGoodPcChangeTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// 无网络
					if (!NetUtil.hasNetConnect(context)) return;
					// Code 1 is sent for the price-change control.
					handler.sendMessage(handler.obtainMessage(1, curPosi));
				}
				
			});
			holder.mGoodSubTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// 无网络
					if (!NetUtil.hasNetConnect(context)) return;
					// Code 2 is sent for the shelve or unshelve button, whose label was set above.
					handler.sendMessage(handler.obtainMessage(2, curPosi));
				}
				
			});
			holder.mCheckIv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// 无网络
					if (!NetUtil.hasNetConnect(context)) return;
					// Code 3 toggles selection. The adapter itself does not change checkState.
					handler.sendMessage(handler.obtainMessage(3, curPosi));
				}
				
			});
			holder.mRecommTv.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// 无网络
					if (!NetUtil.hasNetConnect(context)) return;
					// Code 4 is sent for the recommend toggle.
					handler.sendMessage(handler.obtainMessage(4, curPosi));
				}
				
			});
		}
	}

	@Override
	public int getItemCount() {
		// A null list fails here on the first call.
		return mList.size();
	}


}
