/*
 * Renders delivery messages as a vertical timeline, one string per row. The first row is styled as
 * the newest entry: a larger blue dot, green text and its upper connector line hidden. Every other
 * row gets a smaller grey dot, grey text and a visible upper line. Because rows are recycled, each
 * branch sets every styled property, so a reused view never keeps the other row's look.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.mall.R;

import java.util.List;

/**
 * 最新发货信息适配器，首项高亮显示
 * 
 * 
 */
public class AdapterLatestDeliver extends BaseAdapter {

	private Activity context;
	private List<String> mList;

	private LayoutInflater inflater;

	public AdapterLatestDeliver(Activity context, List<String> mList) {
		this.context = context;
		this.mList = mList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		DeViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_latest_deliver,
					parent, false);

			holder = new DeViewHolder();
			holder.mTopLeftLine = convertView
					.findViewById(R.id.adapter_latest_deliver_topLeft_line);

			holder.mLeftIv = (ImageView) convertView
					.findViewById(R.id.adapter_latest_deliver_left_iv);
			holder.mInfoTv = (TextView) convertView
					.findViewById(R.id.adapter_latest_deliver_info_tv);

			convertView.setTag(holder);
		} else {
			holder = (DeViewHolder) convertView.getTag();
		}

		// The dot's current params are changed in place. The cast needs the dot's parent to supply
		// MarginLayoutParams.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) holder.mLeftIv
				.getLayoutParams();

		if (position == 0) {

			// INVISIBLE keeps the line's space, so the first dot lines up with the dots below it.
			holder.mTopLeftLine.setVisibility(View.INVISIBLE);

			// The 18 dp dot with a 2 dp margin and the 12 dp dot with a 5 dp margin share a centre
			// 11 dp from the left (2+9 and 5+6).
			int width_height = Util.dip2px(context, 18);
			mlp.height = width_height;
			mlp.width = width_height;

			mlp.leftMargin = Util.dip2px(context, 2);

			holder.mInfoTv.setTextColor(context.getResources().getColor(
					R.color.color_green));

			holder.mLeftIv.setImageDrawable(context.getResources().getDrawable(
					R.drawable.bg_blue_circular));

		} else {
			holder.mTopLeftLine.setVisibility(View.VISIBLE);

			int width_height = Util.dip2px(context, 12);
			mlp.height = width_height;
			mlp.width = width_height;
			mlp.leftMargin = Util.dip2px(context, 5);

			holder.mInfoTv.setTextColor(context.getResources().getColor(
					R.color.color_lowgrey_textcolor));

			holder.mLeftIv.setImageDrawable(context.getResources().getDrawable(
					R.drawable.bg_grey_circular));

		}

		// convertNull guards the text against a null entry in the list.
		String strInfo = StringUtil.convertNull(mList.get(position));

		holder.mInfoTv.setText(strInfo);

		return convertView;
	}

	/**
	 * Caches the connector line, dot and text views for recycled rows.
	 */
	private class DeViewHolder {

		private View mTopLeftLine;
		private ImageView mLeftIv;
		private TextView mInfoTv;

	}

}
