/*
 * Builds a scrolling storefront screen from a chain of ad-image requests, then fills a tabbed
 * pager of sub-categories and offers a share board. On start, initBaseView sizes the views from
 * the screen width and fires getViewData, which queues seven ad position ids. getImageUrlList and
 * finishImageLoadRequest then request them one at a time, using mLoadType as the index, and fetch
 * categories once all seven are done. The bottom ViewPager is built lazily from onScroll when its
 * TabLayout first comes on screen, reusing the category list if it has already arrived. Share data
 * is fetched up front and fetched again on demand if the share icon is tapped before it arrives.
 */
package com.example.zhubaojie.mall.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.AdImageInfo;
import com.example.lib.common.bean.ImageUrlBean;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.interfa.ScreenHeightChange;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.BaseRelativeLayout;
import com.example.lib.common.view.GridViewNoScroll;
import com.example.lib.common.view.ImageTextView;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterBaoshuiquPager;
import com.example.zhubaojie.mall.adapter.AdapterBsqBrands;
import com.example.zhubaojie.mall.adapter.AdapterBsqNation;
import com.example.ixlera.mall.bean.CategorySecond;
import com.example.ixlera.mall.bean.CategorySecondBean;
import com.example.ixlera.mall.bean.ShareInfo;
import com.example.ixlera.mall.bean.ShareInfoBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.StringUtils;
import com.example.zhubaojie.mall.view.AdGroupView;
import com.example.zhubaojie.mall.view.BaoshuiquScrollView;
import com.google.gson.Gson;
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

public class ActivityBaoshuiqu extends BaseActivity implements
		BaoshuiquScrollView.ScrollListener, ScreenHeightChange {

	private int mScreenWidth;
	private int mScreenHeight;
	private GridViewNoScroll mFloorOutletsGv;
	private GridViewNoScroll mFloorBrandGv;
	private AdGroupView mFloorOutletsAdView;
	private BaoshuiquScrollView mSv;
	/**
	 * Reused buffer for getLocationOnScreen, holding x at index 0 and y at index 1.
	 */
	private int[] mNavPoint = new int[2];
	private TabLayout mTabLay;
	private ViewPager mViewPager;
	/**
	 * Set once the pager adapter setup has been triggered, so scroll events after that do nothing.
	 */
	private boolean mIsInitViewPager = false;
	private ImageView mFloorOneLeftIv;
	private ImageView mFloorOneRightBottomIv;
	private ImageView mFloorOneRightTopIv;
	private AdGroupView mFloorBrandAdView;
	private AdGroupView mTopAdView;
	/**
	 * Filled by getViewData in load order; mLoadType is used as the index into this list, so the
	 * order of adds must match the branches in finishImageLoadRequest.
	 */
	private List<String> mImageUrlParamList = new ArrayList<>(7);
	private int mLoadType = 0;// 0顶部焦点图 1左图 2右侧两图 3国别楼层 4分割图片 5品牌楼层 6分割图片
	/**
	 * Retries left for the current image slot; reset to 0 whenever a slot is finished.
	 */
	private int mReloadCount = 0;
	/**
	 * Incremented on each category retry and never reset, so the activity retries the category
	 * request at most twice in all.
	 */
	private int mCategoryReloadCount = 0;
	private Dialog mDialog;
	private List<CategorySecond> mCategoryList;
	/**
	 * Stays null until the share request succeeds; the share icon checks it to decide whether to
	 * fetch again first.
	 */
	private ShareInfo mShareInfo = null;
	/**
	 * Built on the first share-board click and reused for later shares, so share data that arrives
	 * afterwards does not change it.
	 */
	private UMWeb umWeb;
	private Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baoshuiqu);
		this.initBaseView();
	}

	private void initBaseView() {
		// Kept in a field so anonymous callbacks and Glide calls can reach the activity.
		context=this;
		mDialog = DialogUtil.createLoadingDialog(context);
		mScreenWidth = ResourceUtil.getScreenWidth(this);
		mScreenHeight = ResourceUtil.getScreenHeight(this);
		BaseRelativeLayout mParentLay = (BaseRelativeLayout) findViewById(R.id.acti_bsq_parent_lay);
		ImageView mBackIv = (ImageView) findViewById(R.id.acti_baoshuiqu_back_iv);
		ImageView mShareIv = (ImageView) findViewById(R.id.acti_baoshuiqu_share_iv);
		mParentLay.setScreenChangeListener(this);
		mTopAdView = (AdGroupView) findViewById(R.id.acti_baoshuiqu_top_ad);
		ImageTextView navMuyin = (ImageTextView) findViewById(R.id.acti_baoshuiqu_nav_muyin);
		ImageTextView navMeizhuang = (ImageTextView) findViewById(R.id.acti_baoshuiqu_nav_meizhuang);
		ImageTextView navJinkou = (ImageTextView) findViewById(R.id.acti_baoshuiqu_nav_jinkou);
		ImageTextView navYinyang = (ImageTextView) findViewById(R.id.acti_baoshuiqu_nav_yinyang);
		ImageTextView navShenghuo = (ImageTextView) findViewById(R.id.acti_baoshuiqu_nav_shenghuo);
		mFloorOneLeftIv = (ImageView) findViewById(R.id.acti_baoshuiqu_floor_one_left_iv);
		mFloorOneRightBottomIv = (ImageView) findViewById(R.id.acti_baoshuiqu_floor_one_rightBottom_iv);
		mFloorOneRightTopIv = (ImageView) findViewById(R.id.acti_baoshuiqu_floor_one_rightTop_iv);
		mFloorOutletsGv = (GridViewNoScroll) findViewById(R.id.acti_baoshuiqu_floor_two_gv);
		mFloorOutletsAdView = (AdGroupView) findViewById(R.id.acti_baoshuiqu_floor_two_ad);
		mFloorBrandGv = (GridViewNoScroll) findViewById(R.id.acti_baoshuiqu_floor_three_gv);
		mFloorBrandAdView = (AdGroupView) findViewById(R.id.acti_baoshuiqu_floor_three_ad);
		mFloorOutletsGv.setFocusable(false);
		mFloorBrandGv.setFocusable(false);
		mSv = (BaoshuiquScrollView) findViewById(R.id.acti_baoshuiqu_sv);
		mTabLay = (TabLayout) findViewById(R.id.acti_baoshuiqu_bot_nav_tab_lay);
		mViewPager = (ViewPager) findViewById(R.id.acti_baoshuiqu_bot_vp);
		mSv.setScrollListener(this);// 设置滚动监听器
		this.setImageViewWidthHeight();// 设置imageview的宽高
		// Five nav icons split the width evenly; on a 1080px screen each is 216px wide.
		int navWidth = mScreenWidth / 5;
		navMuyin.getLayoutParams().width = navWidth;
		navMeizhuang.getLayoutParams().width = navWidth;
		navJinkou.getLayoutParams().width = navWidth;
		navYinyang.getLayoutParams().width = navWidth;
		navShenghuo.getLayoutParams().width = navWidth;
		mBackIv.setOnClickListener(new ViewClickListener());
		mShareIv.setOnClickListener(new ViewClickListener());
		navMuyin.setOnClickListener(new ViewClickListener());
		navMeizhuang.setOnClickListener(new ViewClickListener());
		navJinkou.setOnClickListener(new ViewClickListener());
		navYinyang.setOnClickListener(new ViewClickListener());
		navShenghuo.setOnClickListener(new ViewClickListener());
		// Starts the sequential image chain; the category request follows only after the last
		// image slot.
		this.getViewData();
		// Prefetches share data without opening the board, so a later tap can share right away.
		this.getShareInfo(false);
	}

	/**
	 * 设置imageview的宽高
	 */
	private void setImageViewWidthHeight() {
		// Heights are set from the width so images keep their ratio; at width 1080 the top ad is
		// 1080*33/75 = 475px (integer division).
		mTopAdView.getLayoutParams().width=mScreenWidth;
		mTopAdView.getLayoutParams().height=mScreenWidth * 33 / 75;
		// Left and right images share the width with a 1dp gap; with width 1080 and 1dp = 3px this
		// gives (1077*349)/746 = 503px wide and 503*423/349 = 609px high.
		int widthleftiv = (mScreenWidth - Util.dip2px(this, 1)) * 349 / 746;// 左图宽度
		int heightleftiv = widthleftiv * 423 / 349;// 左图高度
		mFloorOneLeftIv.getLayoutParams().width = widthleftiv;
		mFloorOneLeftIv.getLayoutParams().height = heightleftiv;
		// The right column gets the rest of the row (503*397/349 = 572px) and splits the left
		// image's height minus the 1dp gap into two, giving (609-3)/2 = 303px each.
		int widthRightiv = widthleftiv * 397 / 349;// 右图宽度
		int heightRightiv = (heightleftiv - Util.dip2px(this, 1)) / 2;// 右图高度
		mFloorOneRightTopIv.getLayoutParams().width = widthRightiv;
		mFloorOneRightBottomIv.getLayoutParams().width = widthRightiv;
		mFloorOneRightTopIv.getLayoutParams().height = heightRightiv;
		mFloorOneRightBottomIv.getLayoutParams().height = heightRightiv;
		this.initViewPagerHeight();
	}

	/**
	 * 设置viewpager的高度
	 */
	private void initViewPagerHeight() {
		// The pager fills the space below the status bar, title bar and nav row, so its pages can
		// scroll within the outer scroll view. For example, with a screen height of 1920, status
		// bar 72, title bar 144 and nav 144px, the height is 1920-(72+144+144+2) = 1558.
		if (mViewPager != null) {
			ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
			layoutParams.height = mScreenHeight
					- (ResourceUtil.getStatusBarHeight(context) + com.example.lib.common.util.ResourceUtil
							.getMyTitleBarHeight()
							+ Util.dip2px(
									this,
									ResourceUtil
											.getXmlDef(this,
													R.dimen.nomal_item_height))
							+ 2);// 底部view的高度=屏幕总高-(titlebar高度+状态栏高度+nav高度)
			// A relayout is only requested once pages exist; before that the new height is applied
			// at the first layout.
			if (mViewPager.getChildCount() > 0) {
				mViewPager.requestLayout();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	/**
	 * 滚动监听
	 */
	public void onScroll(int scrollY) {// scrollY 当前滚动的距离
		// The check is done once: when the tab bar's top is first above the bottom edge of the
		// screen, the flag is set before the adapter exists, so a category fetch that fails never
		// triggers another try from scrolling.
		if (!mIsInitViewPager) {// 未初始化viewpager时执行
			mTabLay.getLocationOnScreen(mNavPoint);// 获取Nav的位置
			if (mNavPoint[1] < mScreenHeight) {// nav的位置小于屏幕高度
				mIsInitViewPager = true;
				this.initViewPagerAdapter();// 初始化适配器
			}
		}
	}

	/**
	 * 初始化下方viewPager适配器
	 */
	private void initViewPagerAdapter() {
		// With no categories yet, fetch them with isShow true so finishCategoryRequest calls back
		// into this method once data arrives.
		if (mCategoryList == null ||mCategoryList.size() == 0) {
			this.getCategory(true);
		} else {
			AdapterBaoshuiquPager pagerAdapter = new AdapterBaoshuiquPager(
					mCategoryList, this.getSupportFragmentManager());
			mViewPager.setAdapter(pagerAdapter);
			mTabLay.setupWithViewPager(mViewPager);
			mTabLay.setTabMode(TabLayout.MODE_SCROLLABLE);// 设置tablayout的类型为可滚动类型
			// The scroll view gets the same adapter, which lets it pass scrolling on to the
			// current fragment.
			mSv.setFragmentAdapter(pagerAdapter);// 设置适配器
		}
	}

	@Override
	public void screenChanged() {
		// Invoked by the parent layout's listener; the pager is resized only when the height
		// really changed, for example when a system bar appears or disappears.
		int height = ResourceUtil.getScreenHeight(context);
		if (height != mScreenHeight) {
			mScreenHeight = height;
			this.initViewPagerHeight();
		}
	}

	/**
	 * 点击事件
	 */
	private class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.acti_baoshuiqu_back_iv:// 返回
				ActivityBaoshuiqu.this.finish();
				break;
			case R.id.acti_baoshuiqu_share_iv:// 分享
				// When share data hasn't arrived yet, a loading dialog is shown and the request is
				// repeated with showShare true; the board then opens whether or not that request
				// succeeds.
				if (mShareInfo == null) {
					DialogUtil.showProgressDialog(mDialog);
					getShareInfo(true);
				} else {
					showShared();
				}
				break;
			case R.id.acti_baoshuiqu_nav_muyin:// 保税区上方图标
				intentToGoodListByType("449");
				break;
			case R.id.acti_baoshuiqu_nav_meizhuang:
				intentToGoodListByType("450");
				break;
			case R.id.acti_baoshuiqu_nav_jinkou:
				intentToGoodListByType("451");
				break;
			case R.id.acti_baoshuiqu_nav_yinyang:
				intentToGoodListByType("452");
				break;
			case R.id.acti_baoshuiqu_nav_shenghuo:
				intentToGoodListByType("453");
				break;

			}
		}
	}

	/**
	 * Passes the category id under the "categorycatid" extra read by the goods list screen.
	 */
	private void intentToGoodListByType(String catId) {
		Intent intent = new Intent();
		intent.setClass(context, ActivityGoodList.class);
		intent.putExtra("categorycatid", catId);
		startActivity(intent);
	}

	/**
	 * 更新分割图片的数据
	 * 
	 * @param isTwo
	 *            是否是第二楼
	 * @param list
	 */
	private void updateDisplayDivider(boolean isTwo, List<ImageUrlInfo> list) {
		// A null list means the slot failed after its retries; the divider then keeps its layout
		// size and shows nothing.
		if (list == null) {
			return;
		}
		if (list.size() > 0) {
			List<AdImageInfo> adlist = StringUtils
					.convertListImgurlToAdImageInfo(list);
			if (isTwo) {
				mFloorOutletsAdView.getLayoutParams().width = mScreenWidth;
				// Divider banners are sized at a 50:13 ratio; a 1080px width gives a height of
				// 1080*13/50 = 280px.
				mFloorOutletsAdView.getLayoutParams().height = mScreenWidth * 13 / 50;
				mFloorOutletsAdView.setData(adlist);
			} else {
				mFloorBrandAdView.getLayoutParams().width = mScreenWidth;
				mFloorBrandAdView.getLayoutParams().height = mScreenWidth * 13 / 50;
				mFloorBrandAdView.setData(adlist);
			}
		}
	}

	/**
	 * 顶部焦点图更新
	 * 
	 * @param list
	 */
	private void updateDisplayTop(List<ImageUrlInfo> list) {
		if (list != null && list.size() > 0) {
			List<AdImageInfo> adlist = StringUtils
					.convertListImgurlToAdImageInfo(list);
			mTopAdView.setData(adlist);
		}
	}

	/**
	 * 更新左右两张图片
	 * 
	 * @param isLeft
	 * @param list
	 */
	private void updateDisplayTopBot(boolean isLeft, List<ImageUrlInfo> list) {
		// The left slot needs one item, while the right slot needs at least two; with only one
		// item returned, neither right image is loaded.
		if (isLeft) {
			if (list != null && list.size() > 0) {
				final ImageUrlInfo imgUrlInfo = list.get(0);
				if (imgUrlInfo != null) {
					String url = imgUrlInfo.getAdv_content();
					// Images skip the memory cache but keep the source file on disk; a transparent
					// drawable is shown while loading and on error.
					Glide.with(context.getApplicationContext()).load(url)
							.dontAnimate().skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.error(R.drawable.drawable_white_trans)
							.placeholder(R.drawable.drawable_white_trans)
							.into(mFloorOneLeftIv);
					// 设置点击事件
					mFloorOneLeftIv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IntentUtil.toIntent(context, imgUrlInfo);
						}
					});
				}
			}
		} else {
			if (list != null && list.size() > 1) {
				final ImageUrlInfo imgUrlInfo = list.get(0);
				if (imgUrlInfo != null) {
					String url = imgUrlInfo.getAdv_content();
					Glide.with(context.getApplicationContext()).load(url)
							.dontAnimate().skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.error(R.drawable.drawable_white_trans)
							.placeholder(R.drawable.drawable_white_trans)
							.into(mFloorOneRightTopIv);
					// 设置点击事件
					mFloorOneRightTopIv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IntentUtil.toIntent(context, imgUrlInfo);
						}
					});
				}
				final ImageUrlInfo imgUrlInfo2 = list.get(1);
				if (imgUrlInfo2 != null) {
					String url = imgUrlInfo2.getAdv_content();
					Glide.with(context.getApplicationContext()).load(url)
							.dontAnimate().skipMemoryCache(true)
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.error(R.drawable.drawable_white_trans)
							.placeholder(R.drawable.drawable_white_trans)
							.into(mFloorOneRightBottomIv);
					// 设置点击事件
					mFloorOneRightBottomIv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							IntentUtil.toIntent(context, imgUrlInfo2);
						}
					});
				}
			}
		}
	}

	private void updateFloorTwoGv(List<ImageUrlInfo> list) {
		// An empty result leaves any earlier adapter in place instead of clearing the grid.
		if(list==null || list.size()==0){
			return;
		}
		AdapterBsqNation floorTwoAdapter = new AdapterBsqNation(context, list);
		mFloorOutletsGv.setAdapter(floorTwoAdapter);
	}

	private void updateFloorThreeGv(List<ImageUrlInfo> list) {
		if(list==null || list.size()==0){
			return;
		}
		AdapterBsqBrands floorThreeAdapter = new AdapterBsqBrands(context, list);
		mFloorBrandGv.setAdapter(floorThreeAdapter);
	}

	/**
	 * 组装预览界面需要的数据
	 */
	private void getViewData() {
		mImageUrlParamList.add("1167");// 顶部焦点图
		mImageUrlParamList.add("1168");// 左图
		mImageUrlParamList.add("1169");// 右侧两图
		mImageUrlParamList.add("1170");// 国别楼层
		mImageUrlParamList.add("1171");// 分割图片
		mImageUrlParamList.add("1172");// 品牌楼层
		mImageUrlParamList.add("1173");// 分割图片
		// Must run after all seven ids are added, because getImageUrlList reads them by mLoadType.
		this.getImageUrlList();
	}

	/**
	 * 获取图片内容
	 */
	private void getImageUrlList() {
		// Reaching 7 means all slots are handled; categories are then fetched with isShow false,
		// only to cache them for the pager.
		if (mLoadType >= 7) {// 执行完后
			this.getCategory(false);
		} else {
			// Each slot asks only for as many items as its view shows: 2 for the right pair, 10
			// for the country grid, 16 for the brand grid, and 1 for the rest.
			String limit = "1";
			if (2 == mLoadType) {// 右侧两图
				limit = "2";
			} else if (3 == mLoadType) {
				limit = "10";
			} else if (5 == mLoadType) {
				limit = "16";
			}
			Map<String, String> param = new HashMap<String, String>();
			param.put("adv_pos_id", mImageUrlParamList.get(mLoadType));
			param.put("limit", limit);
			param.put("type", "array");
			// The sign is computed before method and sign are added, so it covers only the slot
			// id, limit and type; adding those two earlier would change the signature.
			String sign = RequestHelper.getCheckSign(param);
			param.put("method", "api.adv.get");
			param.put("sign", sign);
			RequestManager.RequestHttpPostString(context, param,
					"getBaoshuiquImage", new RequestInterface() {

						@Override
						public void onRequestSuccess(String result) {
							List<ImageUrlInfo> list = null;
							// Failed parsing or a non-ok reply both pass null, which
							// finishImageLoadRequest treats as a failure and retries.
							if (NetUtil.isReturnOk(result)) {
								try {
									Gson gson = AppConfigUtil.getParseGson();
									ImageUrlBean imgUrlBean = gson.fromJson(
											result, ImageUrlBean.class);
									if (imgUrlBean != null) {
										list = imgUrlBean.result;
									}
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
							finishImageLoadRequest(list);
						}

						@Override
						public void onRequestError(String error) {
							finishImageLoadRequest(null);
						}
					});
		}
	}

	/**
	 * 获取图片请求完毕后
	 */
	private void finishImageLoadRequest(List<ImageUrlInfo> list) {
		// Each slot gets up to three attempts (the first try plus two retries); after the third
		// failure null goes on to the update method, which ignores it, and the chain moves on.
		if (list == null) {
			if (mReloadCount < 2) {
				mReloadCount++;
				this.getImageUrlList();
				return;
			}
		}
		mReloadCount = 0;
		if (mLoadType == 0) {
			this.updateDisplayTop(list);// 上方焦点图
		} else if (1 == mLoadType) {
			this.updateDisplayTopBot(true, list);// 左侧大图
		} else if (2 == mLoadType) {
			this.updateDisplayTopBot(false, list);// 右边两张小图
		} else if (3 == mLoadType) {
			this.updateFloorTwoGv(list);// 国别楼层
		} else if (4 == mLoadType) {
			this.updateDisplayDivider(true, list);// 分割图片
		} else if (5 == mLoadType) {
			this.updateFloorThreeGv(list);// 品牌楼层
		} else if (6 == mLoadType) {
			this.updateDisplayDivider(false, list);// 分割图片
		}
		// Advancing and recursing keeps the requests in order, so only one image request is in
		// flight at any time.
		mLoadType++;
		this.getImageUrlList();
	}

	/**
	 * 获取下方适配器需要的数据
	 */
	private void getCategory(final boolean isShow) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("cat_id", "448");
		// As above, the sign covers only cat_id, since it is computed before method and sign are
		// added.
		String sign = RequestHelper.getCheckSign(param);
		param.put("method", "api.goods.get_sub_categorys");
		param.put("sign", sign);
		RequestManager.RequestHttpPostString(context, param,
				"baoshuiquguige", new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						if (NetUtil.isReturnOk(result)) {
							try {
								Gson gson = AppConfigUtil.getParseGson();
								CategorySecondBean detailBean = gson.fromJson(
										result, CategorySecondBean.class);
								if (detailBean != null) {
									// The list is replaced only on a parsed reply; an error keeps
									// the earlier value, so a list loaded before stays available.
									mCategoryList = detailBean.result;
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
						finishCategoryRequest(isShow);
					}

					@Override
					public void onRequestError(String error) {
						finishCategoryRequest(isShow);
					}

				});
	}

	/**
	 * 获取分享信息
	 */
	private void getShareInfo(final boolean showShare) {

		Map<String, String> param = new HashMap<String, String>();
		param.put("id", "4");
		String sign = RequestHelper.getCheckSign(param);
		param.put("method", "api.common.get_share_info");
		param.put("sign", sign);
		RequestManager.RequestHttpPostString(context, param, "getShareInfo",
				new RequestInterface() {

					@Override
					public void onRequestSuccess(String result) {
						// The dialog is hidden on both outcomes, since it may have been shown by a
						// share-icon tap.
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(result)) {
							try {
								Gson gson = AppConfigUtil.getParseGson();
								ShareInfoBean detailBean = gson.fromJson(
										result, ShareInfoBean.class);
								if (detailBean != null) {
									mShareInfo = detailBean.result;
								}
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}

						}
						finishShareRequest(showShare);
					}

					@Override
					public void onRequestError(String error) {
						DialogUtil.hideProgress(mDialog);
						finishShareRequest(showShare);
					}

				});

	}

	/**
	 * 获取分享链接请求结束
	 * 
	 * @param showShare
	 */
	private void finishShareRequest(boolean showShare) {
		// Opens the board even if the request failed; the board listener then falls back to
		// default title, link and thumbnail.
		if (showShare) {
			this.showShared();
		}
	}

	/**
	 * 获取下方适配器需要的数据完毕
	 */
	private void finishCategoryRequest(boolean isShow) {
		// An empty list counts as a failure and uses up the shared retry budget before giving up.
		if (mCategoryList == null || mCategoryList.size() == 0) {
			if (mCategoryReloadCount < 2) {
				mCategoryReloadCount++;
				this.getCategory(isShow);
				return;
			}
		}
		// Only a request made from the scroll trigger (isShow true) builds the pager; the prefetch
		// from the image chain just stores the list.
		if (mCategoryList != null && mCategoryList.size() > 0 && isShow) {
			this.initViewPagerAdapter();
		}
	}

	/**
	 * 当前Activity恢复时Start Adview
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Null checks guard against lifecycle calls reaching here before initBaseView has assigned
		// the views.
		if (mTopAdView != null) {
			mTopAdView.startAdPlay();
		}
		if (mFloorOutletsAdView != null) {
			mFloorOutletsAdView.startAdPlay();
		}
		if (mFloorBrandAdView != null) {
			mFloorBrandAdView.startAdPlay();
		}
	}

	/**
	 * 当前Activity停止时Stop Adview
	 */
	@Override
	protected void onStop() {
		// Stopping rotation when hidden keeps the ad views from cycling images while off screen.
		super.onStop();
		if (mTopAdView != null) {
			mTopAdView.stopAdPlay();
		}
		if (mFloorOutletsAdView != null) {
			mFloorOutletsAdView.stopAdPlay();
		}
		if (mFloorBrandAdView != null) {
			mFloorBrandAdView.stopAdPlay();
		}
	}

	private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

		@Override
		public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

			// The share payload is built once from mShareInfo, with a fallback link and a bundled
			// drawable as the thumbnail when the fields are empty.
			if (umWeb == null) {
				String title = null;
				String content = null;
				String imageUrl = null;
				String openURL = null;
				if (mShareInfo != null) {
					title = mShareInfo.getShareTitle();
					content = mShareInfo.getShareDesc();
					imageUrl = mShareInfo.getShareThumb();
					openURL = mShareInfo.getShareUrl();
				}
				// Blank or missing fields become an empty string so the share object never gets
				// null text.
				if ("".equals(StringUtil.convertNull(title))) {
					title = "";
				}
				if ("".equals(StringUtil.convertNull(content))) {
					content = "";
				}
				if ("".equals(StringUtil.convertNull(openURL))) {
					openURL = "http://m.mall.example/index.php/baoshui";
				}
				UMImage imgurl;
				if ("".equals(StringUtil.convertNull(imageUrl))) {
					imgurl = new UMImage(getApplicationContext(),
							R.drawable.bg_ic_baoshuiqu);
				} else {
					imgurl = new UMImage(getApplicationContext(), imageUrl);
				}
				umWeb = new UMWeb(openURL);
				umWeb.setTitle(title);
				umWeb.setDescription(content);
				umWeb.setThumb(imgurl);
			}
			// Shares directly to the platform picked on the board, using the cached payload.
			new ShareAction(context).setPlatform(share_media)
					.setCallback(umShareListener).withMedia(umWeb).share();
		}
	};
	private UMShareListener umShareListener = new UMShareListener() {

		@Override
		public void onResult(SHARE_MEDIA platform) {

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}
	};

	private void showShared() {
		// Opens the board with the configured platform list; the chosen platform goes to
		// shareBoardlistener.
		new ShareAction(this).setDisplayList(AppConfigUtil.DISPLAYLIST)
				.setCallback(umShareListener)
				.setShareboardclickCallback(shareBoardlistener)
				.open(AppConfigUtil.getShareConfig());// 调用分享方法

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share library so platform login and share callbacks can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tags match those used when each request was sent, so replies that arrive after
		// destroy are not delivered to this screen.
		RequestManager.cancelRequestTag(ActivityBaoshuiqu.this, "getBaoshuiquImage");
		RequestManager.cancelRequestTag(ActivityBaoshuiqu.this, "baoshuiquguige");
		RequestManager.cancelRequestTag(ActivityBaoshuiqu.this, "getShareInfo");
	}
}
