/*
 * Shows the comments for one news item, loading them page by page, and lets a logged-in user post
 * a comment or like one. initBaseView reads the intent extras, wires the views and starts the
 * first load. After that, getPinglun fetches each further page when the scroll listener finds the
 * last row visible, and the isMore and isLoading flags gate these calls. A successful post resets
 * paging to page 1 and fetches again. The handler turns a what-3 message carrying a list position
 * into a like request. Leaving through the title bar or the back key returns the current list size
 * to the caller under "intentint".
 */
package com.example.zhubaojie.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterComment;
import com.example.zhubaojie.news.bean.CommentBean;
import com.example.zhubaojie.news.bean.CommentInfo;
import com.example.ixlera.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityNewsPinglun extends BaseActivity {
	private Activity context;
	/**
	 * mNewsType starts as "1" and is set back to "1" whenever the "newsType" extra is null or
	 * empty.
	 */
	private String mNewsId, mNewsType="1";
	private Dialog mDialog;
	private FramNetError mErrorLay;
	private ListView mPlLV;
	private TextView mToPlTv, mPlSubTv, mNullTv;
	private RelativeLayout mEditLay, mBotLay;
	private EditText mPlContentEv;
	private View mNullView;
	private List<CommentInfo> mPlList;
	private AdapterComment mPlAdaper;
	/**
	 * isEdit comes from the "indexPosition" extra. isMore and isLoading make scrolling start at
	 * most one page request at a time, and none after a short page has arrived.
	 */
	private boolean isEdit, isMore = true, isLoading;
	/**
	 * curPage is the next page to request; it only moves forward after a full page of PAGE_SIZE
	 * items arrives.
	 */
	private int curPage = 1;
	private static final int PAGE_SIZE = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_activity_news_pinglun);
		initBaseView();
	}
	private void initBaseView() {
		this.context = this;
		this.mDialog = DialogUtil.createLoadingDialog(context);
		mNewsId = getIntent().getStringExtra("artid");
		// With no usable "artid", setup stops here, so no views are wired and nothing is fetched;
		// pressing the dialog button finishes the activity.
		if("".equals(StringUtil.convertNull(mNewsId))){
			DialogUtil.showCustomViewDialog(context, "温馨提示!", "内容出错！", null, "确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
			return;
		}
		// Opening with "typeEdit" shows the editor and keyboard at once instead of the loading
		// dialog; comments still load underneath.
		isEdit = "typeEdit"
				.equals(getIntent().getStringExtra("indexPosition"));
		mNewsType = getIntent().getStringExtra("newsType");
		if("".equals(StringUtil.convertNull(mNewsType))){
			mNewsType = "1";
		}
		MyTitleBar mTitlebar = (MyTitleBar) findViewById(R.id.acti_newspl_titlebar);
		mTitlebar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			
			@Override
			public void onRightViewClick(View v) {
				
			}
			
			@Override
			public void onLeftViewClick(View v) {
				DialogUtil.hideKeyBoard(mPlContentEv);
				Intent mIntent = new Intent();
				// The number of comments loaded so far is returned as "intentint", the same as in
				// onBackPressed.
				mIntent.putExtra("intentint", mPlList.size());
				setResult(RESULT_OK, mIntent);
				finish();
			}
		});
		mErrorLay = (FramNetError) findViewById(R.id.newspl_error_lay);
		mErrorLay.setReListener(new FramNetError.OnReloadListener() {
			@Override
			public void onReload() {
				// Reload retries whatever page curPage currently points to.
				DialogUtil.showProgressDialog(mDialog);
				getPinglun();
			}
		});
		mBotLay = (RelativeLayout) findViewById(R.id.acti_newspl_bot_lay);
		mToPlTv = (TextView) findViewById(R.id.newspl_bot_edit_tv);
		mEditLay = (RelativeLayout) findViewById(R.id.acti_newspl_edit_lay);
		mPlContentEv = (EditText) findViewById(R.id.newspl_bot_edit_et);
		mPlSubTv = (TextView) findViewById(R.id.newspl_bot_edit_sub);
		mNullView = findViewById(R.id.newspl_edit_null_view);
		mNullTv = (TextView)findViewById(R.id.acti_newspl_null_tv);
		mToPlTv.setOnClickListener(new ViewCliclListener());
		mPlSubTv.setOnClickListener(new ViewCliclListener());
		mNullView.setOnClickListener(new ViewCliclListener());
		mPlLV = (ListView) findViewById(R.id.acti_newspl_lv);
		mPlList = new ArrayList<CommentInfo>();
		// The adapter receives the handler; the handler expects a what-3 message whose obj is the
		// position of the comment to like.
		mPlAdaper = new AdapterComment(context, handler, mPlList);
		mPlLV.setAdapter(mPlAdaper);
		mPlLV.setOnScrollListener(new AbsScrollListener());
		if(isEdit){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			showAndHiddenEditLay(false);
		}else {
			DialogUtil.showProgressDialog(mDialog);
		}
		getPinglun();
	}
	/**
	 * Despite the name, true shows the bottom bar and hides the editor and keyboard, while false
	 * opens the editor and shows the keyboard.
	 */
	private void showAndHiddenEditLay(boolean isShow) {
		mBotLay.setVisibility(isShow ? View.VISIBLE : View.GONE);
		mEditLay.setVisibility(isShow ? View.GONE : View.VISIBLE);
		if (isShow) {
			DialogUtil.hideKeyBoard(mPlContentEv);
		} else {
			DialogUtil.showKeyBoard(mPlContentEv);
		}
	}
	private void finishRequest(){
		// Shows the empty-state text only when no comments are held; visibility is changed only
		// when it differs.
		if(mPlList.size() == 0){
			if(mNullTv.getVisibility() != View.VISIBLE){
				mNullTv.setVisibility(View.VISIBLE);
			}
		}else {
			if(mNullTv.getVisibility() != View.GONE){
				mNullTv.setVisibility(View.GONE);
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				// An empty auth key means nobody is logged in, so the login screen opens instead
				// of sending a like.
				if("".equals(ShareUtil.getUserAuthKey(context))){
					Router.startActivity(context, "zjb://login/activity/login");
				}else {
					int mPoi = (Integer) msg.obj;
					// The position is checked against the current list, because the list may have
					// been cleared or refilled since the row was drawn.
					if(mPoi > -1 && mPlList.size() > mPoi){
						subSupport(mPoi);
					}
				}
				break;

			default:
				break;
			}
		}
	};
	private void getPinglun() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("news_id", mNewsId);
		mMap.put("news_type", mNewsType);
		// "p" is added before signing so the page number is covered by the sign, while method and
		// sign are added afterwards; subComment and subSupport follow the same order.
		mMap.put("p", curPage + "");
		String sign = RequestHelper.getCheckSign(mMap);
		mMap.put("method", "api.news.getComments");
		mMap.put("sign", sign);
		// Set before the request so onScroll does not start a duplicate while this one is pending.
		isLoading = true;
		RequestManager.RequestNewsHttpPostString(context, mMap,
				"getartpllist", new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String response) {
						DialogUtil.hideProgress(mDialog);
						if(mErrorLay.getVisibility()==View.VISIBLE){
							mErrorLay.setVisibility(View.GONE);
						}
						
						if(NetUtil.isReturnOk(response)){
							try {
								CommentBean mPinglun = IntentUtil.getParseGson().fromJson(response, CommentBean.class);
								List<CommentInfo> mResult = mPinglun.result;
								if(mResult != null && mResult.size() > 0){
									// Page 1 replaces the list instead of appending to it, so the
									// refetch after posting does not duplicate the comments
									// already shown.
									if(curPage == 1){
										mPlList.clear();
									}
									mPlList.addAll(mResult);
									mPlAdaper.notifyDataSetChanged();
									// With PAGE_SIZE 10, a page 1 holding 10 items moves curPage
									// to 2 and keeps isMore true. If page 2 then holds 7, isMore
									// becomes false and curPage stays at 2.
									if(mResult.size() < PAGE_SIZE){
										isMore = false;
									}else {
										isMore = true;
										curPage++;
									}
								}else {
									isMore = false;
								}
							} catch (Exception e) {
								// A parse failure is printed and ignored; the empty-state update
								// and the isLoading reset below still run.
								e.printStackTrace();
							}
							
						}
						
						finishRequest();
						isLoading = false;
					}

					@Override
					public void onRequestError(String response) {
						isLoading = false;
						DialogUtil.hideProgress(mDialog);
						// A failure on the first page shows the error layout with its reload
						// action. Later failures keep the loaded rows and only refresh the
						// empty-state text.
						if(curPage == 1 && mErrorLay.getVisibility() == View.GONE){
							mErrorLay.setVisibility(View.VISIBLE);
						}else {
							finishRequest();
						}
					}
				});
	}
	private class AbsScrollListener implements AbsListView.OnScrollListener{

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Loads the next page once the last row is visible. For example, firstVisibleItem 5
			// plus visibleItemCount 5 reaches totalItemCount 10, which triggers the request.
			if(isMore && !isLoading){
				if(totalItemCount > 0){
					if((firstVisibleItem + visibleItemCount) >= totalItemCount){
						getPinglun();
					}
				}
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
		
	}
	private class ViewCliclListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.newspl_bot_edit_tv) {
				if("".equals(ShareUtil.getUserAuthKey(context))){
					// Request code 1000 is matched in onActivityResult, which opens the editor
					// after a successful login.
					Router.startActivityForResult(context, "zjb://login/activity/login", 1000);
				}else {
					showAndHiddenEditLay(false);
				}
			} else if (id == R.id.newspl_edit_null_view) {
				// The view named newspl_edit_null_view closes the editor and returns to the bottom
				// bar.
				showAndHiddenEditLay(true);
			} else if (id == R.id.newspl_bot_edit_sub) {
				subComment();
			}
			
		}
		
	}
	private void subComment() {
		String mContent = mPlContentEv.getText().toString().trim();
		// Input made only of whitespace is trimmed to empty and rejected without a request.
		if("".equals(mContent)){
			DialogUtil.showToastShort(context, "请输入有效评论内容！");
			return;
		}
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("news_id", mNewsId);
		mMap.put("news_type", mNewsType);
		mMap.put("content", mContent);
		String sign = RequestHelper.getCheckSign(mMap);
		mMap.put("method", "api.news.comment");
		mMap.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, mMap,
				"submitpl", new RequestInterface() {

					@Override
					public void onRequestSuccess(String response) {
						DialogUtil.hideProgress(mDialog);
						if (NetUtil.isReturnOk(response)) {
							showAndHiddenEditLay(true);
							// Paging restarts at page 1 with isMore true so the refetch shows the
							// list including the new comment.
							curPage = 1;
							isMore = true;
							getPinglun();
							DialogUtil.showToastShort(context, "评论成功！");
						}else if(NetUtil.isReturnAutherOverTime(response)){
							DialogUtil.showToastShort(context, "登录失效，请重新登录！");
							// An expired login clears the stored auth key, so the next comment or
							// like attempt routes to login.
							ShareUtil.saveUserAuthkey(context, "");
						}else {
							DialogUtil.showToastShort(context, "发表评论失败！");
						}
					}

					@Override
					public void onRequestError(String response) {
						DialogUtil.hideProgress(mDialog);
						DialogUtil.showToastShort(context, "发表评论失败！");
					}
				});
	}
	/**
	 * @param sPosi 点赞回复的position
	 */
	private void subSupport(final int sPosi){
		// A comment already marked as supported is not sent again.
		if(mPlList.get(sPosi).isSupported()){
			DialogUtil.showToastShort(context, "您点过赞了");
			return;
		}
		String mArticleId = mPlList.get(sPosi).getComment_id();
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("support_id", mArticleId);
		mMap.put("type", "3");
		String sign = RequestHelper.getCheckSign(mMap);
		mMap.put("method", "api.member.Support");
		mMap.put("sign", sign);
		DialogUtil.showProgressDialog(mDialog);
		RequestManager.RequestNewsHttpPostString(context, mMap,
				"subsupport", new RequestInterface() {
					
					@Override
					public void onRequestSuccess(String response) {
						DialogUtil.hideProgress(mDialog);
						if(NetUtil.isReturnOk(response)){
							// On success the count and status are updated locally and the adapter
							// is refreshed, with no refetch. sPosi is the list index captured when
							// the like was requested.
							mPlList.get(sPosi).setSupportCountAdd();
							mPlList.get(sPosi).setSupport_status();
							mPlAdaper.notifyDataSetChanged();
						}else if(NetUtil.isReturnAutherOverTime(response)){
							DialogUtil.showToastShort(context, "登录失效，请重新登录！");
							ShareUtil.saveUserAuthkey(context, "");
						}
					}
					
					@Override
					public void onRequestError(String response) {
						DialogUtil.hideProgress(mDialog);
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Opens the editor only when returning from the login started with request code 1000.
		if(requestCode == 1000 && resultCode == RESULT_OK){
			showAndHiddenEditLay(false);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending requests with the "getartpllist" tag, which is the tag getPinglun uses.
		RequestManager.cancelRequestTag(context, "getartpllist");
	}
	
	@Override
	public void onBackPressed() {
		// Returns the loaded comment count the same way the title bar's left button does.
		Intent mIntent = new Intent();
		mIntent.putExtra("intentint", mPlList.size());
		setResult(RESULT_OK, mIntent);
		super.onBackPressed();
	}
}
