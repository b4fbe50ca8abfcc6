/*
 * Shows the detail screen of one group-buy team and lets the user join it, share it or start a new
 * one. The flow is a fixed chain: initBaseView reads the team id and optional GoodInfo from the
 * intent, then getTeamInfo runs, then getServerTime, and only then updateDisplay, which fills the
 * header, starts the countdown, builds the spec panel and asks for the first page of the hot list.
 * Further hot-list pages load from the grid's scroll listener, guarded by mIsLoading, mIsMore and
 * mCurPage. The submit button either opens the share board or fetches the group-buy info through
 * getPintianInfo and starts ActivityPintuanSub for result 1001. A RESULT_OK answer to that request
 * closes this screen. State such as mTeamInfo, mCurTime, mTeamStatus and the spec maps is filled
 * by one step and read by the later ones, so the call order matters.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ImageFactory;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.common.view.GlideRoundTransform;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterPintuanHot;
import com.example.ixlera.mall.bean.GoodInfo;
import com.example.ixlera.mall.bean.TBuyInfo;
import com.example.ixlera.mall.bean.TBuyInfoBean;
import com.example.ixlera.mall.bean.TBuyInfoListBean;
import com.example.ixlera.mall.bean.TBuyTeamInfo;
import com.example.ixlera.mall.bean.TBuyTeamInfoBean;
import com.example.ixlera.mall.bean.TBuyTeamMember;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.zhubaojie.mall.view.GridViewWithHeaderAndFooter;
import com.example.zhubaojie.mall.view.UlTagHandler;
import com.google.gson.JsonSyntaxException;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 拼团详情页
 */
public class ActivityPintuanDetails extends com.example.lib.common.base.BaseActivity {
	/**
	 * Tags that label each request sent through RequestManager; onDestroy cancels the hot-list
	 * tag.
	 */
	private final String REQUEST_PINTUAN_HOTLIST = "pintuanHotList";
	private final String REQUEST_CURTIME = "curtime";
	private final String REQUEST_PINTUAN_TEAMINFO = "pintuanTeamInfo";
	private final String REQUEST_PINTUAN_DETAILS = "pintuanDetails";

	private Activity context;
	private Dialog mDialog;

	/**
	 * Set true when a spec-panel slide animation starts and false when it ends in showGuigeLayout.
	 */
	private boolean mIsLoadingAnim = false;

	/**
	 * Read from the intent extra "pintuanTeamId" and sent as "team_id" in getTeamInfo.
	 */
	private String mTeamId;
	/**
	 * May be null when the intent carries no "pintuanGoodInfo"; initGuigeContentLay then builds
	 * nothing.
	 */
	private GoodInfo mGoodInfo;// 商品信息
	/**
	 * Stays null until getTeamInfo parses a result; updateDisplay, getPintianInfo and toShareNews
	 * all read it afterwards.
	 */
	private TBuyTeamInfo mTeamInfo;// 拼团信息

	private ImageView mGoodIv;
	private TextView mGoodNameTv;//商品名称
	private TextView mGoodPriceOldTv;//原价
	private TextView mGoodPriceTv;//拼团价格
	private ProgressBar mCountPb;
	private TextView mCountTv;
	private FlowLayout mMemberLay;// 拼团成员

	private LinearLayout mTimeLay;// 倒计时隐藏
	private LinearLayout mResultLay;// 成功或失败显示
	private ImageView mResultIv;
	private TextView mResultTv;

	private TextView mTimeDownTv;// 倒计时
	private TextView mNeedCountTv;// 还需拼团人数

	private AdapterPintuanHot mAdapter;
	/**
	 * The same list instance is handed to AdapterPintuanHot, so getHotList appends to it and only
	 * needs notifyDataSetChanged to refresh the grid.
	 */
	private List<TBuyInfo> mHotList = new ArrayList<TBuyInfo>();
	/**
	 * Turns false after a page comes back empty, which stops further paging.
	 */
	private boolean mIsMore = true;
	/**
	 * True while a hot-list request is in flight, so scroll callbacks don't send a second one.
	 */
	private boolean mIsLoading = false;
	/**
	 * The next page number to request; it advances only after a non-empty page.
	 */
	private int mCurPage = 1;

	private LinearLayout mGuigeContentLay;// 规格静态串

	private LinearLayout mGuigeParentLay;// 规格选择
	private RelativeLayout mGuigeChildLay;

	private ImageView mGuigeIv;
	private TextView mGuigePriceTv;
	private TextView mGuigeGgTv;
	private EditText mShuliangEv;// 购买数量
	private TextView mSubTv;

	// 规格筛选
	private String mGoodId;// 当前商品id
	/**
	 * The ceiling the quantity watcher enforces, overwritten from the team's upper_limit in
	 * updateDisplay.
	 */
	private int mGoodMaxCount = 1;
	/**
	 * Holds three maps from GoodInfo under the keys "group_name" (group id to name), "choose_gg"
	 * (preselected value ids as keys) and "guige_gid" (joined value ids to good id).
	 */
	private Map<String, Map<String, String>> mGuigeMap;
	/**
	 * Group id to a map of value id to value label, copied from GoodInfo.getSpec_value.
	 */
	private Map<String, Map<String, String>> mGuigeValueMap;
	/**
	 * Group id to the value label view currently shown as selected in that group.
	 */
	private Map<String, TextView> mSelectedGgTvMap;
	/**
	 * Group id to the selected value id; the click handler matches these ids against the
	 * "guige_gid" keys.
	 */
	private Map<String, String> mSelectedGgIdMap;
	private EditText mFocusEv;

	/**
	 * Set in updateDisplay from team_status; it keeps its previous value when the status is not
	 * "1", "2" or "3". intentToSub and the submit click both branch on it.
	 */
	private int mTeamStatus = 1;// 1=进行中，2=成功，3=失败
	/**
	 * Read from is_join; together with status 1 it turns the submit button into a share button.
	 */
	private boolean mIsJoined = false;
	private Thread mTimeDownThread;
	/**
	 * Remaining time handed to Util.convertPintuanTimeDown; the countdown thread lowers it by one
	 * every second.
	 */
	private long mLastTime = 0;

	private Dialog mPintuanRuleDialog;// 拼团规则弹窗

	/**
	 * The server's time string, or the device time from Util.getCurTime2LongString whenever the
	 * time request fails.
	 */
	private String mCurTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pintuan_details);
		// Wires up the views and starts the request chain that ends in updateDisplay.
		initBaseView();
	}

	private void initBaseView() {
		context = this;

		/* 标题 */
		MyTitleBar mTitleBar = (MyTitleBar) findViewById(R.id.acti_pintuan_details_title_lay);
		// Only the left title-bar view does something: it closes the page.
		mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {

			@Override
			public void onRightViewClick(View rightView) {

			}

			@Override
			public void onLeftViewClick(View leftView) {
				finish();
			}
		});

		mTeamId = getIntent().getStringExtra("pintuanTeamId");
		mGoodInfo = (GoodInfo) getIntent().getSerializableExtra("pintuanGoodInfo");
		// When StringUtil.convertNull turns the team id into an empty string, a dialog closes the
		// page on confirm, and the return skips all view setup and requests.
		if ("".equals(StringUtil.convertNull(mTeamId))) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "拼团信息获取失败！", null, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					arg0.dismiss();
					finish();
				}
			});
			return;
		}

		GridViewWithHeaderAndFooter mHotGv = (GridViewWithHeaderAndFooter) findViewById(R.id.acti_pintuan_details_hot_gv);
		// Inflated against the grid without attaching it, then added as a grid header so the team
		// info scrolls together with the hot list.
		View mHeadLay = LayoutInflater.from(context).inflate(R.layout.header_pintuan_details_lay, mHotGv, false);
		mHotGv.addHeaderView(mHeadLay);

		mGoodIv = (ImageView) mHeadLay.findViewById(R.id.header_pintuan_details_good_iv);
		mGoodNameTv = (TextView) mHeadLay.findViewById(R.id.header_pintuan_details_good_name_tv);
		mGoodPriceOldTv = (TextView) mHeadLay.findViewById(R.id.header_pintuan_details_price_old_tv);
		mGoodPriceTv = (TextView) mHeadLay.findViewById(R.id.header_pintuan_details_price_tv);
		mCountPb = (ProgressBar) mHeadLay.findViewById(R.id.header_pintuan_details_count_pb);
		mCountTv = (TextView) mHeadLay.findViewById(R.id.header_pintuan_details_count_tv);
		RelativeLayout mRuleLay = (RelativeLayout) mHeadLay.findViewById(R.id.header_pintuan_details_rule_lay);
		mMemberLay = (FlowLayout) mHeadLay.findViewById(R.id.header_pintuan_details_member_lay);
		mTimeLay = (LinearLayout) mHeadLay.findViewById(R.id.header_pintuan_details_time_lay);
		mTimeDownTv = (TextView) mHeadLay.findViewById(R.id.header_pintuan_details_need_time_tv);
		mNeedCountTv = (TextView) mHeadLay.findViewById(R.id.header_pintuan_details_need_count_tv);
		mResultLay = (LinearLayout) mHeadLay.findViewById(R.id.header_pintuan_details_result_lay);
		mResultIv = (ImageView) mHeadLay.findViewById(R.id.pintuan_details_result_iv);
		mResultTv = (TextView) mHeadLay.findViewById(R.id.pintuan_details_result_tv);
		mSubTv = (TextView) mHeadLay.findViewById(R.id.header_pintuan_details_sub_tv);

		// A single listener class handles every click by switching on the view id.
		mGoodIv.setOnClickListener(new ViewClickListener());
		mGoodNameTv.setOnClickListener(new ViewClickListener());
		mRuleLay.setOnClickListener(new ViewClickListener());
		mSubTv.setOnClickListener(new ViewClickListener());

		mAdapter = new AdapterPintuanHot(context, mHotList);
		mHotGv.setAdapter(mAdapter);
		// Paging is driven by scrolling, but the first page comes from updateDisplay, not from
		// this listener.
		mHotGv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mIsLoading || !mIsMore) {
					return;
				}
				// Loads the next page only when the grid holds more than 6 items and the last
				// visible item reaches the end; for example 4 + 6 >= 10 triggers when
				// totalItemCount is 10. Smaller lists never trigger it.
				if (totalItemCount > 6 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
					getHotList();
				}
			}
		});

		mGuigeParentLay = (LinearLayout) findViewById(R.id.acti_pintuan_details_ggprarent_lay);
		mGuigeChildLay = (RelativeLayout) findViewById(R.id.pintuan_details_guige_child_lay);
		View mNullLay = findViewById(R.id.pintuan_details_guige_null_lay);
		ImageView mGuigeCloseIv = (ImageView) findViewById(R.id.pintuan_details_guige_close_iv);
		mGuigeIv = (ImageView) findViewById(R.id.pintuan_details_guige_img);
		mGuigePriceTv = (TextView) findViewById(R.id.pintuan_details_guige_price_tv);
		mGuigeGgTv = (TextView) findViewById(R.id.pintuan_details_guige_guige_tv);
		mShuliangEv = (EditText) findViewById(R.id.pintuan_details_guige_sl_shuliang);
		mFocusEv = (EditText) findViewById(R.id.pintuan_details_guige_focus_ev);
		TextView mJiaTv = (TextView) findViewById(R.id.pintuan_details_guige_sl_add);
		TextView mJianTv = (TextView) findViewById(R.id.pintuan_details_guige_sl_reduce);
		mGuigeContentLay = (LinearLayout) findViewById(R.id.details_shaixuan_guige_content_lay);
		TextView mGuigeOkTv = (TextView) findViewById(R.id.pintuan_details_guige_ok_tv);

		mShuliangEv.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clamps typed input to mGoodMaxCount. With a maximum of 3, typing "5" shows a
				// toast and replaces the text with "3" with the cursor after it. The setText call
				// re-enters this method with 3, which is not above the maximum, so the re-entry
				// stops there.
				int num = Util.convertString2Count(s.toString());
				if (num > mGoodMaxCount) {
					DialogUtil.showToastShort(context, "最多购买" + mGoodMaxCount + "件");
					mShuliangEv.setText(mGoodMaxCount + "");
					mShuliangEv.setSelection(String.valueOf(mGoodMaxCount).length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mGuigeParentLay.setOnClickListener(new ViewClickListener());
		mNullLay.setOnClickListener(new ViewClickListener());
		mGuigeCloseIv.setOnClickListener(new ViewClickListener());
		mJiaTv.setOnClickListener(new ViewClickListener());
		mJianTv.setOnClickListener(new ViewClickListener());
		mGuigeOkTv.setOnClickListener(new ViewClickListener());

		// One loading dialog is shared by the whole page; updateDisplay, getPintianInfo's
		// callbacks and showFailDialog(String) hide it again.
		mDialog = DialogUtil.createLoadingDialog(context);
		DialogUtil.showProgressDialog(mDialog);
		getTeamInfo();
	}

	/** 参与拼团 **/
	private void intentToSub(TBuyInfo pintuanInfo) {
		String teamId = "";
		if (1 == mTeamStatus) {
			teamId = mTeamInfo.getTeam_id();
		}
		Intent mIntent = new Intent();
		mIntent.setClass(context, ActivityPintuanSub.class);
		mIntent.putExtra("pintuanInfo", pintuanInfo);
		mIntent.putExtra("pintuanTeamId", teamId);
		startActivityForResult(mIntent, 1001);
	}

	private void showPintuanRuleDialog() {
		// Built on first use and then reused, so the rule text is assembled only once.
		if (mPintuanRuleDialog == null) {
			mPintuanRuleDialog = new Dialog(context, R.style.my_custom_dialog);
			View textDeleteView = LayoutInflater.from(context).inflate(R.layout.dialog_pintuan_rule, null);
			mPintuanRuleDialog.setContentView(textDeleteView);
			ViewGroup.LayoutParams params = textDeleteView.getLayoutParams();
			// The content view takes 90% of the screen width, for example 972 px on a 1080 px
			// screen. This works only because setContentView has already given the view layout
			// params.
			params.width = (int) (ResourceUtil.getScreenWidth(context) * 0.9);
			ImageView closeIv = (ImageView) textDeleteView.findViewById(R.id.dialog_pintuan_rule_iv);
			closeIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPintuanRuleDialog.dismiss();
				}
			});
			TextView contentTv = (TextView) textDeleteView.findViewById(R.id.dialog_pintuan_rule_tv);
			StringBuffer contentSB = new StringBuffer();
			contentSB.append("<ul type=\"disc\">");
			contentSB.append("<li>直接下单并付款成功即可参加拼团活动</li>");
			contentSB.append("<li>在规定时间内，邀请好友参加拼单可提高拼单成功率</li>");
			contentSB.append("<li>达到拼单人数后，商家将按付款顺序发货</li>");
			contentSB.append("<li>未达到拼单人数，已支付货款将退还至买家珠宝街会员号下</li>");
			contentSB.append("</ul>");
			// The rules are written as an HTML bullet list; UlTagHandler receives the list tags
			// while Html.fromHtml parses them.
			contentTv.setText(Html.fromHtml(contentSB.toString(), null, new UlTagHandler()));
		}
		mPintuanRuleDialog.show();
	}

	/** 开启倒计时 **/
	private void startTimeThread() {
		long mCurTimeLong = Util.convertString2Long(mCurTime);
		long mEndTimeLong = Util.convertString2Long(mTeamInfo.getAct_end_time());
		// Remaining time is end minus current, clamped at 0 so a team already past its end starts
		// from 0; for example an end of 1000 and a current time of 1200 give 0. The server time is
		// used so a wrong device clock does not shift it.
		long mLastTimeLong = mEndTimeLong - mCurTimeLong;
		mLastTime = mLastTimeLong < 0 ? 0 : mLastTimeLong;
		mTimeDownTv.setText(Util.convertPintuanTimeDown(mLastTime + ""));

		// The worker thread only sleeps. Each tick posts the decrement and the text update to the
		// UI thread, because views may only change there. The loop ends only on interrupt, which
		// onDestroy sends.
		mTimeDownThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while (true) {
						Thread.sleep(1000);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mLastTime--;
								mTimeDownTv.setText(Util.convertPintuanTimeDown(mLastTime + ""));
							}
						});
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		mTimeDownThread.start();
	}

	private void updateDisplay() {
		// Reached only from getServerTime's callbacks, so both mTeamInfo and mCurTime are set
		// here.
		DialogUtil.hideProgress(mDialog);

		String mStatus = mTeamInfo.getTeam_status();
		mIsJoined = mTeamInfo.is_join();
		// Status "1" shows the countdown area, while "2" and "3" show the result area with its
		// icon and color. Only status "1" starts the countdown thread.
		if ("1".equals(mStatus)) {// 拼团中
			mTeamStatus = 1;

			mTimeLay.setVisibility(View.VISIBLE);
			startTimeThread();
			if (mIsJoined) {
				mSubTv.setText("邀请好友参与拼团");
			} else {
				mSubTv.setText("参与拼团");
			}
		} else if ("2".equals(mStatus)) {// 拼团成功
			mTeamStatus = 2;
			mResultLay.setVisibility(View.VISIBLE);
			mResultIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_pintuan_success));
			mResultTv.setTextColor(getResources().getColor(R.color.color_red));
			mResultTv.setText("拼团成功");
			mSubTv.setText("一键开团");
		} else if ("3".equals(mStatus)) {// 拼团失败
			mTeamStatus = 3;
			mResultLay.setVisibility(View.VISIBLE);
			mResultIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_pintuan_fail));
			mResultTv.setTextColor(getResources().getColor(R.color.color_lowgrey_textcolor));
			mResultTv.setText("拼团失败");
			mSubTv.setText("一键开团");
		}

		mGoodId = mTeamInfo.getGoods_id();
		String mGoodName = mTeamInfo.getPt_name();
		String mGoodPriceOld = mTeamInfo.getGoods_price();
		String mGoodPrice = mTeamInfo.getPt_price();
		String mImageUrl = mTeamInfo.getGoods_image();
		// From here on the quantity watcher clamps to the team's upper limit.
		mGoodMaxCount = Util.convertString2Count(mTeamInfo.getUpper_limit());
		int mCount = Util.convertString2Count(mTeamInfo.getBuy_quantity());
		int mCountBuy = Util.convertString2Count(mTeamInfo.getBuyer_count());
		int mCountSuccess = Util.convertString2Count(mTeamInfo.getSuccess_num());
		// Progress is buyers divided by the success count, truncated to a whole percent; 3 buyers
		// of 5 needed gives 60. The count text uses buy_quantity, a separate field.
		int mCountPercent = (int) (((float) mCountBuy / (float) mCountSuccess) * 100);
		mGoodNameTv.setText(mGoodName);
		mGoodPriceOldTv.setText("¥" + mGoodPriceOld);
		ViewUtil.convertMoneyToTextView(mGoodPriceTv, Util.dip2px(context, 14), mGoodPrice);
		mCountTv.setText("已拼" + mCount + "件");
		mCountPb.setProgress(mCountPercent < 0 ? 0 : mCountPercent);

		Glide.with(context).load(mImageUrl).placeholder(R.drawable.drawable_bg_color_level_five).error(R.drawable.drawable_bg_color_level_five).into(mGoodIv);

		int mNeed = 0;// 还需拼团人数
		List<TBuyTeamMember> mMemberList = mTeamInfo.getMembers();
		if (mMemberList != null && mMemberList.size() > 0) {
			int wh = Util.dip2px(context, 50);
			// Each member becomes a 50 dp avatar. The captain is wrapped in a FrameLayout with a
			// "拼主" (captain) label drawn over the avatar and inserted at index 0, so the captain
			// comes first whatever the list order.
			for (TBuyTeamMember mMember : mMemberList) {
				boolean mIsBoss = mMember.is_captain();
				String url = mMember.getMember_photo();
				if (mIsBoss) {
					FrameLayout mLay = new FrameLayout(context);
					mLay.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					TextView mTv = new TextView(context);
					mTv.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
					mTv.setPadding(Util.dip2px(context, 3), 0, Util.dip2px(context, 3), 0);
					mTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_round_pintuan_captain_tips));
					mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
					mTv.setTextColor(getResources().getColor(R.color.color_grey_textcolor));
					mTv.setText("拼主");
					ImageView mIv = new ImageView(context);
					mIv.setLayoutParams(new FrameLayout.LayoutParams(wh, wh));
					mIv.setPadding(0, Util.dip2px(context, 5), 0, 0);
					Glide.with(IntentUtil.getContext()).load(url).centerCrop().placeholder(R.drawable.default_user_portrait).error(R.drawable.default_user_portrait).transform(new BitmapTransformation[] { new CenterCrop(context), new GlideCircleTransform(context, 1, getResources().getColor(R.color.color_lightgrey)) }).into(mIv);
					mLay.addView(mIv);
					mLay.addView(mTv);
					mMemberLay.addView(mLay, 0);
				} else {
					ImageView mIv = new ImageView(context);
					mIv.setLayoutParams(new ViewGroup.LayoutParams(wh, wh));
					mIv.setPadding(0, Util.dip2px(context, 5), 0, 0);
					Glide.with(IntentUtil.getContext()).load(url).centerCrop().placeholder(R.drawable.default_user_portrait).error(R.drawable.default_user_portrait).transform(new BitmapTransformation[] { new CenterCrop(context), new GlideCircleTransform(context, 1, getResources().getColor(R.color.color_lightgrey)) }).into(mIv);
					mMemberLay.addView(mIv);
				}

			}

			int mMemberCount = mMemberList.size();
			// When fewer members have joined than the success count needs, the gap becomes mNeed.
			// One share tile is appended that opens the share board; for example 3 members of 5
			// give mNeed 2 and a single tile.
			if (mMemberCount < mCountSuccess) {
				mNeed = mCountSuccess - mMemberCount;
				ImageView mIv = new ImageView(context);
				mIv.setLayoutParams(new FrameLayout.LayoutParams(wh, wh));
				mIv.setPadding(0, Util.dip2px(context, 5), 0, 0);
				mIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
				mIv.setImageDrawable(getResources().getDrawable(R.drawable.ic_pintuan_member_share));
				mIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showShared();
					}
				});
				mMemberLay.addView(mIv);
			}

		}

		if (mNeed < 0) {
			mNeed = 0;
		}
		// Shows 0 whenever the member list is null or empty, because mNeed is only computed inside
		// that branch.
		mNeedCountTv.setText(mNeed + "");

		// The spec panel is built before the first hot-list page is requested; both use the
		// freshly loaded team data.
		initGuigeContentLay();

		getHotList();
	}

	private void initGuigeContentLay() {
		// Without GoodInfo from the intent no spec data exists, so the panel stays as inflated.
		if (mGoodInfo == null) {
			return;
		}
		// The three maps are created once and then cleared and refilled on each call, so repeated
		// calls do not pile up old entries.
		if (mGuigeMap == null) {
			mGuigeMap = new HashMap<String, Map<String, String>>();
			mGuigeValueMap = new HashMap<String, Map<String, String>>();
			mSelectedGgIdMap = new HashMap<String, String>();
		}
		mGuigeMap.clear();
		mGuigeMap.put("group_name", mGoodInfo.getSpec_name());
		mGuigeMap.put("choose_gg", mGoodInfo.getGoods_spec());
		mGuigeMap.put("guige_gid", mGoodInfo.getSpec_list());
		mGuigeValueMap.clear();
		if (mGoodInfo.getSpec_value() != null) {
			mGuigeValueMap.putAll(mGoodInfo.getSpec_value());
		}

		String price = mTeamInfo.getPt_price();
		String imgUrl = mGoodInfo.getGoods_image();
		// The panel shows the group-buy price from the team info, not the good's normal price.
		ViewUtil.convertMoneyToTextView(mGuigePriceTv, Util.dip2px(context, 16), Util.convert2FloatString(price));
		// The image is loaded with the disk and memory caches skipped.
		Glide.with(context.getApplicationContext()).load(imgUrl).transform(new BitmapTransformation[] { new CenterCrop(context), new GlideRoundTransform(context, 3, getResources().getColor(R.color.color_white)) }).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.drawable.bg_img_defalut).placeholder(R.drawable.bg_img_defalut).into(mGuigeIv);
		if (mGuigeMap == null || mGuigeValueMap == null) {
			mGuigeGgTv.setVisibility(View.INVISIBLE);
		} else {
			mGuigeGgTv.setVisibility(View.VISIBLE);
			if (mSelectedGgTvMap == null) {
				mSelectedGgTvMap = new HashMap<String, TextView>();
			}
			// Clears old selection views and chips before rebuilding, so each call redraws the
			// panel from scratch.
			mSelectedGgTvMap.clear();
			mGuigeContentLay.removeAllViews();
			Map<String, String> mSelectedGidMap = mGuigeMap.get("choose_gg");
			Map<String, String> mGroupNameMap = mGuigeMap.get("group_name");
			final Map<String, String> mGuigeIdMap = mGuigeMap.get("guige_gid");
			// With no group names nothing is drawn, and the content layout is left empty.
			if (mGroupNameMap == null) {
				return;
			}
			// The preselected value ids are the keys of the "choose_gg" map; any chip whose id is
			// in this list starts highlighted.
			List<String> mSelectedList = new ArrayList<String>();
			if (mSelectedGidMap != null) {
				mSelectedList.addAll(mSelectedGidMap.keySet());
			}
			for (Map.Entry<String, String> mEntryGroup : mGroupNameMap.entrySet()) {
				final String groupId = mEntryGroup.getKey();
				String groupName = mEntryGroup.getValue();

				TextView mTv = new TextView(context);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, Util.dip2px(context, 5), Util.dip2px(context, 5), Util.dip2px(context, 5));
				mTv.setLayoutParams(lp);
				mTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context, R.dimen.textsize_fourteen));
				mTv.setTextColor(context.getResources().getColor(R.color.color_lowgrey_textcolor));
				mTv.setGravity(Gravity.CENTER);
				mTv.setSingleLine(true);
				mTv.setMaxEms(6);
				mTv.setEllipsize(TextUtils.TruncateAt.END);
				mTv.setText(groupName);
				mGuigeContentLay.addView(mTv);

				// A group that has no entry in the value map gets only its title, with no chips
				// and no divider.
				if (mGuigeValueMap != null && mGuigeValueMap.containsKey(groupId)) {
					FlowLayout mLay = new FlowLayout(context);
					mLay.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

					Map<String, String> mValueMap = mGuigeValueMap.get(groupId);
					for (Map.Entry<String, String> mEntryValue : mValueMap.entrySet()) {
						final String childId = mEntryValue.getKey();
						String valueStr = mEntryValue.getValue();

						View mView = LayoutInflater.from(context).inflate(R.layout.lay_only_textview, null);
						TextView mLabelTv = (TextView) mView.findViewById(R.id.only_textview_tv);
						mLabelTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context, R.dimen.gooddetails_textsize_guige));
						mLabelTv.setText(valueStr);
						mLabelTv.setTag(childId);
						// A preselected chip records both its view and its id for its group, so a
						// later click can switch the highlight away from it.
						if (mSelectedList.contains(childId)) {
							mSelectedGgTvMap.put(groupId, mLabelTv);
							mSelectedGgIdMap.put(groupId, childId);
							mLabelTv.setTextColor(context.getResources().getColor(R.color.color_white));
							mLabelTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_maincolor_bg));
						} else {
							mLabelTv.setTextColor(context.getResources().getColor(R.color.color_lowgrey_textcolor));
							mLabelTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_lowgrey_bg));
						}

						// Padding is set after the background because setting a background
						// drawable can replace a view's padding with the drawable's own.
						mLabelTv.setPadding(Util.dip2px(context, 10), Util.dip2px(context, 5), Util.dip2px(context, 10), Util.dip2px(context, 5));
						final TextView valueTv = mLabelTv;
						mLabelTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The new choice is recorded before searching, so the search sees
								// this group's new value together with the other groups' current
								// values.
								mSelectedGgIdMap.put(groupId, childId);
								if (mGuigeIdMap != null) {
									String ggId = null;
									Set<String> selectedSet = mSelectedGgIdMap.keySet();
									for (String guigeIdKey : mGuigeIdMap.keySet()) {
										boolean isContain = true;
										for (String groupKey : selectedSet) {
											// Wrapping both sides in "|" makes only whole ids
											// match. A key "12|30" with selections 12 and 30
											// becomes "|12|30|", which contains "|12|" and "|30|".
											// A selection of 3 looks for "|3|" and does not match.
											if (!("|" + guigeIdKey + "|").contains("|" + mSelectedGgIdMap.get(groupKey) + "|")) {
												isContain = false;
												break;
											}
										}
										if (isContain) {
											ggId = mGuigeIdMap.get(guigeIdKey);
											break;
										}
									}
									// The highlight moves and mGoodId changes only when a
									// combination maps to a good id other than the current one.
									// Otherwise the chips keep their look, but mSelectedGgIdMap
									// still holds the clicked id.
									if (ggId != null && !ggId.equals(mGoodId)) {
										// The old chip in this group is greyed only when this chip
										// is not already the recorded selection.
										if (mSelectedGgTvMap.containsKey(groupId) && !mSelectedGgTvMap.containsValue(valueTv)) {
											mSelectedGgTvMap.get(groupId).setTextColor(context.getResources().getColor(R.color.color_lowgrey_textcolor));
											mSelectedGgTvMap.get(groupId).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_lowgrey_bg));
										}
										valueTv.setTextColor(context.getResources().getColor(R.color.color_white));
										valueTv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.rounded_maincolor_bg));
										valueTv.setPadding(Util.dip2px(context, 10), Util.dip2px(context, 5), Util.dip2px(context, 10), Util.dip2px(context, 5));
										mSelectedGgTvMap.put(groupId, valueTv);
										mGoodId = ggId;
									}
								}
							}
						});

						mLay.addView(mView);
					}

					mGuigeContentLay.addView(mLay);

					View line = new View(context);
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 1);
					param.setMargins(0, Util.dip2px(context, 10), 0, Util.dip2px(context, 10));
					line.setLayoutParams(param);
					line.setBackgroundResource(R.color.color_nomal_dividercolor);
					mGuigeContentLay.addView(line);
				}
			}
		}

	}

	/**
	 * Clicks on the good image and name do nothing. The rule area opens the rule dialog. The
	 * submit button shares while the user is in a running team, and otherwise fetches group-buy
	 * info on the way to the order page.
	 */
	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_pintuan_details_good_iv:
				break;
			case R.id.header_pintuan_details_good_name_tv:
				break;
			case R.id.header_pintuan_details_rule_lay:
				showPintuanRuleDialog();
				break;
			case R.id.header_pintuan_details_sub_tv:
				if (mIsJoined && 1 == mTeamStatus)
					showShared();
				else
					getPintianInfo();
				break;
			default:
				break;
			}
		}
	}

	private void showGuigeLayout(boolean isShow) {
		// Focus moves to the hidden helper field and its text is cleared before the panel slides.
		mFocusEv.requestFocus();
		mFocusEv.setText("");
		// Showing makes the parent visible first so the child can slide in, then marks the child
		// visible at the end. Hiding slides the child out and hides the parent only when the
		// animation ends.
		if (isShow) {
			mGuigeParentLay.setVisibility(View.VISIBLE);
			Animation mAnimation = AnimationUtils.loadAnimation(ActivityPintuanDetails.this, R.anim.in_bottomtop);
			mGuigeChildLay.startAnimation(mAnimation);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					mIsLoadingAnim = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mGuigeChildLay.setVisibility(View.VISIBLE);
					mIsLoadingAnim = false;
				}
			});
		} else {
			Animation mAnimation = AnimationUtils.loadAnimation(ActivityPintuanDetails.this, R.anim.out_topbottom);
			mGuigeChildLay.startAnimation(mAnimation);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {
					mIsLoadingAnim = true;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					mGuigeParentLay.setVisibility(View.GONE);
					mIsLoadingAnim = false;
				}
			});
		}

	}

	/** 用于跳转下单页 **/
	private void getPintianInfo() {
		// The sign is computed over pt_id alone, before "method" and "sign" are added; the other
		// requests follow the same order.
		DialogUtil.showProgressDialog(mDialog);

		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("pt_id", mTeamInfo.getPt_id());
		String checkSign = RequestHelper.getCheckSign(mParams);

		mParams.put("method", "api.tbuy.get_pt_info");
		mParams.put("sign", checkSign);
		RequestManager.RequestHttpPostString(context, mParams, REQUEST_PINTUAN_DETAILS, new RequestInterface() {

			@Override
			public void onRequestSuccess(String s) {
				DialogUtil.hideProgress(mDialog);

				// A parsed result leads to the order page. A server message shows a dialog that
				// closes this page. Any other answer or a parse failure shows a dialog that keeps
				// the page open.
				if (NetUtil.isReturnOk(s)) {
					TBuyInfoBean mInfoBean = null;
					try {
						mInfoBean = IntentUtil.getParseGson().fromJson(s, TBuyInfoBean.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (mInfoBean == null || mInfoBean.result == null) {
						showFailDialog();
						return;
					}
					final TBuyInfo mInfo = mInfoBean.result;
					intentToSub(mInfo);
				} else if (NetUtil.isReturnMessage(s)) {
					String errorMsg = "";
					try {
						ResultBean mError = IntentUtil.getParseGson().fromJson(s, ResultBean.class);
						errorMsg = mError.message;
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Falls back to a default text when the server message is missing or empty.
					if ("".equals(StringUtil.convertNull(errorMsg))) {
						errorMsg = "拼团信息有误，请返回重试！";
					}
					DialogUtil.showCustomViewDialog(context, "温馨提示！", errorMsg, null, "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
							context.finish();
						}
					});
				} else {
					showFailDialog();
				}
			}

			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				showFailDialog();
			}
		});
	}

	/**
	 * Only dismisses, so the page stays usable. Callers hide the loading dialog themselves before
	 * calling it.
	 */
	private void showFailDialog() {
		DialogUtil.showCustomViewDialog(context, "温馨提示！", "拼团信息有误，请重试！", null, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
	}

	/**
	 * 获取拼团信息
	 */
	private void getTeamInfo() {
		// First step of the loading chain: success moves on to getServerTime, and every failure
		// path ends in showFailDialog(String), which closes the page.
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("team_id", mTeamId);
		String checkSign = RequestHelper.getCheckSign(mParams);

		mParams.put("method", "api.tbuy.get_team_info");
		mParams.put("sign", checkSign);
		RequestManager.RequestHttpPostStringByAuther(context, mParams, REQUEST_PINTUAN_TEAMINFO, new RequestInterface() {

			@Override
			public void onRequestSuccess(String s) {
				if (NetUtil.isReturnOk(s)) {
					TBuyTeamInfoBean mTeamInfoBean = null;
					try {
						mTeamInfoBean = IntentUtil.getParseGson().fromJson(s, TBuyTeamInfoBean.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (mTeamInfoBean != null && mTeamInfoBean.result != null) {
						mTeamInfo = mTeamInfoBean.result;
					}

					// mTeamInfo is still null here when the JSON did not parse or had no result.
					if (mTeamInfo == null) {
						showFailDialog(null);
					} else {
						getServerTime();
					}
				} else if (NetUtil.isReturnMessage(s)) {
					String errorMsg = null;
					try {
						ResultBean mResultBean = IntentUtil.getParseGson().fromJson(s, ResultBean.class);
						if (mResultBean != null) {
							errorMsg = mResultBean.message;
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					showFailDialog(errorMsg);
				} else {
					showFailDialog(null);
				}
			}

			@Override
			public void onRequestError(String error) {
				showFailDialog(null);
			}
		});
	}

	/**
	 * Unlike the no-argument variant, this one hides the loading dialog and finishes the activity
	 * on confirm, because the page cannot work without team info. An empty message is replaced by
	 * the default text.
	 */
	private void showFailDialog(String msg) {
		DialogUtil.hideProgress(mDialog);
		if ("".equals(StringUtil.convertNull(msg))) {
			msg = "拼团信息获取失败！";
		}
		DialogUtil.showCustomViewDialog(context, "温馨提示！", msg, null, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
				finish();
			}
		});
	}

	/** 获取系统当前时间 **/
	private void getServerTime() {
		// The request has no business parameters; the sign is computed over the empty map.
		Map<String, String> mParams = new HashMap<String, String>();
		String checkSign = RequestHelper.getCheckSign(mParams);

		mParams.put("method", "api.common.get_time");
		mParams.put("sign", checkSign);
		RequestManager.RequestHttpPostString(context, mParams, REQUEST_CURTIME, new RequestInterface() {
			@Override
			public void onRequestSuccess(String s) {
				// Every branch sets mCurTime and then calls updateDisplay, so the page renders
				// even when the time request fails, using device time instead.
				if (NetUtil.isReturnOk(s)) {
					try {
						ResultBean mDate = AppConfigUtil.getParseGson().fromJson(s, ResultBean.class);
						String dataTime = mDate.result;
						if (dataTime == null) {
							mCurTime = Util.getCurTime2LongString();
						} else {
							mCurTime = dataTime;
						}
					} catch (Exception e) {
						e.printStackTrace();
						mCurTime = Util.getCurTime2LongString();
					}
				} else {
					mCurTime = Util.getCurTime2LongString();
				}
				updateDisplay();
			}

			@Override
			public void onRequestError(String error) {
				mCurTime = Util.getCurTime2LongString();
				updateDisplay();
			}
		});
	}

	/** 获取热团列表 **/
	private void getHotList() {
		// The flag is set before sending so the scroll listener cannot start an overlapping
		// request.
		mIsLoading = true;
		Map<String, String> mParams = new HashMap<String, String>();
		mParams.put("p", mCurPage + "");
		mParams.put("rand", "0");
		String checkSign = RequestHelper.getCheckSign(mParams);

		mParams.put("method", "api.tbuy.search");
		mParams.put("sign", checkSign);
		RequestManager.RequestHttpPostString(context, mParams, REQUEST_PINTUAN_HOTLIST, new RequestInterface() {

			@Override
			public void onRequestSuccess(String s) {
				// On a parsed non-null page the items are appended and the grid refreshed. An
				// empty page ends paging, and a non-empty one advances mCurPage. On parse failure
				// the page number stays the same, so the next qualifying scroll asks for the same
				// page again.
				if (NetUtil.isReturnOk(s)) {
					TBuyInfoListBean mInfoListBean = null;
					try {
						mInfoListBean = IntentUtil.getParseGson().fromJson(s, TBuyInfoListBean.class);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (mInfoListBean != null && mInfoListBean.result != null) {
						List<TBuyInfo> mList = mInfoListBean.result;
						mHotList.addAll(mList);
						mAdapter.notifyDataSetChanged();
						if (mList.size() == 0) {
							mIsMore = false;
						} else {
							mCurPage++;
						}
					}
				}
				// The flag is cleared on every success path and on error, which lets scrolling try
				// again.
				mIsLoading = false;
			}

			@Override
			public void onRequestError(String error) {
				mIsLoading = false;
			}
		});
		
	}

	/** 显示分享界面 **/
	private void showShared() {
		// Opens the share board with the configured platforms; picking one goes through
		// shareBoardlistener to toShareNews.
		new ShareAction(context).setDisplayList(AppConfigUtil.DISPLAYLIST).setCallback(umShareListener).setShareboardclickCallback(shareBoardlistener).open(AppConfigUtil.getShareConfig());
	}

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
			toShareNews(share_media);
		}
	};

	/**
	 * Built on the first share and then reused for every later platform.
	 */
	private UMWeb umWeb;

	/** 分享操作 **/
	private void toShareNews(SHARE_MEDIA shareMedia) {
		if (umWeb == null) {
			String title = mTeamInfo.getPt_name();
			String desc = mTeamInfo.getPt_title();
			String url = mTeamInfo.getShare_url();
			String shareImage = ImageFactory.getShareImageUrl(mTeamInfo.getGoods_image());

			// An empty description falls back to the team's name.
			if ("".equals(StringUtil.convertNull(desc)))
				desc = title;
			UMImage image = new UMImage(context, shareImage);
			umWeb = new UMWeb(url);
			umWeb.setTitle(StringUtil.convertNull(title));// 标题
			umWeb.setDescription(StringUtil.convertNull(desc));
			umWeb.setThumb(image); // 缩略图
		}
		new ShareAction(context).setPlatform(shareMedia).setCallback(umShareListener).withMedia(umWeb).share();
	}

	/**
	 * Only a successful share gives feedback, as a toast; errors, cancels and starts are ignored.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			DialogUtil.showToastShort(context, "分享成功!");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}

		@Override
		public void onStart(SHARE_MEDIA arg0) {

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards every result to the share SDK so platform login and share callbacks complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		// 订单提交成功
		if (1001 == requestCode && -1 == resultCode) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting the countdown makes its Thread.sleep throw and ends the loop, so no more UI
		// updates are posted after the activity is gone.
		if (mTimeDownThread != null) {
			mTimeDownThread.interrupt();
		}
		// Cancels any hot-list request still pending under its tag.
		RequestManager.cancelRequestTag(context, REQUEST_PINTUAN_HOTLIST);
	}

}
