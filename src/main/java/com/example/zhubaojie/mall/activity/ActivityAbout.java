/*
 * Shows the installed version name, says whether a newer version is known, and lets the user ask
 * the server for the latest version. Each time the screen resumes, the labels are rebuilt from the
 * stored latest name. Tapping the update row starts a check, but only when UpdateService is not
 * already running. The check posts a request, parses a version list, stores the newest name, and
 * if the app is older, shows a dialog whose confirm button starts UpdateService, after an extra
 * prompt when not on Wi-Fi.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.service.UpdateService;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于我们类
 */
public class ActivityAbout extends BaseActivity {
	/*上下文对象*/
	private Activity context;
	/*屏幕加载对话框*/
	private Dialog mDialog;
	
	/*显示版本*/
	private TextView mVersionTv;
	/*更新提示*/
	private TextView mUpdateTipTv;
	/*更新提示图片*/
	private ImageView mUpdateTipIv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_about);					
		initBaseView();
	}	
	
	/**
	 * 初始化视图
	 */
	private void initBaseView(){
		// context must be assigned before the loading dialog is built, because every later method
		// and callback uses it.
		context = this;	
		mDialog = DialogUtil.createLoadingDialog(context);
		MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_about_titlebar);		
		// Only the left title view does something: it closes the screen. The right view's handler
		// is empty.
		titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {			
			@Override
			public void onRightViewClick(View view) {							
			}			
			@Override
			public void onLeftViewClick(View view) {
				finish();
			}
		});						
		RelativeLayout updateLlay = (RelativeLayout) findViewById(R.id.acti_about_update_lay);		
		// The shared listener branches on the view id, so only this row triggers the version
		// check.
		updateLlay.setOnClickListener(new ViewClickListener());
		mVersionTv = (TextView) findViewById(R.id.acti_about_version);
		mUpdateTipTv = (TextView) findViewById(R.id.acti_about_update_tips);
		mUpdateTipIv = (ImageView) findViewById(R.id.acti_about_update_tips_img);
	}
	
	/**
	 * 显示视图的相关内容
	 */
	private void showViewContent(){		
		String curVerName = FileUtil.getAppVersionName(context);
		// The newest name comes from stored preferences, not the network. A check saves a new
		// name, but these labels change only on the next onResume.
		String newVerName = ShareUtils.getVersionLatestName(context);
		boolean isLatest = FileUtil.isAppLatestVersion(context, newVerName);
		mVersionTv.setText("V "+curVerName);
		mUpdateTipTv.setText(isLatest ? "已是最新版本" :"有最新版本");
		// INVISIBLE rather than GONE keeps the icon's space, so the tip text does not shift.
		mUpdateTipIv.setVisibility(isLatest ? View.INVISIBLE : View.VISIBLE);
	}		
	/**
	 * 显示更新对话框
	 * @param msg
	 */
	@SuppressWarnings("deprecation")
	public void showUpdateVersionDialog(String msg , List<String> updatVerList){
		final Dialog verDialog = new Dialog(context,R.style.my_custom_dialog);
		View verView = LayoutInflater.from(context).inflate(R.layout.lib_common_dialog_version_update, null);
		verDialog.setContentView(verView);
		
		TextView title=(TextView) verView.findViewById(R.id.dialog_version_title);		
		LinearLayout messageLayout=(LinearLayout)verView.findViewById(R.id.dialog_version_message_layout);		
		TextView message=(TextView) verView.findViewById(R.id.dialog_version_message);			
		TextView positive=(TextView) verView.findViewById(R.id.dialog_version_positiveButton);
		TextView negative=(TextView) verView.findViewById(R.id.dialog_version_negativeButton);
		
		title.setText("发现新版本");		
		positive.setText("立即升级");
		negative.setText("暂不升级");
		
		// There are two message styles. A non-empty list puts msg in the message view and adds one
		// padded row per entry. A null or empty list renders msg through getUpdateVersionTips as
		// HTML. checkLatestVersion reaches the HTML branch when the reply holds exactly two
		// entries.
		if(updatVerList!=null && updatVerList.size()>0){
			message.setText(msg);
			for(int i=0,count = updatVerList.size();i<count;i++){
				TextView updateItem = new TextView(context);
				updateItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				updateItem.setPadding(Util.dip2px(context, 5),Util.dip2px(context, 5),Util.dip2px(context, 5),Util.dip2px(context, 5));
				// The dimension value is applied in dip units, so the row text scales with screen
				// density.
				updateItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context, R.dimen.textsize_fourteen));
				updateItem.setTextColor(context.getResources().getColor(R.color.color_update_version_content));
				updateItem.setText(StringUtil.convertNull(updatVerList.get(i)));
				messageLayout.addView(updateItem);
			}
		}else{						
			message.setText(Html.fromHtml(RequestHelper.getUpdateVersionTips(msg)));						
		}
		positive.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The update dialog closes first, so the Wi-Fi prompt or toast does not appear on
				// top of it.
				verDialog.dismiss();
				// Both branches end the same way, starting UpdateService and showing the progress
				// toast. Off Wi-Fi, that happens only after the user picks the continue button.
				if(!NetUtil.isWifi(context)){
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "系统检测到您当前的网络不是wifi网络，是否继续下载？", 
						  null, "继续下载", new DialogInterface.OnClickListener() {							
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent updateIntent = new Intent();
							updateIntent.setClass(context, UpdateService.class);
							startService(updateIntent);
							DialogUtil.showToastShort(context, "从任务栏中查看下载进度！");
						}
					}, "暂不下载", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}else{
					Intent updateIntent = new Intent();
					updateIntent.setClass(context, UpdateService.class);
					startService(updateIntent);
					DialogUtil.showToastShort(context, "从任务栏中查看下载进度！");
				}
			}
		});
		negative.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				verDialog.dismiss();
			}
		});
		verDialog.show();
	}
	
	
	/*检测最新版本*/
	private void checkLatestVersion(){
		Map<String, String> map = new HashMap<String, String>();
		// The sign is computed while the map is still empty, before "method" and "sign" are put
		// into it.
		String sign = RequestHelper.getCheckSign(map);
		map.put("method", "api.common.get_shop_config");
		map.put("sign", sign);			
		// Hiding before showing keeps the loading dialog from being shown again while it is
		// already visible.
		DialogUtil.hideProgress(mDialog);
		DialogUtil.showProgressDialog(mDialog);			
		RequestManager.RequestHttpPostString(context, map, "getversion", new RequestInterface() {			
			@Override
			public void onRequestSuccess(String jString) {
				// The progress dialog is hidden first, so it closes on every success path,
				// including a reply that is not OK.
				DialogUtil.hideProgress(mDialog);
				if(NetUtil.isReturnOk(jString)){							
					List<String> updateVerList = FileUtil.parseConfigJson(jString, "versioninfo");					
					// At least two entries are required. With fewer, nothing is stored and no
					// dialog appears.
					if(updateVerList!=null && updateVerList.size()>=2){												
						String newVerName = updateVerList.get(0);
						boolean isLatest = FileUtil.isAppLatestVersion(context, newVerName);	
						// The state flag and the newest name are saved whether or not the app is
						// current, so showViewContent sees them on the next resume.
						ShareUtils.saveVersionState(context, true);
						ShareUtils.saveVersionLatestName(context, newVerName);						
						if(!isLatest){							
							String msg = "新版本"+newVerName+"发布了";
							int updateCount = updateVerList.size();
							List<String> updateList = new ArrayList<String>();
							// Entry 0 is the version name and entry 1 is skipped. For example,
							// ["2.1","x","fix a","fix b"] gives msg for 2.1 and the rows "fix a"
							// and "fix b".
							for(int i=2;i<updateCount;i++){
								updateList.add(updateVerList.get(i));
							}
							showUpdateVersionDialog(msg, updateList);						
						}						
					}					
				}					
			}						
			@Override
			public void onRequestError(String jString) {		
				// A failed request only closes the progress dialog and shows a one-button notice.
				// No retry is attempted.
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(context, "温馨提示！", "网络不给力，请稍后重试！", null,
					"确定", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();		
		// Refreshing here rather than in onCreate picks up a newest name saved while the screen
		// was away.
		showViewContent();
	}
	
	/**
	 * 屏幕点击事件类
	 */
	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int viewID = view.getId();
			if(R.id.acti_about_update_lay == viewID){
				// The service is looked up by class name, so no new check starts while an update
				// download is running.
				if(IntentUtil.isServiceWork(context, UpdateService.class.getName())){
					DialogUtil.showToastShort(context,"任务正在进行中");
				}else{
					checkLatestVersion();
				}				
			}		
		}
	}
}
