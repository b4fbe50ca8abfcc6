/*
 * Turns a list of CommentInfo into comment rows for a list view, reusing each inflated row through
 * a CommViewHolder stored as the view's tag. Each getView call refills the row from the comment at
 * that position, loads the avatar as a circle with Glide, and sets new click listeners. Tapping
 * like sends a message with what 3 and the row position to the shared Handler, whose owner does
 * the actual liking. The reply line and the row body open ActivityNewsPinglunReply, and the avatar
 * and name open ActivitySubscription.
 */
package com.example.zhubaojie.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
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
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.activity.ActivityNewsPinglunReply;
import com.example.zhubaojie.news.activity.ActivitySubscription;
import com.example.zhubaojie.news.bean.CommentInfo;

import java.util.List;

public class AdapterComment extends BaseAdapter{
	private Context context;
	private List<CommentInfo> mList;
	private Handler handler;
	private int textSize;

	public AdapterComment(Context context,Handler handler,List<CommentInfo> mList) {
		this.context = context;
		this.handler = handler;
		this.mList = mList;
		// Computed once here: if getNewsListTitleTextSize returns 18, comment text is 16dip. A
		// later change to that size only shows in a new adapter.
		textSize = StringUtil.getNewsListTitleTextSize(context)-2;
	}

	@Override
	public int getCount() {
		// mList is held by reference, so the caller must call notifyDataSetChanged after changing
		// it; a null list throws here.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled, so the list's own item click and selection never fire; taps reach
		// the listeners set in getView instead.
		return false;
	}

	@Override
	public View getView(final int position, View enterView, ViewGroup parent) {
		CommViewHolder holder;
		// A null enterView means there is no recycled row, so the layout is inflated and its views
		// are looked up once and cached in the holder.
		if (enterView == null) {
			enterView = LayoutInflater.from(context).inflate(R.layout.news_adapter_item_comment, parent,false);
			holder = new CommViewHolder();
			holder.userImgIv = (ImageView) enterView.findViewById(R.id.adapter_comment_userimg_iv);
			holder.userImgIvTips = (ImageView) enterView.findViewById(R.id.adapter_comment_userimg_iv_tips);
			holder.userNameTv = (TextView) enterView.findViewById(R.id.adapter_comment_username_tv);
			holder.userAutherNameTv = (TextView) enterView.findViewById(R.id.adapter_comment_auther_name_tv);
			holder.contentTv = (TextView) enterView.findViewById(R.id.adapter_comment_content_tv);
			holder.supportTv = (TextView) enterView.findViewById(R.id.adapter_comment_support_tv);
			holder.supportIv = (ImageView) enterView.findViewById(R.id.adapter_comment_support_iv);
			holder.supportLay = (LinearLayout) enterView.findViewById(R.id.adapter_comment_support_lay);
			holder.replyTv = (TextView) enterView.findViewById(R.id.adapter_comment_reply_tv);
			// Applied only when a row is created, which is enough because textSize never changes
			// after construction.
			holder.contentTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
			enterView.setTag(holder);
		} else {
			holder = (CommViewHolder) enterView.getTag();
		}
		final CommentInfo ci = mList.get(position);
		// A null entry returns the recycled row unchanged, still showing the text and listeners of
		// the comment it last held.
		if(ci!=null){
			final String userMemberId = StringUtil.convertNull(ci.getMember_id());
			final String memberName = StringUtil.convertNull(ci.getMember_name());
			final String supportCount = StringUtil.convertNull(ci.getSupportCount());
			final String commentContent=  StringUtil.convertNull(ci.getCommentContent());
			int reply = Util.convertString2Count(ci.getReply_num());
			String addTime = Util.convertDate(Util.convertTimeLong2String(ci.getAdd_time()),Util.DATE_TYPE_MINUTE,Util.DATE_MODEL_DAY,1);
			final boolean isSupported = ci.isSupported();
			final boolean isAuther = ci.isAuther();
			String auth_name = ci.getAuth_name();

			holder.userImgIvTips.setVisibility(isAuther ? View.VISIBLE:View.GONE);
			// "".equals(null) is false, so a null auth_name also passes and the label is shown
			// with no text.
			if(isAuther && !"".equals(auth_name)){
				holder.userAutherNameTv.setText(auth_name);
				holder.userAutherNameTv.setVisibility(View.VISIBLE);
			}else{
				holder.userAutherNameTv.setVisibility(View.GONE);
			}

			holder.userNameTv.setText(memberName);
			holder.supportTv.setText(supportCount);
			holder.contentTv.setText(commentContent);
			// With 5 replies this reads "<time> · 5回复"; with 0 or fewer it reads "<time> · 回复".
			holder.replyTv.setText(addTime+" · "+ (reply>0?(reply+"回复"):"回复"));

			// The like icon is chosen from isSupported on every bind, so a recycled row cannot
			// keep the previous comment's state.
			holder.supportIv.setImageDrawable(context.getResources().getDrawable(isSupported?R.drawable.bg_zan_clicked:R.drawable.bg_zan_nomal));
			final String member_photo = ci.getMember_photo();
			// The application context ties the load to the app rather than the hosting activity.
			// The image is center-cropped and then clipped to a circle, with the default portrait
			// shown while loading and on error.
			Glide.with(context.getApplicationContext())
					.load(member_photo)
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.centerCrop()
					.error(R.drawable.default_user_portrait)
					.placeholder(R.drawable.default_user_portrait)
					.transform(new CenterCrop(context), new GlideCircleTransform(context))
					.into(holder.userImgIv);
			// isSupported and position are captured at bind time, so a like only takes effect in
			// the row once the list is changed and rebound. The Handler receives the position
			// boxed as the message obj.
			holder.supportLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!isSupported){
						handler.sendMessage(handler.obtainMessage(3,position));
					}else{
						DialogUtil.showToastShort(context, "您点过赞了");
					}
				}
			});
			// This path sets commentEditState to true, while the row click below opens the same
			// screen without it.
			holder.replyTv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ActivityNewsPinglunReply.class);
					intent.putExtra("commentid",ci.getComment_id());
					intent.putExtra("commentEditState",true);
					context.startActivity(intent);
				}
			});
			// Avatar and name both open the member's subscription page; userMemberId is empty
			// rather than null when the comment has no member id.
			holder.userImgIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ActivitySubscription.class);
					intent.putExtra("subscriptionId",userMemberId);
					context.startActivity(intent);
				}
			});
			holder.userNameTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ActivitySubscription.class);
					intent.putExtra("subscriptionId",userMemberId);
					context.startActivity(intent);
				}
			});
			enterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ActivityNewsPinglunReply.class);
					intent.putExtra("commentid",ci.getComment_id());
					context.startActivity(intent);
				}
			});
		}
		return enterView;
	}

	private class CommViewHolder {
		private ImageView userImgIv,userImgIvTips;
		private TextView userNameTv,userAutherNameTv;
		private TextView contentTv;
		private TextView supportTv;
		private ImageView supportIv;
		private LinearLayout supportLay;
		private TextView replyTv;
	}
}
