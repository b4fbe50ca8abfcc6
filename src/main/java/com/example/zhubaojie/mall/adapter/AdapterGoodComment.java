/*
 * Feeds product comment rows to a ListView. getView inflates a row once, caches its child views in
 * a ComViewHolder stored as the view's tag, and reads them back from the tag when the row is
 * reused. Each bound row shows the commenter name, date, comment text and a purchased-goods line.
 * The name is masked when the anonymity flag is anything but "0". The avatar is loaded through
 * Glide as a centre-cropped circle, and rows never react to clicks because isEnabled returns
 * false.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.GoodCommentBean;

import java.util.List;

/**
 * 商品评论列表：详情中
 * ListView适配器
 *
 */
public class AdapterGoodComment extends BaseAdapter {
	
	/**
	 * This Activity builds the inflater and the Glide transforms, but Glide itself is started with
	 * the application context.
	 */
	private Activity context;
	/**
	 * The list is held by reference and indexed by getCount, getItem and getView, so a null list
	 * fails at the first getCount call.
	 */
	private List<GoodCommentBean.GoodCommentInfo> mList;
	private LayoutInflater inflater;

	public AdapterGoodComment(Activity context,
			List<GoodCommentBean.GoodCommentInfo> mList) {
		this.context = context;
		this.mList = mList;
		inflater = LayoutInflater.from(context);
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for every position makes every row non-selectable, so the ListView
		// ignores item clicks.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ComViewHolder holder;
		View view;
		// A new row slot is inflated and its children are looked up once, so later rebinds skip
		// findViewById.
		if (convertView == null) {
			holder = new ComViewHolder();
			view = inflater.inflate(R.layout.adapter_good_comment, parent, false);
			holder.userImgIv = (ImageView) view.findViewById(R.id.adapter_good_comment_userimg);
			holder.nameTv = (TextView) view.findViewById(R.id.adapter_good_comment_username);
			holder.dateTv = (TextView) view.findViewById(R.id.adapter_good_comment_date);
			holder.goodTv = (TextView) view.findViewById(R.id.adapter_good_comment_good);
			holder.contentTv = (TextView) view.findViewById(R.id.adapter_good_comment_content);
			holder.imageLay = (LinearLayout) view.findViewById(R.id.adapter_good_comment_imglay);
			// The holder goes into the tag so the reuse branch below can recover it.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ComViewHolder) view.getTag();
		}
		GoodCommentBean.GoodCommentInfo item = mList.get(position);
		// A null entry skips all binding, so a recycled row keeps the texts and avatar of the item
		// it last showed.
		if (item != null) {
			String name = StringUtil.convertNull(item.getGeval_frommembername());
			String content = StringUtil.convertNull(item.getGeval_content());
			String goodName = StringUtil.convertNull(item.getGeval_goodsname());
			String date = Util.convertTimeLong2StringDate(item.getGeval_addtime());
			// Only the exact string "0" counts as public, and any other flag value is treated as
			// anonymous.
			boolean isPublic = "0".equals(StringUtil.convertNull(item.getGeval_isanonymous()));
			String portraitUrl = item.getMember_avatar();
			// 匿名评论时隐藏用户名
			if (!isPublic) {
				int nameCount = name.length();
				// Names under three characters are replaced whole, so a 2-character name becomes
				// "***". A 5-character name instead goes to hideStringContentByTemp with start 1,
				// end 4, "*" and 3.
				if (nameCount < 3) {
					name = "***";
				} else {
					name = StringUtil.hideStringContentByTemp(name, 1, nameCount - 1, "*", 3);
				}
			}
			holder.nameTv.setText(name);
			holder.dateTv.setText(date);
			holder.contentTv.setText(content);
			// The purchase line stays blank when the goods name is empty. The avatar load that
			// follows skips both the disk and memory caches, so each bind fetches the image again
			// and shows the default portrait while loading or on failure.
			holder.goodTv.setText("".equals(goodName) ? "" : "购买：" + goodName);
			// 加载头像
			Glide.with(context.getApplicationContext()).load(portraitUrl)
					.dontAnimate()
					.diskCacheStrategy(DiskCacheStrategy.NONE)//不缓存
					.skipMemoryCache(true)//不缓存
					.transform(new CenterCrop(context), new GlideCircleTransform(context))
					.error(R.drawable.default_user_portrait)
					.placeholder(R.drawable.default_user_portrait)
					.into(holder.userImgIv);
		}
		return view;
	}
	
	
	/**
	 * Holds one row's child views, looked up once in getView and kept in the row's tag.
	 */
	private class ComViewHolder {
		private ImageView userImgIv;
		private TextView nameTv;
		private TextView dateTv;
		private TextView goodTv;
		private TextView contentTv;
		private LinearLayout imageLay;
		
	}
	
}
