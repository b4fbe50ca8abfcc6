/*
 * Shows orders in an expandable list. Each group row carries the store name and order date. Its
 * children are one row per ordered good plus one trailing summary row. getChildrenCount adds one
 * to the goods count, and getChildType returns 0 for the child whose index equals that count and 1
 * for the rest. getChildView picks a layout and holder class by that type, and with
 * getChildTypeCount this keeps recycled views of one kind from being handed to the other. The
 * summary row totals the goods quantities and shows the order amount, the commission and a state
 * label derived from the order-state code.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideRoundTransform;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.HhrOrderGoodList;
import com.example.ixlera.mall.bean.HhrOrderList;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表可展开适配器，每组最后一项为订单汇总
 * 
 * 
 */
public class AdapterHhrOrderListExpandable extends BaseExpandableListAdapter {

	private List<HhrOrderList> mOrderList;
	private Context context;

	public AdapterHhrOrderListExpandable(Context context,
			List<HhrOrderList> mOrderList) {
		this.context = context;

		// A null list is replaced by an empty one so group counts and lookups work. A non-null
		// list is kept by reference, so later changes to it show after notifyDataSetChanged.
		if (mOrderList == null) {
			mOrderList = new ArrayList<HhrOrderList>();
		}
		this.mOrderList = mOrderList;
	}

	@Override
	public int getChildTypeCount() {
		// Two child layouts, matching the values 0 (summary) and 1 (good) from getChildType. The
		// recycler keeps a separate pool per type.
		return 2;
	}

	@Override
	public Object getChild(int groupposition, int childposition) {
		// Only goods positions have a backing entry. The trailing summary index equals the goods
		// count and has none.
		return mOrderList.get(groupposition).getGoods_list().get(childposition);
	}

	@Override
	public int getChildType(int groupposition, int childposition) {
		int childCount = mOrderList.get(groupposition).getGoods_list().size();
		// Example: with 3 goods, children 0 to 2 are goods (type 1) and child 3 is the summary
		// (type 0).
		if (childposition == childCount) {// 最后一项
			return 0;
		}
		return 1;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		int childCount = mOrderList.get(groupPosition).getGoods_list().size();
		// The +1 reserves the summary row, so an order with no goods still has one child.
		return childCount + 1;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		DialogUtil.showLogI("adapter", "childview--childposition="
				+ childPosition);
		int childType = getChildType(groupPosition, childPosition);
		if (childType == 0) {
			// 最后一项
			BottomViewHolder holder;
			if (convertView == null) {

				holder = new BottomViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_hhr_order_bottom, parent, false);
				holder.mSpcountTv = (TextView) convertView
						.findViewById(R.id.adapter_hhr_order_bottom_spcount);
				holder.mSpjineTv = (TextView) convertView
						.findViewById(R.id.adapter_hhr_order_bottom_alljine);
				holder.mYongjinTv = (TextView) convertView
						.findViewById(R.id.adapter_hhr_order_bottom_yj);

				convertView.setTag(holder);

			} else {
				holder = (BottomViewHolder) convertView.getTag();
			}

			final HhrOrderList item = mOrderList.get(groupPosition);
			List<HhrOrderGoodList> goodlist = item.getGoods_list();
			// With no goods nothing is totalled, and the row is returned as inflated or as
			// recycled.
			if (goodlist == null || goodlist.size() <= 0) {
				return convertView;

			}

			String order_state = StringUtil.convertNull(item.getOrder_state());

			int order_skucount = 0;

			// Sums goods_num across every good, each parsed by Util.convertString2Count. For
			// example, quantities "2" and "1" give 3.
			for (HhrOrderGoodList good : goodlist) {
				String prodtcount = StringUtil.convertNull(good.getGoods_num());
				order_skucount += Util.convertString2Count(prodtcount);
			}

			String order_ordermemo = StringUtil.convertNull(item
					.getOrder_amount());
			String commis_fee = StringUtil.convertNull(item.getCommis_fee());
			String state_text = "";
			// Maps state codes 0, 10, 20, 30 and 40 to cancelled, unpaid, paid, shipped and
			// received labels. Any other code leaves the label empty.
			if ("0".equals(order_state)) {
				state_text = "已取消";
			} else if ("10".equals(order_state)) {
				state_text = "未付款";
			} else if ("20".equals(order_state)) {
				state_text = "已付款";
			} else if ("30".equals(order_state)) {
				state_text = "已发货";
			} else if ("40".equals(order_state)) {
				state_text = "已收货";
			}

			holder.mSpcountTv.setText("共 " + order_skucount + " 件商品 实付款:");
			holder.mSpjineTv.setText(order_ordermemo);
			// The commission is formatted by Util.convert2FloatString and followed by 元 and the
			// state label in brackets.
			holder.mYongjinTv.setText(Util.convert2FloatString(commis_fee)
					+ "元 (" + state_text + ")");

			// The empty listener makes the row clickable with no action.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} else {

			ChildViewHolder holder;

			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_hhr_order_good, parent, false);

				holder = new ChildViewHolder();
				holder.imgView = (ImageView) convertView
						.findViewById(R.id.adapter_hhr_order_good_img);

				holder.spmcText = (TextView) convertView
						.findViewById(R.id.adapter_hhr_order_good_mingcheng);

				convertView.setTag(holder);

			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}

			List<HhrOrderGoodList> goodlist = mOrderList.get(groupPosition)
					.getGoods_list();

			if (goodlist != null && goodlist.size() > 0) {

				// childPosition is below the goods count here, because only the summary index is
				// type 0.
				final HhrOrderGoodList item = goodlist.get(childPosition);
				if (item != null) {

					String goodname = StringUtil.convertNull(item
							.getGoods_name());

					holder.spmcText.setText(goodname);

					String goodimgurl = item.getGoods_image();

					// The image is centre-cropped, then passed through GlideRoundTransform with 3
					// and the divider colour. The source image is disk-cached.
					Glide.with(context.getApplicationContext())
							.load(goodimgurl)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.transform(
									new CenterCrop(context),
									new GlideRoundTransform(
											context,
											3,
											context.getResources()
													.getColor(
															R.color.color_nomal_dividercolor)))
							.error(R.drawable.drawable_white_trans)
							.placeholder(R.drawable.drawable_white_trans)
							.into(holder.imgView);

					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
				}

			}

		}

		return convertView;

	}

	@Override
	public Object getGroup(int groupPosition) {

		return mOrderList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return mOrderList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// childCount is used only in the log line.
		int childCount = getChildrenCount(groupPosition);
		DialogUtil.showLogI("adapter", "getGroupView--groupPosition="
				+ groupPosition + "，childCount=" + childCount);

		GroupViewHolder holder;
		if (convertView == null) {

			holder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_hhr_order_group, parent, false);
			holder.mSjmcTv = (TextView) convertView
					.findViewById(R.id.adapter_hhr_order_group_sjmc);

			holder.mTimeTv = (TextView) convertView
					.findViewById(R.id.adapter_hhr_order_group_time);

			convertView.setTag(holder);

		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		final HhrOrderList item = mOrderList.get(groupPosition);
		// A null order leaves the recycled or fresh row untouched.
		if (item == null) {
			return convertView;

		}
		String sjmc = StringUtil.convertNull(item.getStore_name());
		String time = StringUtil.convertNull(item.getAdd_date());

		holder.mSjmcTv.setText(sjmc);
		holder.mTimeTv.setText(time);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// IDs are plain positions, so they are not stable when the data changes.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// No child can be selected. Taps on rows go only to their own (empty) listeners.
		return false;
	}

	private class GroupViewHolder {

		private TextView mSjmcTv;
		private TextView mTimeTv;

	}

	private class ChildViewHolder {

		private ImageView imgView;
		private TextView spmcText;

	}

	/**
	 * Holds the summary row's three text views, reused through the view tag.
	 */
	private class BottomViewHolder {

		private TextView mSpcountTv;
		private TextView mSpjineTv;
		private TextView mYongjinTv;

	}

}
