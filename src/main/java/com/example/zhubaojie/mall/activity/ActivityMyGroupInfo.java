/*
 * Shows one agent group's number, name, opening time and circular photo, and lets the group owner
 * rename the group, replace its photo and submit both, while other members can only apply to
 * leave. Data flows from a signed POST in getGroupInfo into mGroupInfo, which updateDisplay
 * renders and which the edit, upload and submit steps then modify and read. A new photo goes
 * through a chain of activity results: gallery or camera, then a square crop into a cache file,
 * then a preview dialog, then a Base64 upload whose returned path lands in mNewUserImg. The
 * owner's submit button sends the name and any new photo path, and a non-null mNewUserImg makes
 * leaving ask for confirmation first.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.Define;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.PermissionUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.MyGroupInfo;
import com.example.ixlera.mall.bean.MyGroupInfoBean;
import com.google.gson.JsonSyntaxException;

import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Every request here is sent through RequestManager with a signed parameter map, and each callback
 * hides the shared loading dialog before it shows a result, so the spinner is cleared on both
 * success and error.
 */
public class ActivityMyGroupInfo extends BaseActivity {

	/**
	 * Chooses what the shared edit dialog edits; 0, the group name, is the only value either
	 * switch in this class handles.
	 */
	private int mEditType = 0;
	private Activity context;
	private Dialog mDialog;
	private ImageView mImgIv;
	private TextView mNumberTv;
	private TextView mNameTv;
	private TextView mTimeTv;
	/**
	 * Stays null until getGroupInfo parses a successful response; updateDisplay treats null as a
	 * failed load and closes the screen.
	 */
	private MyGroupInfo mGroupInfo;
	/**
	 * Server path of an uploaded but unsubmitted photo; while it is non-null, the title bar's back
	 * button and the system back button both ask before they finish.
	 */
	private String mNewUserImg;
	
	/**
	 * Read once from the launching Intent; it picks the fetch method and the visible buttons, and
	 * it gates the photo and name click handlers.
	 */
	private boolean mIsQunzhu = false;//是否是群主
	private Dialog mEditDialog;
	private TextView mDialogTitle;
	private EditText mDialogEdit;
	private Dialog mChooseTypeDialog;

	private Dialog mShowCurImageDialog;
	private ImageView mCurImageShowIv;
	/**
	 * Kept so onDestroy can recycle the last cropped bitmap that was shown in the preview dialog.
	 */
	private Bitmap curImgBitmap;
	/**
	 * Shared across the photo steps: capture writes quntouxiang.jpg and the gallery crop writes
	 * touxiang.jpg, and the crop result is always decoded from whichever file this points to at
	 * that time.
	 */
	private File imageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_group_info);
		initBaseView();
	}
	
	private void initBaseView() {
		context = this;
		mDialog = DialogUtil.createLoadingDialog(context);
		Intent intent = getIntent();
		mIsQunzhu = intent.getBooleanExtra("isQunzhu", false);//是否是群主
		MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_my_group_titlebar);
		titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			
			@Override
			public void onRightViewClick(View v) {
			}
			
			@Override
			public void onLeftViewClick(View v) {
				// Only a pending photo path triggers the prompt; a group rename that has not been
				// submitted leaves without asking.
				if(mNewUserImg != null) {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "您尚未保存修改，是否退出？", null, "退出", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}, "返回", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				} else {
					finish();
				}
			}
		});
		mImgIv = (ImageView) findViewById(R.id.acti_my_group_img);
		mNumberTv = (TextView) findViewById(R.id.acti_my_group_number_ev);
		mNameTv = (TextView) findViewById(R.id.acti_my_group_name_tv);
		mTimeTv = (TextView) findViewById(R.id.acti_my_group_time_ev);
		TextView subBtn = (TextView) findViewById(R.id.acti_my_group_sub_tv);
		TextView exitBtn = (TextView) findViewById(R.id.acti_my_group_exit_tv);
		RelativeLayout imgLay = (RelativeLayout) findViewById(R.id.acti_my_group_img_lay);
		// One listener class serves every view here and also the edit dialog's buttons, and it
		// dispatches on the view id.
		imgLay.setOnClickListener(new ViewClickListener());
		exitBtn.setOnClickListener(new ViewClickListener());
		subBtn.setOnClickListener(new ViewClickListener());
		mNameTv.setOnClickListener(new ViewClickListener());
		mTimeTv.setOnClickListener(new ViewClickListener());
		//根据是否是群主显示/隐藏提交按钮/申请退群按钮
		subBtn.setVisibility(mIsQunzhu ? View.VISIBLE : View.GONE);
		exitBtn.setVisibility(mIsQunzhu ? View.GONE : View.VISIBLE);
		// Loading starts immediately, so the owner flag must already be read, since it decides
		// which API method is called.
		getGroupInfo();
	}
	
	/**
	 * Copies the edit dialog's trimmed text into both the label and mGroupInfo, so a later submit
	 * sends it; for example "  Team  " becomes "Team". Input that is empty after trimming keeps
	 * the old name, and the dialog is dismissed in every case.
	 */
	private void setChangedContent() {
		String conString = mDialogEdit.getText().toString().trim();
		switch (mEditType) {
		case 0://群名称
			if(!"".equals(conString)) {
				mNameTv.setText(conString);
				mGroupInfo.setGroup_name(conString);
			}
			break;
		}
		mEditDialog.dismiss();
	}
	
	/**
	 * Builds the edit dialog once on first use and reuses it, and on every call it refills title,
	 * hint and text from the current edit type. The keyboard is shown when the dialog appears and
	 * hidden when it is dismissed.
	 */
	private void showEditContentDialog(int editType) {
		this.mEditType = editType;
		if(mEditDialog == null) {
			mEditDialog = new Dialog(context, R.style.my_custom_dialog);
			View conView = LayoutInflater.from(context).inflate(R.layout.dialog_set_userinfo, null, false);
			mEditDialog.setContentView(conView);
			mDialogTitle = (TextView) conView.findViewById(R.id.dialog_set_userinfo_title_tv);
			mDialogEdit = (EditText) conView.findViewById(R.id.dialog_set_userinfo_con_ev);
			ImageView clearIv = (ImageView) conView.findViewById(R.id.dialog_set_userinfo_clear_iv);
			TextView okTv = (TextView) conView.findViewById(R.id.dialog_set_userinfo_ok);
			TextView cancelTv = (TextView) conView.findViewById(R.id.dialog_set_userinfo_cancel);
			clearIv.setOnClickListener(new ViewClickListener());
			okTv.setOnClickListener(new ViewClickListener());
			cancelTv.setOnClickListener(new ViewClickListener());
			mEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					DialogUtil.hideKeyBoard(mDialogEdit);
					
				}
			});
			
			mEditDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					DialogUtil.showKeyBoard(mDialogEdit);
				}
			});
		}
		String originText = "";
		String dialogTitle = "";
		String hintText = "";
		
		// The input type is reset on every opening so that every edit type starts from plain text.
		mDialogEdit.setInputType(InputType.TYPE_CLASS_TEXT);
		switch (mEditType) {
		case 0:
			// Null is converted so that setText and the cursor position below always get a string;
			// the cursor then sits after the last character.
			originText = StringUtil.convertNull(mGroupInfo.getGroup_name());
			dialogTitle = "群名称";
			hintText = "请输入群名称";
			break;
		}
		mDialogEdit.setText(originText);
		mDialogEdit.setSelection(originText.length());
		mDialogEdit.setHint(hintText);
		mDialogTitle.setText(dialogTitle);
		mEditDialog.show();
	}
	
	/**
	 * 检测权限--点击修改头像，触发
	 */
	private void checkPermissionAndShowDialog() {
		// If storage access is already available, the choose dialog opens straight away. Otherwise
		// the runtime request is made, and onRequestPermissionsResult continues the flow under the
		// storage request code.
		PermissionUtil.requestPermissionIfNecessary(context,
			"android.permission.WRITE_EXTERNAL_STORAGE", new PermissionUtil.PermissionRequestListener() {

				@Override
				public void permissionSkiped() {
					DialogUtil.showToastShort(context, "禁止了存储权限，可能导致部分功能不能正常使用！");
				}

				@Override
				public void permissionGranted() {
					showChooseDialog();
				}

				@Override
				public void permissionDenied() {
					ActivityCompat.requestPermissions(context,
							PermissionUtil.PERMISSIONS_STORAGE,
							Define.PERMISSION_STORAGE_REQUESTCODE);
				}
			}, true,
				"应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！");
	}
	
	/**
	 * The gallery branch needs no extra permission. The camera branch asks for the camera
	 * permission first, and its denied result is handled in onRequestPermissionsResult.
	 */
	private void showChooseDialog() {
		if(mChooseTypeDialog == null) {
			View conView = LayoutInflater.from(context).inflate(R.layout.dialog_change_imgtype, null);
			mChooseTypeDialog = new Dialog(context, R.style.my_custom_dialog);
			mChooseTypeDialog.setContentView(conView);
			TextView tukuBtn = (TextView) conView.findViewById(R.id.change_type_tuku);
			TextView paizhaoBtn = (TextView) conView.findViewById(R.id.change_type_paizhao);
			tukuBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mChooseTypeDialog.dismiss();
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent, Define.TO_PICTURE_IT_REQUESTCODE);
				}
			});
			
			paizhaoBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mChooseTypeDialog.dismiss();
					PermissionUtil.requestPermissionIfNecessary(context,
						"android.permission.CAMERA", new PermissionUtil.PermissionRequestListener() {

							@Override
							public void permissionSkiped() {
								DialogUtil.showToastShort(context, "禁止了相机权限，可能导致部分功能不能正常使用！");
							}

							@Override
							public void permissionGranted() {
								intentToCapture();
							}

							@Override
							public void permissionDenied() {
								ActivityCompat.requestPermissions(context,
										PermissionUtil.PERMISSIONS_CAMERA,
										Define.PERMISSION_CAMERA_REQUESTCODE);
							}
						}, true,
							"应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！");
				}
			});
		}
		mChooseTypeDialog.show();
	}
	
	/**
	 * Points imageFile at quntouxiang.jpg in the "zbjimg" cache directory and asks the camera to
	 * write the full photo there. After that, onActivityResult crops this same file in place.
	 */
	private void intentToCapture() {
		String mediaPath = CacheUtil.getLocateCacheFileDirPath("zbjimg");
		if(mediaPath != null) {
			imageFile = new File(mediaPath, "quntouxiang.jpg");
			//使用系统照相机拍照
			Uri mediaUri = FileUtil.getFileUri(context, imageFile);// 照片的保存路径
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
			startActivityForResult(captureIntent, Define.TO_CAMERA_IT_REQUESTCODE);
		} else {
			// A null cache directory is reported as a storage problem only when read/write
			// permission is missing, so in every other case the tap does nothing visible.
			if(!PermissionUtil.isAppHasReadWritePermission(context)) {
				DialogUtil.showToastShort(context, "没有SD卡存储权限！");
			}
		}
	}
	
	
	/**
	 * Called after every fetch attempt, success or not, so a missing mGroupInfo always ends in a
	 * dialog that closes the screen.
	 */
	private void updateDisplay() {
		if(mGroupInfo != null) {
			String headstring = StringUtil.convertImageUrl(mGroupInfo.getGroup_photo());
			String number = mGroupInfo.getGroup_id();
			String name = mGroupInfo.getGroup_name();
			String time = mGroupInfo.getOpen_time();
			mNumberTv.setText(number);
			mNameTv.setText(name);
			mTimeTv.setText(time);
			Glide.with(context)
				.load(headstring)
				.dontAnimate()
				.error(R.drawable.default_user_portrait)
				.placeholder(R.drawable.default_user_portrait)
				.transform(new CenterCrop(context), new GlideCircleTransform(context, 2, getResources().getColor(R.color.color_white)))
				.into(mImgIv);
		} else {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "获取信息失败！", null, "确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
		}
	}
	
	/**
	 * Sends a leave request with no payload. On success the screen closes after a confirmation,
	 * and on failure the server's message is shown when one can be parsed.
	 */
	private void exitGroup() {
		DialogUtil.showProgressDialog(mDialog);
		String method = "api.agent.apply_quit_group"; 
		Map<String, String> params = new HashMap<String, String>();
		// The sign is computed before "method" and "sign" are put into the map, so it covers only
		// the payload entries; here the map is still empty.
		String checkSign = RequestHelper.getCheckSign(params);
		params.put("method", method);
		params.put("sign", checkSign);
		RequestInterface requestInterface = new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String response) {
				DialogUtil.hideProgress(mDialog);
				boolean success = NetUtil.isReturnOk(response);
				if(success) {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交申请成功！", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					});
				} else {
					String messageResponse = null;
					if(NetUtil.isReturnMessage(response)) {
						ResultBean bean;
						try {
							bean = IntentUtil.getParseGson().fromJson(response, ResultBean.class);
							if(bean != null) {
								messageResponse = bean.message;
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					}
					// Falls back to a generic failure text when the response carries no message,
					// when parsing threw, or when the message is empty.
					if("".equals(StringUtil.convertNull(messageResponse))) {
						messageResponse = "提交申请失败！";
					}
					DialogUtil.showCustomViewDialog(context, "温馨提示！", messageResponse, null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交申请失败！", null, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		};
		RequestManager.RequestHttpPostStringByAuther(context, params, "exitGroup", requestInterface);
	 }
	
	/**
	 * Builds the "data" JSON by hand and sends it to the update method. On success it returns
	 * RESULT_OK to the caller and finishes. It reads mGroupInfo without a check, so it expects
	 * that a load has already succeeded.
	 */
	private void updateUserInfo() {
		DialogUtil.showProgressDialog(mDialog);
		StringBuffer data = new StringBuffer();
		String method = "api.agent.update_group_info"; 
		String group_name = mGroupInfo.getGroup_name();
		data.append("{");
		// 群名称经过转义，避免引号等字符破坏JSON
		data.append("\"group_name\":").append(JSONObject.quote(group_name));
		// The photo field is added only after an upload has succeeded in this session; otherwise
		// the server receives just the name.
		if(mNewUserImg != null) {
			data.append(",\"group_photo\":\"").append(mNewUserImg).append("\"");
		}
		data.append("}");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("data", data.toString());
		// Unlike the other requests, the sign here is computed after "data" is added, so it covers
		// the JSON payload.
		String checkSign = RequestHelper.getCheckSign(params);
		params.put("method", method);
		params.put("sign", checkSign);
		RequestInterface requestInterface = new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String response) {
				DialogUtil.hideProgress(mDialog);
				boolean success = NetUtil.isReturnOk(response);
				if(success) {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "修改成功！", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							setResult(RESULT_OK);
							finish();
						}
					});
				} else {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "修改失败！", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		};
		RequestManager.RequestHttpPostStringByAuther(context, params, "changeGroupInfo", requestInterface);
	 }
	
	/**
	 * Owners and members use different API methods. In both outcomes the callbacks call
	 * updateDisplay, which shows the data or closes the screen.
	 */
	private void getGroupInfo() {
		DialogUtil.showProgressDialog(mDialog);
		String method = null;  
		if(mIsQunzhu) { //是群主
			method = "api.agent.get_group_info";//用群主method
		} else { //非群主
			method = "api.agent.get_mygroup_info";//用群成员method
		}
		Map<String, String> params = new HashMap<String, String>();
		String checkSign = RequestHelper.getCheckSign(params);
		params.put("method", method);
		params.put("sign", checkSign);
		RequestInterface requestInterface = new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String response) {
				DialogUtil.hideProgress(mDialog);
				boolean success = NetUtil.isReturnOk(response);
				if(success) {
					MyGroupInfoBean bean;
					try {
						// If parsing throws, mGroupInfo keeps its previous value, which is null on
						// first load, so updateDisplay then reports failure.
						bean = IntentUtil.getParseGson().fromJson(response, MyGroupInfoBean.class);
						mGroupInfo = bean.result;
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
				updateDisplay();
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				updateDisplay();
			}
		};
		RequestManager.RequestHttpPostStringByAuther(context, params, "getGroupInfo", requestInterface);
	 }
	
	private class ViewClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.acti_my_group_img_lay://图片
				// The photo and name taps do nothing for non-owners, so only the owner can start
				// an edit.
				if(mIsQunzhu) { //是群主
					checkPermissionAndShowDialog();
				}
				break;
			case R.id.acti_my_group_name_tv://群名称
				if(mIsQunzhu) { //是群主
					showEditContentDialog(0);
				}
				break;
			case R.id.acti_my_group_sub_tv://提交按钮
				updateUserInfo();
				break;
			case R.id.dialog_set_userinfo_clear_iv://编辑文字清空
				mDialogEdit.setText("");
				break;
			case R.id.dialog_set_userinfo_ok://编辑框确定
				setChangedContent();
				break;
			case R.id.dialog_set_userinfo_cancel://取消编辑框
				mEditDialog.dismiss();
				break;
			case R.id.acti_my_group_exit_tv://申请退群
				DialogUtil.showCustomViewDialog(context, "温馨提示", "申请退群？", null, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//申请退群接口
						exitGroup();
					}
				}, "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Saves the cropped bitmap to touxiang.jpg as a JPEG at quality 100 and then opens the
	 * preview. The preview's confirm button re-reads that file rather than the bitmap, so a write
	 * that fails here surfaces there as a missing-file toast.
	 */
	public void saveCutInfo(Bitmap bitmap) {
		if (bitmap == null) {
			DialogUtil.showToastShort(context, "选择图片失败！");
			return;
		}
		curImgBitmap = bitmap;
		FileOutputStream stream = null;
		// save bitmap in sd card
		try {
			// Only FileNotFoundException is caught, so the preview is still shown after a failed
			// open, and the stream is closed in finally whenever it was opened.
			String mediaPath = CacheUtil.getLocateCacheFileDirPath("zbjimg");
			File file = new File(mediaPath, "touxiang.jpg");
			stream = new FileOutputStream(file);
			curImgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream); // 把数据写入文件
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		showCurImage(curImgBitmap);
	}
	
	/**
	 * The preview dialog is inflated once and reused; each call only swaps in the new bitmap.
	 */
	private void showCurImage(Bitmap bitmap) {
		if(mShowCurImageDialog == null) {
			View conView = LayoutInflater.from(context).inflate(R.layout.dialog_image_lay, null);
			mShowCurImageDialog = new Dialog(context, R.style.my_custom_dialog);
			mShowCurImageDialog.setContentView(conView);
			TextView imgTitle = (TextView) conView.findViewById(R.id.dialog_image_lay_title);
			mCurImageShowIv = (ImageView) conView.findViewById(R.id.dialog_image_lay_img);
			TextView okBtn = (TextView) conView.findViewById(R.id.dialog_image_lay_ok);
			TextView cancelBtn = (TextView) conView.findViewById(R.id.dialog_image_lay_cancel);
			imgTitle.setText("头像预览");
			okBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mShowCurImageDialog.dismiss();
					String mediaPath = CacheUtil.getLocateCacheFileDirPath("zbjimg");
					if(mediaPath != null) {
						//直接获取本地文件路径上传
						imageFile = new File(mediaPath, "touxiang.jpg");
						// The file must exist and encode successfully before anything is uploaded;
						// each failure gives the same toast and stops.
						if(!imageFile.exists()) {
							DialogUtil.showToastShort(context, "获取图片信息失败！");
							return;
						}
						String base64StringBefore = FileUtil.encodeBase64File(imageFile);
						if(base64StringBefore == null) {
							DialogUtil.showToastShort(context, "获取图片信息失败！");
							return;
						}
						// Whitespace is stripped from the Base64 text before it is sent, so the
						// upload parameter is one continuous string.
						String base64StringAfter = StringUtil.clearAllSpaceFromString(base64StringBefore);
						getUplodeImgResult(base64StringAfter);
					} else {
						if(!PermissionUtil.isAppHasReadWritePermission(context)) {
							DialogUtil.showToastShort(context, "没有存储权限！");
						}
					}
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mShowCurImageDialog.dismiss();
				}
			});
		}
		mCurImageShowIv.setImageBitmap(bitmap);
		mShowCurImageDialog.show();
	}
	
	/**
	 * Uploads the Base64 image tagged as a group photo, with the owner id wrapped in extend_info,
	 * for example {"member_id":"123"}. On success it stores the returned path in mNewUserImg and
	 * mGroupInfo, and that marks the edit as unsaved until submit.
	 */
	private void getUplodeImgResult(final String base64String) {
		String method = null; 
		method = "api.common.upload_image";
		String member_id = mGroupInfo.getOwner_id();
		Map<String, String> params = new HashMap<String, String>();
		params.put("file", base64String);
		params.put("image_type", "AGENT_GROUP_PHOTO");
		params.put("extend_info", "{\"member_id\":\"" + member_id + "\"}");
		String checkSign = RequestHelper.getCheckSign(params);
		params.put("method", method);
		params.put("sign", checkSign);
		DialogUtil.showProgressDialog(mDialog);
		RequestInterface requestInterface = new RequestInterface() {
			
			@Override
			public void onRequestSuccess(String response) {
				DialogUtil.hideProgress(mDialog);
				boolean success = NetUtil.isReturnOk(response);
				if(success) {
					ResultBean bean;
					try {
						bean = IntentUtil.getParseGson().fromJson(response, ResultBean.class);
						mNewUserImg = bean.result;
						mGroupInfo.setGroup_photo(mNewUserImg);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Loads the local cropped file with both caches turned off, because the same
					// file name is reused for every new photo and a cached copy would show the
					// previous image.
					Glide.with(context).load(imageFile)
					.dontAnimate()
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.error(R.drawable.default_user_portrait)
					.placeholder(R.drawable.default_user_portrait)
					.transform(new CenterCrop(context), new GlideCircleTransform(context, 2, getResources().getColor(R.color.color_white)))
					.into(mImgIv);
				} else {
					DialogUtil.showCustomViewDialog(context, "温馨提示！", "上传失败！", null, "确定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
				}
			}
			
			@Override
			public void onRequestError(String error) {
				DialogUtil.hideProgress(mDialog);
				DialogUtil.showCustomViewDialog(context, "温馨提示！", "网络请求异常，请稍后重试！", null, "确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		};
		RequestManager.RequestHttpPostStringByAuther(context, params, "uploadimginfo", requestInterface);
	 }
	
	/**
	 * 使用content://形式的uri进行图片裁切
	 */
	public void cropImageUri(int outputX, int outputY, int requestCode){
		Uri imageUri = FileUtil.getFileUri(context, imageFile);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		IntentUtil.grantUriPermissionForAndrondN(context, intent, imageUri);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// 输出图片大小
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);

		// 输出路径
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * Crops a gallery image into touxiang.jpg as a 200 by 200 square. A null Uri, for example from
	 * a pick that returned no data, starts no crop.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri == null) {
			return;
		}
		
		Intent intent = new Intent("com.android.camera.action.CROP");
		// From API 19 the picked Uri is resolved to a file path when possible and rewrapped
		// through FileUtil. If that fails, the original Uri is passed on with a read grant, so the
		// crop app can still open it.
		if (Build.VERSION.SDK_INT >= 19) { // 4.4及以上系统使用这个方法处理图片 相册图片返回的不再是真实的Uri,而是分装过的Uri
			String realPathFromUri = FileUtil.getPath(context, uri);
			if(realPathFromUri != null) {
				File realFile = new File(realPathFromUri);
				Uri fileUri = FileUtil.getFileUri(context, realFile);
				intent.setDataAndType(fileUri, "image/*");
			} else {
				intent.setDataAndType(uri, "image/*");
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		} else {
			intent.setDataAndType(uri, "image/*");
		}
		String mediaPath = CacheUtil.getLocateCacheFileDirPath("zbjimg");
		// The crop output target replaces imageFile, so the TO_CUT result decodes touxiang.jpg
		// rather than the camera's quntouxiang.jpg.
		imageFile = new File(mediaPath, "touxiang.jpg");
		Uri imageUri = FileUtil.getFileUri(context, imageFile);
		IntentUtil.grantUriPermissionForAndrondN(context, intent, imageUri);
		intent.putExtra("crop", "true");// 可裁剪,设置为否不行
		intent.putExtra("scale", true);//设置为false的时候截取到指定大小的图片其他的区域为黑色图片，而设置为true则图片不会有黑色区域
		intent.putExtra("scaleUpIfNeeded", true);

		// aspectX aspectY 是宽高的比例 1：1代表截取的时候方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(intent, Define.TO_CUT_IT_REQUESTCODE);
	}
	
	@Override
	public void onBackPressed() {
		if(mNewUserImg != null) {
			DialogUtil.showCustomViewDialog(context, "温馨提示！", "您尚未保存修改，是否退出？", null, "退出", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			}, "返回", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Define.TO_PICTURE_IT_REQUESTCODE:
			// Album Data
			if(resultCode == RESULT_OK) {
				// data is dereferenced only for an OK gallery result.
				Uri contentUri = data.getData();
				startPhotoZoom(contentUri);
			}
			break;
		case Define.TO_CAMERA_IT_REQUESTCODE:
			// Camera Data
			if(resultCode == RESULT_OK) {
				cropImageUri(200, 200, Define.TO_CUT_IT_REQUESTCODE);
			}
			break;
		case Define.TO_CUT_IT_REQUESTCODE:
			if(resultCode == Activity.RESULT_OK) {
				saveCutInfo(FileUtil.decodeFile(imageFile));
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		case Define.PERMISSION_STORAGE_REQUESTCODE://存储权限回调
			if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
				// All Permissions Granted
				showChooseDialog();
			} else {
				DialogUtil.showCustomViewDialog(context, "温馨提示！", "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！", null, "去设置", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						IntentUtil.intentToSystemSettingForApp(context);
					}
				}, "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			break;
		case Define.PERMISSION_CAMERA_REQUESTCODE://相机权限回调
			if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
				// All Permissions Granted
				intentToCapture();
			} else {
				DialogUtil.showCustomViewDialog(context, "温馨提示！", "应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！", null, "去设置", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						IntentUtil.intentToSystemSettingForApp(context);
					}
				}, "取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//销毁回收内存
		if(curImgBitmap != null) {
			curImgBitmap.recycle();
			curImgBitmap = null;
		}
		if(imageFile != null) {
			imageFile = null;
		}
	}

}
