/*
 * Collects user feedback: required text, an optional phone number and an optional picture, then
 * posts them as a signed request. A picture comes from the gallery or the camera after storage
 * and, for the camera, camera permission checks; it is compressed into a new file in a cache
 * folder, previewed in the ImageView, then Base64-encoded on a background task into
 * mPictureBase64. Tapping the title bar's right view runs supFeedBack, which sends whatever Base64
 * data is ready at that moment. A success dialog closes the screen, while failures offer a retry
 * that rebuilds the request from the current fields. The image file name survives activity
 * recreation so the camera result can still be found.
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
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.news.R;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */

public class ActivityNewsFeedBack extends BaseActivity {

    /**
     * This activity, kept for the anonymous listeners and dialog helpers.
     */
    private Activity context;

    /**
     * Loading dialog shown during submission and hidden in both request callbacks.
     */
    private Dialog mDialog;
    /**
     * Picture source chooser, built on first use and reused afterwards.
     */
    private Dialog mChooseTypeDialog;

    private MyTitleBar mTitleBar;
    private EditText mContentEv, mPhoneEv;
    private ImageView mPictureIv;

    /**
     * 缓存中创建文件夹路径
     */
    private final static String LOAD_PARENT_FOLDER = CacheUtil.getLocateCacheFileDirPath("copyedImage");
    /**
     * File name inside LOAD_PARENT_FOLDER: before a capture it names the camera's output file,
     * after compression it names the compressed copy.
     */
    private String mCurImageName;
    /**
     * Path GetBase64Task reads, always the compressed copy rather than the original picture.
     */
    private String mCurPicturePath;
    /**
     * Set only when encoding succeeds; a null result leaves any earlier value in place, and it is
     * sent as att_image when non-empty.
     */
    private String mPictureBase64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_feed_back);
        initView();
        // Restored after initView so a camera result arriving in a recreated activity still
        // locates the file the camera wrote.
        if (savedInstanceState != null) {
            mCurImageName = savedInstanceState.getString("mCurImageName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurImageName", mCurImageName);
    }

    private void initView() {
        context = this;
        mDialog = DialogUtil.createLoadingDialog(context);
        mTitleBar = (MyTitleBar) findViewById(R.id.acti_news_feed_back_titlebar);
        mContentEv = (EditText) findViewById(R.id.acti_news_feed_back_ev);
        mPhoneEv = (EditText) findViewById(R.id.acti_news_feed_back_phone_ev);
        mPictureIv = (ImageView) findViewById(R.id.acti_news_feed_back_iv);

        // Starts grey because the content is empty; the watcher below switches the color as text
        // changes.
        mTitleBar.setMyRightTextColor(getResources().getColor(R.color.color_lowgrey_textcolor));
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
                supFeedBack();
            }
        });
        mContentEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty. Only the color changes, the click still
                // works, and supFeedBack does its own empty check.
                if (!"".equals(s.toString().trim())) {
                    mTitleBar.setMyRightTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                } else {
                    mTitleBar.setMyRightTextColor(getResources().getColor(R.color.color_lowgrey_textcolor));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPictureIv.setOnClickListener(new ViewClickListener());
    }

    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (R.id.acti_news_feed_back_iv == id) {
                //权限检测并处理
                checkPermissionAndShowDialog();
            }
        }
    }

    /**
     * 权限检测并根据结果显示dialog
     */
    private void checkPermissionAndShowDialog() {
        // Storage permission is checked before either picture source is offered; a grant opens the
        // chooser directly.
        PermissionUtil.requestPermissionIfNecessary(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionUtil.PermissionRequestListener() {
                    @Override
                    public void permissionDenied() {
                        //没有权限，请求权限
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


    /**
     * 选择弹窗
     */
    private void showChooseDialog() {
        // Views and listeners are wired once; later calls only show the cached dialog.
        if (mChooseTypeDialog == null) {
            View dialog_view = LayoutInflater.from(context).inflate(R.layout.dialog_change_imgtype, null);
            mChooseTypeDialog = new Dialog(context, R.style.my_custom_dialog);
            mChooseTypeDialog.setContentView(dialog_view);
            TextView photo_Tuku = (TextView) dialog_view.findViewById(R.id.change_type_tuku);
            TextView photo_Paizhao = (TextView) dialog_view.findViewById(R.id.change_type_paizhao);
            photo_Tuku.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mChooseTypeDialog.dismiss();
                    //图库相册页面
                    showImageContent();
                }
            });
            photo_Paizhao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mChooseTypeDialog.dismiss();
                    //校验权限
                    PermissionUtil.requestPermissionIfNecessary(context, Manifest.permission.CAMERA,
                            new PermissionUtil.PermissionRequestListener() {
                                @Override
                                public void permissionDenied() {
                                    //没有权限，请求权限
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

    /**
     * 打开图库相册
     */
    private void showImageContent() {
        // 查看全部图片
        Intent intent = new Intent();
        // Any image type via ACTION_GET_CONTENT; the chosen Uri returns under
        // TO_PICTURE_IT_REQUESTCODE.
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, Define.TO_PICTURE_IT_REQUESTCODE);
    }

    /**
     * 打开相机拍照
     */
    private void intentToCapture() {
        // A timestamp-based name such as "<time>cam.jpg" is stored in the field before launching,
        // because the camera writes the full image to this file through EXTRA_OUTPUT and
        // onActivityResult rebuilds the path from the field.
        mCurImageName = Util.getCurTime2LongString() + "cam.jpg";
        File file = new File(LOAD_PARENT_FOLDER, mCurImageName);
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(context, file));
        startActivityForResult(getImageByCamera, Define.TO_CAMERA_IT_REQUESTCODE);
    }

    /**
     * 加载图片
     */
    private void addImageToLayout(String curPicturePath, String tempPath) {
        // The first argument becomes the upload source and the second is only displayed. Glide
        // skips both memory and disk cache, so the file is read from disk each time.
        mCurPicturePath = curPicturePath;
        Glide.with(context).load(tempPath).dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.news_bg_upload_image)
                .error(R.drawable.news_bg_upload_image)
                .into(mPictureIv);
    }

    /**
     * 将图片转为Base64，供提交反馈时使用
     */
    private void uploadPictureToServer() {
        // Runs asynchronously; mPictureBase64 is set later on the main thread, so a submit before
        // the task finishes goes out without the image.
        new GetBase64Task().execute();
    }

    /**
     * 压缩处理图片
     */
    private void convertPictureReturn(String picturePath, boolean isCapture) {
        // Each call produces a fresh name, so the compressed copy never overwrites the source.
        // Gallery example: the original path is previewed while tempPath becomes mCurPicturePath
        // for encoding.
        mCurImageName = Util.getCurTime2LongString() + "cam.jpg";
        String tempPath = LOAD_PARENT_FOLDER + "/" + mCurImageName;
        String imagePath = picturePath;
        if (isCapture) {
            imagePath = tempPath;
        }
        // The preview is requested before compression. In the shown callers isCapture is always
        // false, so the preview uses the original picture path.
        addImageToLayout(tempPath, imagePath);
        // A null path shows a toast and returns without encoding. A compression IOException is
        // only logged and encoding still runs, and GetBase64Task then reports a missing file.
        if (picturePath != null) {
            try {
                ImageFactory.compressAndGenImage(picturePath, tempPath, 1024, isCapture, 640, 0, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            DialogUtil.showToastShort(context, "图片不存在");
            return;
        }
        uploadPictureToServer();
    }

    /**
     * 处理意见反馈
     */
    private void supFeedBack() {
        // Trimmed, so whitespace-only input is rejected the same way as empty input.
        String feedBackContent = mContentEv.getText().toString().trim();
        if ("".equals(feedBackContent)) {
            // Clears any leftover whitespace before refocusing the field.
            mContentEv.setText("");
            mContentEv.requestFocus();
            DialogUtil.showToastShort(context, "请输入反馈内容，方便我们解决问题！");
            return;
        }
        // Hidden again in both onRequestSuccess and onRequestError.
        DialogUtil.showProgressDialog(mDialog);
        String phone = mPhoneEv.getText().toString().trim();
        Map<String, String> map = new HashMap<>();
        map.put("content", feedBackContent);
        // Picture and phone are added only when non-empty, so the server sees those keys only when
        // data exists.
        if (!"".equals(StringUtil.convertNull(mPictureBase64))) {
            map.put("att_image", mPictureBase64);
        }
        if (!"".equals(phone)) {
            map.put("contact_info", phone);
        }
        // The sign is computed over content, att_image and contact_info before method and sign are
        // added, so those two keys are not part of the signed input.
        String reqJoinSign = RequestHelper.getCheckSign(map);
        map.put("method", "api.member.feedBack");
        map.put("sign", reqJoinSign);
        RequestManager.RequestNewsHttpPostString(context, map, "subFeedBack", new RequestInterface() {
            @Override
            public void onRequestSuccess(String data) {
                DialogUtil.hideProgress(mDialog);
                // Success shows a thank-you dialog whose confirm button also closes this screen.
                if (NetUtil.isReturnOk(data)) {
                    DialogUtil.showCustomViewDialog(context,
                            "温馨提示!",
                            "感谢您的反馈！",
                            null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                } else {
                    // Uses the server's message when the response carries one and parses as a
                    // ResultBean; a parse failure or empty message falls back to a generic retry
                    // text.
                    String errorMsg = null;
                    if (NetUtil.isReturnMessage(data)) {
                        try {
                            ResultBean addResultBean = IntentUtil.getParseGson().fromJson(data, ResultBean.class);
                            errorMsg = addResultBean.message;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    if ("".equals(StringUtil.convertNull(errorMsg))) {
                        errorMsg = "请求异常，请重试！";
                    }
                    DialogUtil.showCustomViewDialog(context,
                            "温馨提示!",
                            errorMsg,
                            null, "重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Retry reruns the whole submission, re-reading the fields and
                                    // the current Base64 data and recomputing the sign.
                                    supFeedBack();
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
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
                DialogUtil.showCustomViewDialog(context,
                        "温馨提示!",
                        "网络请求异常，请重试！",
                        null, "重试", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                supFeedBack();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Base64数据转换
     */
    private class GetBase64Task extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            File imageFile = new File(mCurPicturePath);
            // Returns null when compression produced no file or the path is a directory;
            // onPostExecute turns null into a toast.
            if (imageFile.exists() && !imageFile.isDirectory()) {
                return FileUtil.encodeBase64File(imageFile);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String base64) {
            super.onPostExecute(base64);
            // Runs on the main thread, so mPictureBase64 is written where supFeedBack reads it.
            if (base64 != null) {
                mPictureBase64 = base64;
            } else {
                DialogUtil.showToastShort(context, "图片异常！");
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Define.TO_PICTURE_IT_REQUESTCODE: {
                // 选择图片
                if (resultCode == RESULT_OK) {
                    // The gallery Uri is resolved to a file path; convertPictureReturn handles a
                    // null result.
                    Uri uri = data.getData();
                    String imagePath = FileUtil.getImageAbsolutePath(context, uri);
                    convertPictureReturn(imagePath, false);
                }
                break;
            }
            case Define.TO_CAMERA_IT_REQUESTCODE: {
                // 照相
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The camera wrote to the name saved before launch. A new name is then made for
                // the compressed copy, e.g. A_cam.jpg is compressed into B_cam.jpg and
                // mCurImageName becomes B.
                String imageFile = LOAD_PARENT_FOLDER + "/" + mCurImageName;
                mCurImageName = Util.getCurTime2LongString() + "cam.jpg";
                String tempPath = LOAD_PARENT_FOLDER + "/" + mCurImageName;
                try {
                    ImageFactory.compressAndGenImage(imageFile, tempPath, 1024, true, 640, 0, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //update UI
                addImageToLayout(tempPath, tempPath);
                uploadPictureToServer();
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Define.PERMISSION_STORAGE_REQUESTCODE: {
                // A grant opens the chooser; a denial shows a dialog whose positive button opens
                // this app's system settings page.
                if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                    showChooseDialog();
                } else {
                    DialogUtil.showCustomViewDialog(context,
                            "温馨提示！",
                            "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！",
                            null, "去设置", new DialogInterface.OnClickListener() {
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
                // Returns so the storage case never falls into the camera case below.
                return;
            }
            case Define.PERMISSION_CAMERA_REQUESTCODE: {
                if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                    // A grant launches the camera right away, matching the direct-grant path in
                    // showChooseDialog.
                    intentToCapture();
                } else {
                    DialogUtil.showCustomViewDialog(context,
                            "温馨提示！",
                            "应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！",
                            null, "去设置", new DialogInterface.OnClickListener() {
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
            }
        }
    }
}
