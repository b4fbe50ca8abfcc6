/*
 * Lets the user compose a short news post of text plus up to nine images and publish it. Images
 * come from the gallery, the camera or an intent extra. Each is compressed into a timestamped file
 * in a cache folder, shown as a deletable tile and queued for upload. The queue is worked one head
 * item at a time: GetBase64Task encodes the file off the main thread, getUplodeImgResult posts it,
 * and checkNeetReUpload starts the next item or, once the queue is empty after the submit button
 * was pressed, calls submitEdit. The selected list, the pending queue, the uploaded map and the
 * tile map are shared state that each step keeps consistent.
 */
package com.example.zhubaojie.news.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.Define;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.ImageFactory;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.PermissionUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityHeadLineEditDocument extends BaseActivity {
    /**
     * Cache folder that holds both raw camera captures and the compressed copies that are actually
     * uploaded.
     */
    private static final String LOAD_PARENT_FOLDER = CacheUtil.getLocateCacheFileDirPath("copyedImage");
    private Activity context;
    private Dialog mDialog;
    private EditText mContentEv;
    private FlowLayout mImageLay;
    private LayoutInflater mImageInflater;
    private ImageView mAddImgIv;
    private TextView mSubTv;
    private Dialog mChooseTypeDialog;
    /**
     * File name of the pending camera capture, or of the latest compressed copy; it is saved in
     * onSaveInstanceState so the capture path survives if the activity is recreated while the
     * camera app is open.
     */
    private String mCurImageName;
    /**
     * Side length in pixels of each square image tile and of the add button, computed once in
     * initBaseView.
     */
    private int mEachImageWidHei;
    //图片路径队列
    private List<String> mSelectedPicList = new ArrayList<>();
    //待上传的图片
    private List<String> mNeedUploadPicList = new ArrayList<>();
    //已上传的图片集合
    private Map<String, String> mUploadedPicMap = new HashMap<>();
    /**
     * Maps each compressed file path to its tile view, so the tile's delete button can remove
     * exactly that view.
     */
    private Map<String, FrameLayout> mPictureLayMap = new HashMap<>();
    /**
     * Attempt counter for the image at the head of the upload queue; it starts at 1 and is reset
     * to 1 whenever an image succeeds or is given up.
     */
    private int mRetryCount = 1;
    /**
     * Set when the user presses submit, so that the upload chain calls submitEdit once the queue
     * drains; it is cleared before that call so the post is sent only once.
     */
    private boolean mIsClickToSubmit = false;
    /**
     * Tracks which colour the submit text currently has, so the colour is only reset when the
     * state actually flips.
     */
    private boolean mIsCanSubState = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_head_line_edit_document);
        initBaseView();
        // Restores the capture file name; without it onActivityResult would build the capture path
        // from a null name after recreation.
        if (savedInstanceState != null) {
            mCurImageName = savedInstanceState.getString("mCurImageName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurImageName", mCurImageName);
    }

    private void initBaseView() {
        context = ActivityHeadLineEditDocument.this;
        mDialog = DialogUtil.createLoadingDialog(context);
        // Three tiles per row after subtracting 15dp margins on both sides and two 5dp gaps; for
        // example, a 1080px screen where those come to 45px and 15px gives (1080 - 90 - 30) / 3 =
        // 320px.
        mEachImageWidHei = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 15) * 2 - Util.dip2px(context, 5) * 2) / 3;
        //返回
        TextView mBackTv = (TextView) findViewById(R.id.acti_head_line_edit_docu_back_tv);
        mSubTv = (TextView) findViewById(R.id.acti_head_line_edit_docu_sub_tv);
        mContentEv = (EditText) findViewById(R.id.acti_head_line_edit_docu_content_et);
        mImageLay = (FlowLayout) findViewById(R.id.acti_head_line_edit_docu_img_lay);
        mAddImgIv = (ImageView) findViewById(R.id.acti_head_line_edit_docu_add_img_iv);
        mAddImgIv.getLayoutParams().width = mEachImageWidHei;
        mAddImgIv.getLayoutParams().height = mEachImageWidHei;
        mContentEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed text is passed, so input made only of spaces leaves submit in the grey
                // state.
                changeSubTvState(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mContentEv.requestFocus();
        mBackTv.setOnClickListener(new ViewClickListener());
        mSubTv.setOnClickListener(new ViewClickListener());
        mAddImgIv.setOnClickListener(new ViewClickListener());
        // An image path passed by the caller is handled exactly like a gallery pick, so it is
        // compressed, tiled and queued on open.
        String editImagePath = getIntent().getStringExtra("editImagePath");
        if (!"".equals(StringUtil.convertNull(editImagePath))) {
            convertPictureReturn(editImagePath, false);
        }
    }

    /**
     * Grey means empty and blue means non-empty; this only changes colour, and submitEditedNews
     * checks the text again on its own.
     */
    private void changeSubTvState(String speak) {
        if ("".equals(speak)) {
            //切换disable
            if (mIsCanSubState) {
                mIsCanSubState = false;
                mSubTv.setTextColor(getResources().getColor(R.color.color_lowgrey_ba));
            }
        } else {
            //切换状态
            if (!mIsCanSubState) {
                mIsCanSubState = true;
                mSubTv.setTextColor(getResources().getColor(R.color.color_lakerblue));
            }
        }
    }

    //权限获取
    private void checkPermissionAndShowDialog() {
        // Storage access is requested before the choice dialog because captures and compressed
        // copies are written under the cache folder; a system prompt result comes back through
        // onRequestPermissionsResult.
        PermissionUtil.requestPermissionIfNecessary(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionUtil.PermissionRequestListener() {
            @Override
            public void permissionDenied() {
                ActivityCompat.requestPermissions(context, PermissionUtil.PERMISSIONS_STORAGE, Define.PERMISSION_STORAGE_REQUESTCODE);
            }

            @Override
            public void permissionGranted() {
                showChooseDialog();
            }

            @Override
            public void permissionSkiped() {
                DialogUtil.showToastShort(context, "禁止了存储权限，可能导致部分功能不能正常使用！");
            }
        }, true, "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！");
    }

    private void showChooseDialog() {
        // The dialog is built once and reused on later clicks, so its listeners are attached only
        // the first time.
        if (mChooseTypeDialog == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_imgtype, null);
            mChooseTypeDialog = new Dialog(context, R.style.my_custom_dialog);
            mChooseTypeDialog.setContentView(view);
            TextView tuku = (TextView) view.findViewById(R.id.change_type_tuku);
            TextView paizhao = (TextView) view.findViewById(R.id.change_type_paizhao);
            tuku.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mChooseTypeDialog.dismiss();
                    //选择了图库
                    showImageContent();
                }
            });
            paizhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mChooseTypeDialog.dismiss();
                    //选择了拍照
                    PermissionUtil.requestPermissionIfNecessary(context, Manifest.permission.CAMERA, new PermissionUtil.PermissionRequestListener() {
                        @Override
                        public void permissionDenied() {
                            ActivityCompat.requestPermissions(context, PermissionUtil.PERMISSIONS_CAMERA, Define.PERMISSION_CAMERA_REQUESTCODE);
                        }

                        @Override
                        public void permissionGranted() {
                            intentToCapture();
                        }

                        @Override
                        public void permissionSkiped() {
                            DialogUtil.showToastShort(context, "禁止了相机权限，可能导致部分功能不能正常使用！");
                        }
                    }, true, "应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！");
                }
            });
        }
        mChooseTypeDialog.show();
    }

    private void showImageContent() {
        // 打开手机相册
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, Define.TO_PICTURE_IT_REQUESTCODE);
    }

    private void intentToCapture() {
        // The capture goes to a fresh timestamped file; onActivityResult reads it back through
        // mCurImageName, so this name must not change before the camera returns.
        mCurImageName = Util.getCurTime2LongString() + "cam.jpg";
        File captureFile = new File(LOAD_PARENT_FOLDER, mCurImageName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(context, captureFile));
        startActivityForResult(intent, Define.TO_CAMERA_IT_REQUESTCODE);
    }

    /**
     * The path is the compressed file and is used as the key in every collection, while imgUrl is
     * only what Glide shows; the tile is inserted at child count minus one, so with three children
     * it goes to index 2, and with none to index 0.
     */
    private void addImageToLayout(final String path, String imgUrl) {
        mSelectedPicList.add(path);
        mNeedUploadPicList.add(path);
        if (mImageInflater == null) {
            mImageInflater = LayoutInflater.from(context);
        }
        final FrameLayout picLay = (FrameLayout) mImageInflater.inflate(R.layout.image_view_delete_lay, null);
        mPictureLayMap.put(path, picLay);
        ImageView picIv = (ImageView) picLay.findViewById(R.id.image_view_delete_lay_iv);
        picIv.getLayoutParams().width = mEachImageWidHei;
        picIv.getLayoutParams().height = mEachImageWidHei;
        Glide.with(context).load(imgUrl).dontAnimate().placeholder(R.drawable.drawable_white).error(R.drawable.drawable_white).into(picIv);
        ImageView delIv = (ImageView) picLay.findViewById(R.id.image_view_delete_lay_delete_iv);
        delIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the path from all four collections keeps later submits from sending or
                // re-queuing a deleted image.
                mImageLay.removeView(mPictureLayMap.get(path));
                mPictureLayMap.remove(path);
                mSelectedPicList.remove(path);
                mUploadedPicMap.remove(path);
                mNeedUploadPicList.remove(path);
                // Brings the add button back once the count drops below the nine-image limit that
                // hid it.
                if (mSelectedPicList.size() < 9 && mAddImgIv.getVisibility() != View.VISIBLE) {
                    mAddImgIv.setVisibility(View.VISIBLE);
                }
                changeSubTvState("");
            }
        });
        int position = mImageLay.getChildCount();
        int index = position > 0 ? position - 1 : 0;
        mImageLay.addView(picLay, index);
        if (mSelectedPicList.size() >= 9) {
            mAddImgIv.setVisibility(View.GONE);
        }
        changeSubTvState("");
    }

    /**
     * Starts the chain only when the newly added path is the sole queued item; if more are queued
     * a chain is already running and checkNeetReUpload will reach the new path.
     */
    private void uploadPictureToServer() {
        if (mNeedUploadPicList.size() == 1) {
            new GetBase64Task().execute();
        }
    }

    /**
     * Called after each upload attempt finishes; it keeps the chain going while paths remain and,
     * if the user already pressed submit, sends the post once nothing is left.
     */
    private void checkNeetReUpload() {
        if (mNeedUploadPicList.size() > 0) {
            new GetBase64Task().execute();
        } else {
            if (mIsClickToSubmit) {
                mIsClickToSubmit = false;
                submitEdit();
            }
        }
    }

    private void submitEditedNews() {
        String content = mContentEv.getText().toString().trim();
        // Whitespace-only text is rejected and the field is cleared so the hint shows again.
        if ("".equals(content)) {
            DialogUtil.showToastShort(context, "说点什么...");
            mContentEv.requestFocus();
            mContentEv.setText("");
            return;
        }
        DialogUtil.hideKeyBoard(mContentEv);
        // Cancels the upload in flight before the queue is rebuilt; its path is not yet in
        // mUploadedPicMap, so it is queued again below.
        RequestManager.cancelRequestTag(context, "uploadimginfo");
        DialogUtil.showProgressDialog(mDialog);
        // Rebuilds the queue from every selected image without a server URL, which also picks up
        // images that were given up after three failed attempts.
        mNeedUploadPicList.clear();
        for (String str : mSelectedPicList) {
            if (!mUploadedPicMap.containsKey(str)) {
                mNeedUploadPicList.add(str);
            }
        }
        mIsClickToSubmit = true;
        if (mNeedUploadPicList.size() > 0) {
            new GetBase64Task().execute();
        } else {
            submitEdit();
        }
    }

    /**
     * Server URLs are sent in the order of mSelectedPicList; any image still without a URL is left
     * out, and type is 2 when at least one URL is sent and 1 otherwise.
     */
    private void submitEdit() {
        String content = mContentEv.getText().toString().trim();
        DialogUtil.showProgressDialog(mDialog);
        Map<String, String> params = new HashMap<>();
        if (!"".equals(content)) {
            params.put("content", content);
        }
        List<String> uploadPicList = new ArrayList<>();
        for (String key : mSelectedPicList) {
            String imgStr = mUploadedPicMap.get(key);
            if (imgStr != null && !imgStr.trim().equals("")) {
                uploadPicList.add(imgStr);
            }
        }
        if (uploadPicList.size() > 0) {
            params.put("data", IntentUtil.getParseGson().toJson(uploadPicList));
            params.put("type", "2");
        } else {
            params.put("type", "1");
        }
        // The sign is computed over content, data and type only, before method and sign are added.
        String checkCode = RequestHelper.getCheckSign(params);
        params.put("method", "api.news.addMicorNews");
        params.put("sign", checkCode);
        RequestManager.RequestNewsHttpPostString(context, params, "submitEdit", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(response)) {
                    // Success shows a dialog whose confirm button returns RESULT_OK and closes the
                    // screen.
                    showFailDialog("发布成功！", true);
                } else if (NetUtil.isReturnMessage(response)) {
                    String message;
                    try {
                        message = IntentUtil.getParseGson().fromJson(response, ResultBean.class).message;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        message = null;
                    }
                    // A missing or unparsable server message falls back to the generic failure
                    // text.
                    String msg = "".equals(StringUtil.convertNull(message)) ? "发布失败！" : message;
                    showFailDialog(msg, false);
                } else if (NetUtil.isReturnAutherOverTime(response)) {
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    // An expired login clears the stored auth key so the user has to sign in
                    // again.
                    ShareUtil.saveUserAuthkey(context, "");
                } else {
                    showFailDialog("发布失败！", false);
                }
            }

            @Override
            public void onRequestError(String errorMsg) {
                DialogUtil.hideProgress(mDialog);
                showFailDialog(getResources().getString(R.string.text_net_error_tips), false);
            }
        });
    }

    /**
     * Uploads one base64-encoded image; urlStr is the local compressed path used as the key for
     * the URL the server returns.
     */
    private void getUplodeImgResult(final String urlStr, String base64) {
        String memberId = ShareUtil.getUserNumber(context);
        Map<String, String> params = new HashMap<>();
        params.put("file", base64);
        params.put("image_type", "USER_SEND_NEWS_IMG");
        // extend_info is a JSON string built by concatenation and carries the stored member
        // number.
        params.put("extend_info", "{\"member_id\":\"" + memberId + "\"}");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.common.uploadImage");
        params.put("sign", sign);
        // The "uploadimginfo" tag lets submitEditedNews and onDestroy cancel this request.
        RequestManager.RequestNewsHttpPostStringLong(context, params, "uploadimginfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                boolean uploaded = false;
                if (NetUtil.isReturnOk(response)) {
                    try {
                        ResultBean resultBean = IntentUtil.getParseGson().fromJson(response, ResultBean.class);
                        String retUrl = resultBean.result;
                        if (!"".equals(StringUtil.convertNull(retUrl))) {
                            // A non-empty result URL is the only case counted as success; an OK
                            // response with an empty URL falls through to the retry branch.
                            mUploadedPicMap.put(urlStr, retUrl);
                            //向前移除图片地址
                            if (mNeedUploadPicList.size() > 0) {
                                mNeedUploadPicList.remove(0);
                            }
                            mRetryCount = 1;
                            uploaded = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!uploaded) {
                    //失败重试 3 次
                    mRetryCount++;
                    // Counting from 1, failures take the counter to 2, 3 and then 4, so each image
                    // gets three attempts before it is dropped from the queue and the chain moves
                    // on.
                    if (mRetryCount > 3) {
                        mRetryCount = 1;
                        if (mNeedUploadPicList.size() > 0) {
                            mNeedUploadPicList.remove(0);
                        }
                    }
                }
                checkNeetReUpload();
            }

            @Override
            public void onRequestError(String errorMsg) {
                //失败重试 3 次
                mRetryCount++;
                if (mRetryCount > 3) {
                    mRetryCount = 1;
                    if (mNeedUploadPicList.size() > 0) {
                        mNeedUploadPicList.remove(0);
                    }
                }
                checkNeetReUpload();
            }
        });
    }

    private void showFailDialog(String msg, final boolean isFinish) {
        DialogUtil.showCustomViewDialog(context, "温馨提示！", msg, null, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (isFinish) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    /**
     * The compressed copy gets a new timestamped name under the cache folder; camera shots preview
     * that copy, while gallery picks preview the original path.
     */
    private void convertPictureReturn(String path, boolean isCapture) {
        mCurImageName = Util.getCurTime2LongString() + "cam.jpg";
        String savePath = LOAD_PARENT_FOLDER + "/" + mCurImageName;
        String showPath = isCapture ? savePath : path;
        addImageToLayout(savePath, showPath);
        if (path != null) {
            try {
                //压缩图片并另存
                ImageFactory.compressAndGenImage(path, savePath, 1024, isCapture, 640, 0, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            uploadPictureToServer();
        } else {
            DialogUtil.showToastShort(context, "图片不存在");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Define.TO_PICTURE_IT_REQUESTCODE) {  //选中图片后的返回
            if (resultCode == RESULT_OK) {
                Uri selectImageUri = data.getData();
                String imgAbPath = FileUtil.getImageAbsolutePath(context, selectImageUri);
                convertPictureReturn(imgAbPath, false);
            }
        } else if (requestCode == Define.TO_CAMERA_IT_REQUESTCODE) { //拍照后的返回
            if (resultCode == RESULT_OK) {
                //拍照保存的图片路径
                String imgLoadPath = LOAD_PARENT_FOLDER + "/" + mCurImageName;
                mCurImageName = Util.getCurTime2LongString() + "cam.jpg";
                String savePath = LOAD_PARENT_FOLDER + "/" + mCurImageName;
                try {
                    //压缩图片并另存
                    ImageFactory.compressAndGenImage(imgLoadPath, savePath, 1024, true, 640, 0, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                addImageToLayout(savePath, savePath);
                uploadPictureToServer();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granting storage reopens the choice dialog; refusing offers a shortcut to the app's
        // system settings page.
        if (requestCode == Define.PERMISSION_STORAGE_REQUESTCODE) {
            //存储权限
            if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                showChooseDialog();
            } else {
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！", null, "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        IntentUtil.intentToSystemSettingForApp(context);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
        } else if (requestCode == Define.PERMISSION_CAMERA_REQUESTCODE) {
            //相机权限
            if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                //打开相机
                intentToCapture();
            } else {
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！", null, "去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        IntentUtil.intentToSystemSettingForApp(context);
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running upload and empties the shared collections when the screen is
        // destroyed.
        RequestManager.cancelRequestTag(context, "uploadimginfo");
        mPictureLayMap.clear();
        mSelectedPicList.clear();
        mUploadedPicMap.clear();
        mNeedUploadPicList.clear();
    }

    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.acti_head_line_edit_docu_add_img_iv) {
                // Backs up the hidden add button by enforcing the nine-image limit at click time.
                if (mSelectedPicList.size() >= 9) {
                    DialogUtil.showToastShort(context, "您最多只能选择9张照片");
                    return;
                }
                checkPermissionAndShowDialog();
            } else if (id == R.id.acti_head_line_edit_docu_sub_tv) {
                submitEditedNews();
            } else if (id == R.id.acti_head_line_edit_docu_back_tv) {
                finish();
            }
        }
    }

    /**
     * Encodes the head of the upload queue without removing it; the head is removed only when the
     * upload succeeds or its three attempts are used up.
     */
    private class GetBase64Task extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            if (mNeedUploadPicList.size() > 0) {
                String curPath = mNeedUploadPicList.get(0);
                File file = new File(curPath);
                if (file.exists() && !file.isDirectory()) {
                    return FileUtil.encodeBase64File(file);
                } else {
                    // A missing file or a directory is dropped from the queue right away, and the
                    // null result lets onPostExecute move on to the next path.
                    mNeedUploadPicList.remove(0);
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String base64) {
            super.onPostExecute(base64);
            if (base64 != null) {
                // The head is read again here, so the upload targets whatever is first in the
                // queue when encoding finishes.
                if (mNeedUploadPicList.size() > 0) {
                    getUplodeImgResult(mNeedUploadPicList.get(0), base64);
                }
            } else {
                // A null result skips the network call and goes straight to checkNeetReUpload,
                // which starts the next task or submits.
                checkNeetReUpload();
            }
        }
    }
}
