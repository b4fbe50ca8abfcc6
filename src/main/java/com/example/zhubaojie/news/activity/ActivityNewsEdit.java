/*
 * Lets the user write a short news post with a title, a body and up to nine images, then publish
 * it. Gallery picks and camera shots are compressed into a cache folder and shown as tiles before
 * the add button. Each image is uploaded in the background as Base64, one at a time.
 * mNeedUploadPicList works as a queue whose head is the image being processed: GetBase64Task
 * encodes the head, getUplodeImgResult posts it, and checkNeetReUpload starts the next step or,
 * once the queue is empty after a submit click, calls submitEdit. Server paths collect in
 * mUploadedPicMap, keyed by local path, and are sent with the post as a JSON "covers" list.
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityNewsEdit extends BaseActivity {

    //获取缓存的加载目录
    private final static String LOAD_PARENT_FOLDER = CacheUtil.getLocateCacheFileDirPath("copyedImage");

    private Activity context;
    private EditText mTitleEv, mContentEv;
    private FlowLayout mImageLay;
    //mImageLay中的添加图片按钮
    private ImageView mImageAddIv;
    private TextView mSubmitTv;
    private Dialog mDialog, mChooseTypeDialog;
    //添加图片时宽高
    private int mEachImageWidHei;
    //当前编辑的图片名称
    private String mCurImageName;
    //压缩处理后用于展示的图片路径列表
    private List<String> mSelectedPicList = new ArrayList<>();
    //需要上传的图片
    private List<String> mNeedUploadPicList = new ArrayList<String>();
    private LayoutInflater mImageInflater;
    //已经上传的图片路径，当保存成功时赋值，用于最终提交
    private Map<String, String> mUploadedPicMap = new HashMap<String, String>();
    //预存便于删除
    private Map<String, FrameLayout> mPictureLayMap = new HashMap<String, FrameLayout>();

    /**
     * Counts attempts on the current head. It starts at 1, and each failure adds one; when it
     * passes 3 the head is dropped and the count resets. For example, failures take it 1→2→3→4, so
     * each image gets three attempts.
     */
    private int mRetryCount = 1;
    //是否点击提交校验编辑图片
    private boolean mIsClickToSubmit = false;
    //提交按钮是否可以点击
    private boolean mIsCanSubState = false;       //是否可以提交

    /**
     * 绑定视图
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_news_edit);
        //init
        initBaseView();
        // Restores the pending capture file name if the activity was rebuilt while the camera was
        // open.
        if (savedInstanceState != null) {
            mCurImageName = savedInstanceState.getString("mCurImageName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurImageName", mCurImageName);
    }

    /**
     * 视图初始化、初始化点击事件
     */
    private void initBaseView() {
        context = ActivityNewsEdit.this;
        //设置对话框
        mDialog = DialogUtil.createLoadingDialog(context);
        //初始化数据
        mEachImageWidHei = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 24)) / 3;
        //绑定视图
        mTitleEv = (EditText) findViewById(R.id.acti_news_edit_title_ev);
        mContentEv = (EditText) findViewById(R.id.acti_news_edit_content_ev);
        mImageLay = (FlowLayout) findViewById(R.id.acti_news_edit_image_lay);
        mImageAddIv = (ImageView) findViewById(R.id.news_edit_image_add_iv);       //添加图片按钮
        mSubmitTv = (TextView) findViewById(R.id.acti_news_edit_sub_tv);        //完成按钮
        //返回
        TextView mBackTv = (TextView) findViewById(R.id.acti_news_edit_back_tv);
        mBackTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //内容变化时更新提交按钮状态
        mContentEv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the body field drives the button state; the title field has no watcher.
                changeSubTvState(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //获取焦点
        mContentEv.requestFocus();
        //监听图片与按钮点击
        mImageAddIv.setOnClickListener(new ViewClickListener());
        mSubmitTv.setOnClickListener(new ViewClickListener());
        // The add button takes the same square size as the image tiles so it lines up in the
        // FlowLayout.
        mImageAddIv.getLayoutParams().width = mEachImageWidHei;
        mImageAddIv.getLayoutParams().height = mEachImageWidHei;
    }

    /**
     * 修改提交按钮状态
     *
     * @param txt 输入内容
     */
    private void changeSubTvState(String txt) {
        // Chooses the active colour when txt is non-empty or at least one image is selected.
        // Callers from image add or delete pass "", so in that case only the image count decides.
        int picSize = mSelectedPicList.size();

        if ("".equals(txt) && picSize == 0) {
            if (mIsCanSubState == true) {
                mIsCanSubState = false;
                mSubmitTv.setTextColor(getResources().getColor(R.color.color_lowgrey_ba));
            }
        } else {
            if (!mIsCanSubState) {
                mIsCanSubState = true;
                mSubmitTv.setTextColor(getResources().getColor(R.color.color_lakerblue));
            }
        }
    }

    /**
     * 检查权限并展示添加图片
     */
    private void checkPermissionAndShowDialog() {
        // On grant the chooser opens. On denial the system prompt is shown with the storage
        // request code, whose answer comes back in onRequestPermissionsResult.
        PermissionUtil.requestPermissionIfNecessary(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionUtil.PermissionRequestListener() {
                    @Override
                    public void permissionDenied() {
                        //申请权限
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
                },
                true,
                "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！"
        );
    }

    /**
     * 展示添加图片类型
     */
    private void showChooseDialog() {
        // The chooser dialog and its click handlers are built once and reused on later taps.
        if (mChooseTypeDialog == null) {
            View photoView = LayoutInflater.from(context).inflate(R.layout.dialog_change_imgtype, null);
            mChooseTypeDialog = new Dialog(context, R.style.my_custom_dialog);
            mChooseTypeDialog.setContentView(photoView);
            TextView tukuType = (TextView) photoView.findViewById(R.id.change_type_tuku);
            TextView paizhaoType = (TextView) photoView.findViewById(R.id.change_type_paizhao);

            tukuType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseTypeDialog.dismiss();
                    showImageContent();
                }
            });
            paizhaoType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseTypeDialog.dismiss();
                    // Camera permission is checked separately from storage, only when the camera
                    // option is chosen; a system prompt answer arrives under the camera request
                    // code.
                    PermissionUtil.requestPermissionIfNecessary(
                            context,
                            Manifest.permission.CAMERA,
                            new PermissionUtil.PermissionRequestListener() {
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
                            },
                            true,
                            "应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！"
                    );
                }
            });
        }
        //显示dialog
        mChooseTypeDialog.show();

    }

    /**
     * 跳转到图库中选择图片
     */
    private void showImageContent() {
        // The picked content comes back to onActivityResult under TO_PICTURE_IT_REQUESTCODE.
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, Define.TO_PICTURE_IT_REQUESTCODE);
    }

    /**
     * 跳转到拍照装备
     */
    private void intentToCapture() {
        // A fresh name for each capture; the camera writes the full-size image to this file
        // through EXTRA_OUTPUT, and the name stays in the field for onActivityResult.
        mCurImageName = Util.getCurTime2LongString() + "cam.jpg";
        File mTempCaptureFile = new File(LOAD_PARENT_FOLDER, mCurImageName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(context, mTempCaptureFile));
        startActivityForResult(intent, Define.TO_CAMERA_IT_REQUESTCODE);
    }

    /**
     * 添加图片到列表中，包括选图与编辑
     *
     * @param path        保存路径
     * @param shouldLoads 加载路径
     */
    private void addImageToLayout(final String path, String shouldLoads) {
        //准备上传
        mSelectedPicList.add(path);
        // Queuing here lets uploadPictureToServer, called right after, see the new image at the
        // tail.
        mNeedUploadPicList.add(path);        //数据刷新后，确定要上传图片

        if (mImageInflater == null) {
            mImageInflater = LayoutInflater.from(context);
        }

        final FrameLayout iLay;

        iLay = (FrameLayout) mImageInflater.inflate(R.layout.image_view_delete_lay, null);
        // Remembers the tile by path so the delete handler can remove exactly this view.
        mPictureLayMap.put(path, iLay);

        ImageView mSnapView = (ImageView) iLay.findViewById(R.id.image_view_delete_lay_iv);
        mSnapView.getLayoutParams().width = mEachImageWidHei;
        mSnapView.getLayoutParams().height = mEachImageWidHei;
        Glide.with(context)
                .load(shouldLoads)
                .dontAnimate()
                .placeholder(R.drawable.drawable_white)
                .error(R.drawable.drawable_white)
                .into(mSnapView);//展示图片
        ImageView mDeleteIv = (ImageView) iLay.findViewById(R.id.image_view_delete_lay_delete_iv);

        mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deletion removes the path from all four collections, so the image is neither
                // uploaded later nor listed in covers.
                mImageLay.removeView(mPictureLayMap.get(path));
                mPictureLayMap.remove(path);
                mSelectedPicList.remove(path);
                mUploadedPicMap.remove(path);
                mNeedUploadPicList.remove(path);

                // Brings the add button back once the count drops below nine.
                if (mSelectedPicList.size() < 9 && mImageAddIv.getVisibility() != View.VISIBLE) {
                    mImageAddIv.setVisibility(View.VISIBLE);
                }
                //需要激活提交按钮或关闭按钮
                changeSubTvState("");
            }
        });

        //插入到添加按钮之前
        int index = 0;
        // The add button is the last child, so inserting at childCount - 1 keeps it at the end;
        // for example, three tiles plus the button give childCount 4 and index 3. With no
        // children, index stays 0.
        int childCount = mImageLay.getChildCount();
        if (childCount > 0) {
            index = childCount - 1;
        }
        mImageLay.addView(iLay, index);

        // At nine images the add button is hidden, which matches the limit checked in
        // ViewClickListener.
        if (mSelectedPicList.size() >= 9) {
            mImageAddIv.setVisibility(View.GONE);
        }
        //需要激活提交按钮或关闭按钮
        changeSubTvState("");
    }

    /**
     * 路径转换base64并上传照片
     */
    private void uploadPictureToServer() {
        // A size of 1 means no chain is running. For example, adding a second image while the
        // first uploads gives a size of 2, so no new task starts and checkNeetReUpload later
        // reaches it.
        if (mNeedUploadPicList.size() == 1) {       //多于一张时已有上传在进行，由其继续处理
            new GetBase64Task().execute();          //去服务器请求接口拿结果
        }
    }

    /**
     * 位图转换为base64
     */
    private class GetBase64Task extends AsyncTask<Void, Void, String> {
        /**
         * Only reads the head and leaves it queued on success. A head whose file is missing is
         * removed so the chain moves past it. Null is returned both for a missing file and for an
         * empty queue.
         */
        @Override
        protected String doInBackground(Void... params) {
            if (mNeedUploadPicList.size() > 0) {
                String sPath = mNeedUploadPicList.get(0);
                File file = new File(sPath);
                if (file.exists() && !file.isDirectory()) {
                    return FileUtil.encodeBase64File(file);
                } else {
                    mNeedUploadPicList.remove(0);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                // The queue is checked again on the main thread because a tile may have been
                // deleted while encoding ran.
                if (mNeedUploadPicList.size() > 0) {
                    getUplodeImgResult(mNeedUploadPicList.get(0), result);
                }
            } else {            //文件不存在时继续检查剩余图片
                // With an empty queue this can lead straight to submitEdit if submit was clicked.
                checkNeetReUpload();
            }
        }
    }

    /**
     * 提交发布
     */
    private void submitEditedNews() {

        String txt = mTitleEv.getText().toString().trim();
        if ("".equals(txt)) {
            DialogUtil.showToastShort(context, "请填写标题");
            mTitleEv.requestFocus();
            // Clearing the field drops whitespace-only input so the hint shows again.
            mTitleEv.setText("");
            return;
        }

        String txt2 = mContentEv.getText().toString().trim();
        int picSize = mSelectedPicList.size();

        // A post needs a body or at least one image; the title alone is not enough.
        if ("".equals(txt2) && picSize == 0) {
            DialogUtil.showToastShort(context, "说点什么...");
            mContentEv.requestFocus();
            mContentEv.setText("");
            return;
        }
        //隐藏键盘
        DialogUtil.hideKeyBoard(mContentEv);
        //取消接口调用
        RequestManager.cancelRequestTag(context, "uploadimginfo");
        //弹出对话框
        DialogUtil.showProgressDialog(mDialog);
        //重新操作数据
        mNeedUploadPicList.clear();
        for (String sPath : mSelectedPicList) {
            if (!mUploadedPicMap.containsKey(sPath)) {
                mNeedUploadPicList.add(sPath);      //去掉已经上传成功的
            }
        }

        // Must be set before the chain runs, so that checkNeetReUpload publishes when the queue
        // empties.
        mIsClickToSubmit = true;
        if (mNeedUploadPicList.size() > 0) {            //图片准备上传
            new GetBase64Task().execute();
        } else {
            submitEdit();
        }
    }

    /**
     * 提交信息
     */
    private void submitEdit() {
        // Called with every upload finished or skipped. Empty title or body is left out of the
        // request rather than sent as an empty value.
        String txt = mTitleEv.getText().toString().trim();
        String txt2 = mContentEv.getText().toString().trim();

        DialogUtil.showProgressDialog(mDialog);
        Map<String, String> paramsMap = new HashMap<>();

        if (!"".equals(txt)) {
            paramsMap.put("title", txt);
        }

        if (!"".equals(txt2)) {
            paramsMap.put("content", txt2);
        }

        //获取每次接口返回封装后的字符串
        List<String> hostList = new ArrayList<>();
        // Walking mSelectedPicList keeps covers in tile order and skips images with no server
        // path. For example, with three images where the second failed three times, covers holds
        // two entries.
        for (String str : mSelectedPicList) {
            String val = mUploadedPicMap.get(str);
            if (val != null && !val.trim().equals("")) {            //遍历每次缓存的已经上传成功的地址
                hostList.add(val);
            }
        }

        int realSize = hostList.size();
        if (realSize > 0) {
            Gson gson = IntentUtil.getParseGson();
            // Sent as a single JSON array string, not as repeated parameters.
            paramsMap.put("covers", gson.toJson(hostList));
        }

        // The sign is computed over title, content and covers only; method and sign are added
        // afterwards and are not part of it.
        String signStr = RequestHelper.getCheckSign(paramsMap);

        paramsMap.put("method", "api.news.addShortNews");
        paramsMap.put("sign", signStr);

        RequestManager.RequestNewsHttpPostString(context, paramsMap, "submitEdit", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(response)) {//返回成功
                    // Only this dialog finishes the screen, with RESULT_OK, after the user
                    // confirms.
                    showFailDialog("发布成功！", true);
                } else if (NetUtil.isReturnMessage(response)) {
                    String msg = null;
                    try {
                        Gson gson = IntentUtil.getParseGson();
                        ResultBean mResultBean = gson.fromJson(response, ResultBean.class);
                        msg = mResultBean.message;
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    // Falls back to a generic message when the server gave none or the response
                    // failed to parse.
                    if ("".equals(StringUtil.convertNull(msg))) {
                        msg = "发布失败！";
                    }
                    showFailDialog(msg, false);
                } else if (NetUtil.isReturnAutherOverTime(response)) {
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                    // Clears the stored auth key but keeps the screen open with the user's input.
                    ShareUtil.saveUserAuthkey(context, "");
                } else {
                    showFailDialog("发布失败！", false);
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.hideProgress(mDialog);
                showFailDialog(getResources().getString(R.string.text_net_error_tips), false);
            }
        });
    }


    /**
     * 检查是否需要再执行上传动作
     */
    private void checkNeetReUpload() {
        // Drives the upload chain: each finished step calls back here, which either starts the
        // next encode or, with everything done after a submit click, publishes.
        if (mNeedUploadPicList.size() > 0) {
            new GetBase64Task().execute();
        } else {            //全部上传完成后，若已点击提交则发布
            if (mIsClickToSubmit) {
                // Reset before publishing so a later empty queue does not publish a second time.
                mIsClickToSubmit = false;
                submitEdit();
            }
        }
    }

    /**
     * 上传文件到服务器
     *
     * @param path   保存路径
     * @param result 图片base64字符串
     */
    private void getUplodeImgResult(final String path, String result) {

        // The member id is placed into a hand-built JSON string for extend_info.
        String userId = ShareUtil.getUserNumber(context);

        Map<String, String> params = new HashMap<String, String>();
        params.put("file", result);
        params.put("image_type", "USER_SEND_NEWS_IMG");
        params.put("extend_info", "{\"member_id\":\"" + userId + "\"}");
        // Signed over file, image_type and extend_info before method and sign are added.
        String checkSign = RequestHelper.getCheckSign(params);
        params.put("method", "api.common.uploadImage");
        params.put("sign", checkSign);

        RequestManager.RequestNewsHttpPostStringLong(context, params, "uploadimginfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String response) {
                // Stays false for a non-ok response, an empty result path or a parse exception,
                // all of which count as one failed attempt.
                boolean uploaded = false;
                if (NetUtil.isReturnOk(response)) {//返回成功
                    try {
                        Gson gson = IntentUtil.getParseGson();
                        ResultBean resultBean = gson.fromJson(response, ResultBean.class);
                        String resultPath = resultBean.result;

                        if (!"".equals(StringUtil.convertNull(resultPath))) {//上传替换成功-
                            // The head is removed only after its server path is stored, so
                            // submitEdit can list it in covers.
                            mUploadedPicMap.put(path, resultPath);
                            if (mNeedUploadPicList.size() > 0) {            //正常应该一个而已
                                mNeedUploadPicList.remove(0);
                            }
                            //重置
                            mRetryCount = 1;
                            uploaded = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!uploaded) {
                    mRetryCount++;
                    // The head is left in place unless three attempts have failed, so
                    // checkNeetReUpload below retries the same image.
                    if (mRetryCount > 3) {//失败三次后跳过
                        mRetryCount = 1;
                        if (mNeedUploadPicList.size() > 0) {
                            mNeedUploadPicList.remove(0);
                        }
                    }
                }
                checkNeetReUpload();
            }

            @Override
            public void onRequestError(String error) {
                // Network errors count against the same three-attempt limit as failed responses.
                mRetryCount++;
                if (mRetryCount > 3) {//失败三次后跳过
                    mRetryCount = 1;
                    if (mNeedUploadPicList.size() > 0) {
                        mNeedUploadPicList.remove(0);
                    }
                }
                checkNeetReUpload();
            }
        });
    }

    /**
     * Respose提示对话框 true 投稿成功
     */
    private void showFailDialog(String msg, final boolean isFinish) {
        // Used for both success and failure; only a true isFinish closes the screen when the
        // button is pressed.
        DialogUtil.showCustomViewDialog(
                context,
                "温馨提示！",
                msg,
                null,
                "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (isFinish) {
                            setResult(RESULT_OK);
                            ActivityNewsEdit.this.finish();
                        }
                    }
                }
        );
    }


    /**
     * 点击事件的监听
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int viewId = v.getId();
            // One class serves both buttons, telling them apart by view id.
            if (viewId == R.id.news_edit_image_add_iv) {

                if (mSelectedPicList.size() >= 9) {
                    DialogUtil.showToastShort(context, "您最多只能选择9张照片");
                    return;
                }
                checkPermissionAndShowDialog();
            } else if (viewId == R.id.acti_news_edit_sub_tv) {//发布按钮
                submitEditedNews();
            }
        }
    }

    /**
     * 转换与上传图片
     *
     * @param imgPath       原图片路径
     * @param isTakePicture 是否拍照
     */
    private void convertPictureReturn(String imgPath, boolean isTakePicture) {
        // The tile is added before compression, so the display uses the original gallery path.
        // Compression runs on the calling thread before uploadPictureToServer, so the output file
        // exists when GetBase64Task reads it.
        mCurImageName = Util.getCurTime2LongString() + "cam.jpg";
        String outPath = LOAD_PARENT_FOLDER + "/" + mCurImageName;
        addImageToLayout(outPath, isTakePicture ? outPath : imgPath);
        if (imgPath != null) {
            try {
                ImageFactory.compressAndGenImage(imgPath, outPath, 1024, isTakePicture, 640, 0, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            uploadPictureToServer();            //路径转换base64并上传照片
        } else {
            DialogUtil.showToastShort(context, "图片不存在");
        }
    }

    /**
     * activity返回结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Define.TO_PICTURE_IT_REQUESTCODE://图库取得
                if (resultCode == RESULT_OK) {
                    //取出名称-用于保存路径和展示
                    Uri uri = data.getData();
                    String path = FileUtil.getImageAbsolutePath(context, uri);
                    convertPictureReturn(path, false);      //false路径转换base64并上传照片
                }
                break;
            case Define.TO_CAMERA_IT_REQUESTCODE://拍照图片返回--文件直接生成
                if (resultCode == RESULT_OK) {
                    //压缩拍照图片后展示
                    String canBePath = LOAD_PARENT_FOLDER + "/" + mCurImageName;
                    mCurImageName = Util.getCurTime2LongString() + "cam.jpg";
                    String outPath = LOAD_PARENT_FOLDER + "/" + mCurImageName;
                    try {
                        ImageFactory.compressAndGenImage(canBePath, outPath, 1024, true, 640, 0, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    addImageToLayout(outPath, outPath);     //立即添加到视图
                    // Runs after addImageToLayout so the new image is already queued when the size
                    // check happens.
                    uploadPictureToServer();    //开始上传压缩后的图片
                }
                break;
        }
    }

    /**
     * 权限设置完成后的处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant resumes the action the prompt interrupted; a denial offers a shortcut to the
        // app's system settings.
        switch (requestCode) {
            case Define.PERMISSION_STORAGE_REQUESTCODE://存储权限设置回调
                if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                    showChooseDialog();
                } else {
                    DialogUtil.showCustomViewDialog(
                            context,
                            "温馨提示！",
                            "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！",
                            null,
                            "去设置",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    IntentUtil.intentToSystemSettingForApp(context);
                                }
                            },
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                }
                break;
            case Define.PERMISSION_CAMERA_REQUESTCODE://相机权限设置回调
                if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                    intentToCapture();
                } else {
                    DialogUtil.showCustomViewDialog(
                            context,
                            "温馨提示！",
                            "应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！",
                            null,
                            "去设置",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    IntentUtil.intentToSystemSettingForApp(context);
                                }
                            },
                            "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    );
                }
                break;
        }
    }

    /**
     * 释放工作
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消网络请求
        RequestManager.cancelRequestTag(context, "uploadimginfo");
        mPictureLayMap.clear();
        mSelectedPicList.clear();
        mUploadedPicMap.clear();
        mNeedUploadPicList.clear();
    }

    //异步任务，编辑-转换位图
    private class EditImageAndUpload extends AsyncTask<Void, Void, String> {

        private boolean delete;
        private String path;
        private String outPath;

        public EditImageAndUpload(String path, String outPath, boolean delete) {
            this.path = path;
            this.outPath = outPath;
            this.delete = delete;
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                ImageFactory.compressAndGenImage(path, outPath, 1024, delete);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // The image must already be queued by addImageToLayout for this to start a task.
            uploadPictureToServer();
        }
    }
}
