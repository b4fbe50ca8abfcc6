/*
 * Lists cart contents grouped by seller. Each row shows a select-all mark, the seller's name and a
 * non-scrolling nested list of that seller's goods, driven by AdapterCartDeta. Tapping the
 * select-all mark sends the shared Handler a message with what 1 and the row position, and the
 * same Handler and position are handed to the nested adapter. Tapping the seller's name opens that
 * store's page unless the group is in edit state.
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

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.ListViewNoScroll;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityStoreDetails;
import com.example.ixlera.mall.bean.CartDetails;
import com.example.ixlera.mall.bean.CartGood;

import java.util.List;

public class AdapterCart extends BaseAdapter {

	private Context context;
	private List<CartDetails> mCartList;
	private Handler handler;

	public AdapterCart(Context context, Handler handler, List<CartDetails> mCartList) {
		this.context = context;
		this.handler = handler;
		this.mCartList = mCartList;
	}

	@Override
	public int getCount() {
		return mCartList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCartList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_cart, parent, false);
			holder = new ViewHolder();
			holder.allCheck = (ImageView) convertView.findViewById(R.id.adapter_new_cart_allcheck);
			holder.sjmcText = (TextView) convertView.findViewById(R.id.adapter_new_cart_sjmc);
			holder.lv = (ListViewNoScroll) convertView.findViewById(R.id.adapter_new_cart_lv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CartDetails childCart = mCartList.get(position);
		// Each group must be non-null. Its edit state is read here, so the name click uses the
		// state from bind time until the row is rebound.
		final String sellerName = childCart.getSellerName();
		final List<CartGood> sellerGood = childCart.getSellerGood();
		final boolean isEditState = childCart.isEditState();
		// A group with no goods gets nothing bound, so a recycled row keeps its previous seller's
		// content and listeners.
		if (sellerGood != null && sellerGood.size() != 0) {
			// The mark shows as selected only if every good is selected. Example: goods selected
			// true, false, true give the normal mark.
			boolean isAllChecked = true;
			for (CartGood cartGood : sellerGood) {
				if (!cartGood.isSelected()) {
					isAllChecked = false;
				}
			}
			if (isAllChecked) {
				holder.allCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
			} else {
				holder.allCheck.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
			}
			holder.sjmcText.setText(StringUtil.convertNull(sellerName));

			holder.sjmcText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isEditState) {
						String sellerId = childCart.getSellerId();
						// 点击商家名称跳转到商家页面
						Intent intent = new Intent();
						intent.setClass(context, ActivityStoreDetails.class);
						intent.putExtra("storeid", sellerId);
						context.startActivity(intent);
					}
				}
			});

			holder.allCheck.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Handler gets what 1 with the position boxed as an Integer in obj. The
					// mark is not changed here, so it updates only when the row is bound again.
					handler.sendMessage(handler.obtainMessage(1, position));
				}

			});
			// A new nested adapter is built on each bind, so the goods list always reflects this
			// group even when the row view is recycled.
			AdapterCartDeta mAdapterCartDeta = new AdapterCartDeta(context, handler, position, sellerGood);
			holder.lv.setAdapter(mAdapterCartDeta);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView allCheck;
		private TextView sjmcText;
		private ListViewNoScroll lv;
	}
}
