/*
 * Runs the real-name verification screen. It fetches the user's stored record, shows the name, a
 * masked ID number and both ID card images, and lets the user replace either image and resubmit.
 * Tapping a card image sets mIsUploadForeImg and mCurImageName, then passes through storage and
 * camera permission checks to a gallery or camera pick. The picked picture is compressed into a
 * new file and previewed, and on confirm it is Base64-encoded and uploaded; the returned URL lands
 * in mForeImgUrl or mBackImgUrl until subRealInfo sends everything. Every request is signed over
 * its business parameters before "method" and "sign" are added, and the shared loading dialog
 * mDialog is hidden in every response callback.
 */
package com.example.zhubaojie.mall.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.UserRealInfo;
import com.example.ixlera.mall.bean.UserRealInfoBean;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActivityShiming extends BaseActivity {
    /**
     * Folder that receives both the camera capture and every compressed copy; each file path here
     * is built from this folder plus mCurImageName.
     */
    private static final String LOAD_PARENT_FOLDER = CacheUtil.getLocateCacheFileDirPath("copyedImage");
    /**
     * Name inside LOAD_PARENT_FOLDER: a fixed front/back name while the camera writes, then a
     * timestamped name for the compressed copy. It is saved in the instance state so the camera
     * result can still be found if the activity is recreated while the camera app is in front.
     */
    private String mCurImageName;
    /**
     * Read from the "userid" intent extra and used only in the upload's extend_info; null becomes
     * an empty string there through convertNull.
     */
    private String mUserId;

    /**
     * Server record for the user, null until the first fetch succeeds. Its status "1" locks the
     * screen, and subRealInfo creates an empty one if it is still null.
     */
    private UserRealInfo mRealInfo;

    private Activity context;
    private EditText mNameEdit;
    private EditText mCardIdEdit;
    private ImageView mCardImgForeIv;
    private ImageView mCardImgBackIv;
    private TextView mSubTv;

    private Dialog mChooseTypeDialog;
    /**
     * Chooses which URL field and image view the next upload result goes to. It is read only when
     * the upload response arrives, so it reflects whichever card image was tapped last at that
     * moment.
     */
    private boolean mIsUploadForeImg = true;
    private TextView mShstateTv;
    private FramNetError mErrorLay;

    /**
     * Uploaded but not yet submitted image URLs. Any non-null value makes both back paths ask
     * before leaving; both are cleared after a successful submit.
     */
    private String mForeImgUrl;
    private String mBackImgUrl;
    /**
     * One loading dialog shared by every request on this screen.
     */
    private Dialog mDialog;

    /**
     * initBaseView already starts the fetch; the restore below only brings back the image name
     * needed by a pending camera result.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shiming);
        initBaseView();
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

        // Assigned first because the loading dialog and all listeners below use it.
        context = this;
        mDialog = DialogUtil.createLoadingDialog(context);

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_smrz_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                // Same exit rule as onBackPressed: leave at once when nothing is pending,
                // otherwise ask to confirm.
                if (mBackImgUrl == null && mForeImgUrl == null) {
                    finish();
                } else {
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
                }
            }

            @Override
            public void onRightViewClick(View view) {

            }
        });

        mErrorLay = (FramNetError) findViewById(R.id.acti_smrz_error_lay);
        // Reload only repeats the record fetch, even when the error came from a failed submit.
        mErrorLay.setReListener(new FramNetError.OnReloadListener() {
            @Override
            public void onReload() {
                getRealAuthinfo();
            }
        });

        mNameEdit = (EditText) findViewById(R.id.acti_smrz_name_edit);
        mCardIdEdit = (EditText) findViewById(R.id.acti_smrz_cardid_edit);
        mCardImgForeIv = (ImageView) findViewById(R.id.smrz_card_fore_iv);
        mCardImgBackIv = (ImageView) findViewById(R.id.smrz_card_back_iv);
        mSubTv = (TextView) findViewById(R.id.acti_smrz_sub_tv);
        mShstateTv = (TextView) findViewById(R.id.acti_smrz_shzt_tv);

        // Each view gets its own listener instance; onClick tells them apart by view id.
        mCardImgForeIv.setOnClickListener(new ViewClickListener());
        mCardImgBackIv.setOnClickListener(new ViewClickListener());
        mSubTv.setOnClickListener(new ViewClickListener());

        mUserId = getIntent().getStringExtra("userid");

        // Runs last, after every view and listener it touches has been set up.
        getRealAuthinfo();
    }

    /**
     * Handles both card images and the submit button. Card taps set the target side and file name
     * before asking for permissions, because the camera path and the upload result both depend on
     * those fields.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Status "1" blocks all three actions, including submit. While the record is null (not
            // yet loaded, or the load failed) every action is allowed.
            if (mRealInfo != null) {
                String state = mRealInfo.getReal_auth_status();
                if ("1".equals(state)) {
                    return;
                }
            }

            int viewId = v.getId();
            if (viewId == R.id.smrz_card_fore_iv) {
                //正面
                mIsUploadForeImg = true;
                // The camera writes to this fixed name, so retaking the same side overwrites the
                // previous capture.
                mCurImageName = "sfz_fore_img.jpg";
                checkPermissionAndShowDialog();
            } else if (viewId == R.id.smrz_card_back_iv) {
                //背面
                mIsUploadForeImg = false;
                mCurImageName = "sfz_back_img.jpg";
                checkPermissionAndShowDialog();
            } else if (viewId == R.id.acti_smrz_sub_tv) {
                subRealInfo();
            }
        }
    }

    /**
     * 检查是否有存储权限，并显示拍照和相册选框
     */
    private void checkPermissionAndShowDialog() {
        // Granted opens the source chooser directly. Denied asks the system, whose answer arrives
        // in onRequestPermissionsResult under the storage request code and also opens the chooser
        // when granted. Skipped only shows a toast.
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
                },
                true, "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！");
    }

    private void showChooseDialog() {
        // Built once and reused. The click handlers dismiss it through the field, so the field
        // must not be cleared while the dialog exists.
        if (mChooseTypeDialog == null) {
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_change_imgtype, null);
            mChooseTypeDialog = new Dialog(context, R.style.my_custom_dialog);
            mChooseTypeDialog.setContentView(dialogView);

            TextView tukuTv = (TextView) dialogView.findViewById(R.id.change_type_tuku);
            TextView paizhaoTv = (TextView) dialogView.findViewById(R.id.change_type_paizhao);

            tukuTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseTypeDialog.dismiss();
                    showImageContent();
                }
            });

            paizhaoTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mChooseTypeDialog.dismiss();
                    // Camera permission follows the same three-way pattern; a later system grant
                    // reaches intentToCapture through the camera request code.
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
                            },
                            true, "应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！");
                }
            });
        }
        mChooseTypeDialog.show();
    }

    /**
     * Starts the camera with EXTRA_OUTPUT so the full image is written to a file rather than
     * returned in the intent. onActivityResult rebuilds the same path from mCurImageName to find
     * it.
     */
    private void intentToCapture() {
        File cameraFile = new File(LOAD_PARENT_FOLDER, mCurImageName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(context, cameraFile));
        startActivityForResult(intent, Define.TO_CAMERA_IT_REQUESTCODE);
    }

    /**
     * Does nothing while mRealInfo is null. Status "1" relabels and disables the submit button and
     * locks both text fields; status "3" additionally shows mShstateTv; any other status hides it
     * but keeps its layout space.
     */
    private void updateDisplay() {
        if (mRealInfo != null) {
            String name = mRealInfo.getReal_name();
            String cardid = mRealInfo.getId_number();
            String forimg = mRealInfo.getId_front();
            String backimg = mRealInfo.getId_rear();
            String state = mRealInfo.getReal_auth_status();
            if ("1".equals(state)) {
                mSubTv.setText("审核中");
                mSubTv.setEnabled(false);

                mNameEdit.setEnabled(false);
                mCardIdEdit.setEnabled(false);
            } else {
                mSubTv.setText("提交信息");
                mSubTv.setEnabled(true);

                if ("3".equals(state)) {
                    mShstateTv.setVisibility(View.VISIBLE);
                } else {
                    mShstateTv.setVisibility(View.INVISIBLE);
                }
            }

            // Mask bounds come from the length of the stored number. With a null number the length
            // is 0 and hideEnd stays 13. An 18-character number gives hidePre 2 and hideEnd 16,
            // while a 15-character one keeps 13.
            int cardLen = StringUtil.convertNull(cardid).length();
            int hidePre = 2;
            int hideEnd = 13;
            if (cardLen > 15) {
                hideEnd = 16;
            }
            mNameEdit.setText(StringUtil.convertNull(name));
            // The field receives the masked text, which is why subRealInfo has to swap a masked
            // value back to the stored number.
            mCardIdEdit.setText(StringUtil.hideStringContentByTemp(cardid, hidePre, hideEnd, "*", -1));

            // Each image starts its own download task; a null or failed URL ends in the
            // add-picture placeholder.
            new GetImageTask(mCardImgForeIv).execute(forimg);
            new GetImageTask(mCardImgBackIv).execute(backimg);
        }
    }

    /**
     * Downloads one image URL on a background thread and places it in the ImageView it was created
     * with. A null bitmap from NetUtil falls back to the add-picture drawable.
     */
    private class GetImageTask extends AsyncTask<String, Void, Bitmap> {
        private ImageView mImageView;

        public GetImageTask(ImageView imageView) {
            this.mImageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            DialogUtil.showLogI("testglideimageurl", "url=" + params[0]);
            // The raw value is passed through convertImageUrl before the download, so
            // server-relative values are accepted here.
            Bitmap bitmap = NetUtil.getHttpBitmap(StringUtil.convertImageUrl(params[0]));

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                mImageView.setImageBitmap(bitmap);
            } else {
                mImageView.setImageDrawable(getResources().getDrawable(R.drawable.bg_add_picture));
            }
        }
    }

    //从相册选取图片
    private void showImageContent() {
        // The picked item comes back in onActivityResult under the picture request code as a
        // content Uri, which is then resolved to a file path.
        Intent getImageByalbum = new Intent();
        getImageByalbum.setType("image/*");
        getImageByalbum.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(getImageByalbum, Define.TO_PICTURE_IT_REQUESTCODE);
    }

    /**
     * Builds a new preview dialog on every call. Glide shows a white drawable both while loading
     * and when the file cannot be read. Confirm starts encoding and uploading this exact path;
     * cancel only closes the dialog, leaving the pending URLs as they were.
     */
    private void showCurImage(final String path) {
        final Dialog imgDialog;

        View dvView = LayoutInflater.from(context).inflate(R.layout.dialog_image_lay, null);
        imgDialog = new Dialog(context, R.style.my_custom_dialog);
        imgDialog.setContentView(dvView);
        imgDialog.show();

        TextView titleTv = (TextView) dvView.findViewById(R.id.dialog_image_lay_title);
        ImageView imageIv = (ImageView) dvView.findViewById(R.id.dialog_image_lay_img);
        TextView okTv = (TextView) dvView.findViewById(R.id.dialog_image_lay_ok);
        TextView cancelTv = (TextView) dvView.findViewById(R.id.dialog_image_lay_cancel);

        titleTv.setText("预览");
        Glide.with(context).load(path).dontAnimate()
                .placeholder(R.drawable.drawable_white).error(R.drawable.drawable_white).into(imageIv);

        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgDialog.dismiss();
                DialogUtil.showToastShort(context, "正在上传");
                new ConvertImageTask().execute(path);
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgDialog.dismiss();
            }
        });
    }

    //编码图片并生成上传参数
    private class ConvertImageTask extends AsyncTask<String, Void, Map<String, String>> {
        /**
         * Path of the file being encoded, taken from the first execute argument.
         */
        private String path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog opens before encoding and stays up through the upload request;
            // onPostExecute hides it only on the failure branch.
            DialogUtil.showProgressDialog(mDialog);
        }

        @Override
        protected Map<String, String> doInBackground(String... params) {
            path = params[0];
            File file = new File(path);
            // A missing file, a directory, or a null Base64 result all end with null, which
            // onPostExecute reports as an upload failure.
            if (file.exists() && !file.isDirectory()) {
                String encodeImage = FileUtil.encodeBase64File(file);
                if (encodeImage != null) {
                    StringBuffer objectStr = new StringBuffer();
                    // extend_info is a JSON object written by hand. With mUserId "42" it reads
                    // {"member_id":"42"}, and a null id gives an empty member_id.
                    objectStr.append("{\"member_id\":\"").append(StringUtil.convertNull(mUserId)).append("\"}");

                    Map<String, String> maps = new HashMap<>();
                    maps.put("file", encodeImage);
                    maps.put("image_type", "ID_IMAGE");
                    maps.put("extend_info", objectStr.toString());

                    // The signature covers only file, image_type and extend_info; "method" and
                    // "sign" are added afterwards and are not part of it.
                    String sign2 = RequestHelper.getCheckSign(maps);
                    maps.put("method", "api.common.upload_image");
                    maps.put("sign", sign2);

                    return maps;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Map<String, String> map) {
            super.onPostExecute(map);
            if (map != null) {
                //编码完毕向服务器上传
                getUplodeImgResult(map);
            } else {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showToastShort(context, "图片上传失败！");
            }
        }
    }

    //上传图片返回
    private void getUplodeImgResult(Map<String, String> map) {
        // Sends the encoded image and handles the reply. On success it stores the returned URL on
        // the side chosen by mIsUploadForeImg and reloads that card view from the server. Other
        // replies or network errors show a dialog and leave both URL fields unchanged.
        RequestManager.RequestHttpPostStringByAuther(context, map, "uploadimginfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String re) {
                DialogUtil.hideProgress(mDialog);

                if (NetUtil.isReturnOk(re)) {
                    DialogUtil.showToastShort(context, "图片上传成功！");

                    String imgUrl = null;
                    try {
                        // The uploaded image URL is read from ResultBean.result. If parsing
                        // throws, the URL field keeps its previous value, and the reload below
                        // uses that value.
                        imgUrl = AppConfigUtil.getParseGson().fromJson(re, ResultBean.class).result;
                        if (mIsUploadForeImg) {
                            mForeImgUrl = imgUrl;
                        } else {
                            mBackImgUrl = imgUrl;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The view is refreshed from the stored URL rather than the local file, so it
                    // shows what the server now holds.
                    if (mIsUploadForeImg) {
                        new GetImageTask(mCardImgForeIv).execute(mForeImgUrl);
                    } else {
                        new GetImageTask(mCardImgBackIv).execute(mBackImgUrl);
                    }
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
            public void onRequestError(String re) {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context, "温馨提示！", getResources().getString(R.string.text_net_error_tips), null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Validates the name first and then the ID number, stopping at the first empty one with a
     * toast and focus on that field. It then sends the name, the number and both image URLs as a
     * signed real_auth request.
     */
    private void subRealInfo() {
        String name = mNameEdit.getText().toString().trim();
        if ("".equals(name)) {
            DialogUtil.showToastShort(context, "请输入真实姓名！");
            mNameEdit.requestFocus();
            return;
        }

        String cardid = mCardIdEdit.getText().toString().trim();
        if ("".equals(cardid)) {
            DialogUtil.showToastShort(context, "请输入身份证号码！");
            mCardIdEdit.requestFocus();
            return;
        }

        // A first-time user has no record yet; an empty one gives the image fields below somewhere
        // to live.
        if (mRealInfo == null) {
            mRealInfo = new UserRealInfo();
        }

        // The displayed number is masked with "*". If the user left it untouched, the stored full
        // number is sent instead of the masked text.
        if (cardid.contains("*")) {
            cardid = StringUtil.convertNull(mRealInfo.getId_number());
        }

        // Only newly uploaded images replace the record's values, converted with convertImageUrl.
        // A side with no new upload sends the record's existing value, or an empty string if there
        // is none.
        if (mForeImgUrl != null) {
            mRealInfo.setId_front(StringUtil.convertImageUrl(mForeImgUrl));
        }
        if (mBackImgUrl != null) {
            mRealInfo.setId_rear(StringUtil.convertImageUrl(mBackImgUrl));
        }

        Map<String, String> maps = new HashMap<>();
        maps.put("real_name", name);
        maps.put("id_number", cardid);
        maps.put("id_front", StringUtil.convertNull(mRealInfo.getId_front()));
        maps.put("id_rear", StringUtil.convertNull(mRealInfo.getId_rear()));
        // Signed over the four business fields before "method" and "sign" are added, matching the
        // other requests.
        String sign2 = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.member.real_auth");
        maps.put("sign", sign2);

        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, maps, "subrealinfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String re) {
                DialogUtil.hideProgress(mDialog);
                if (mErrorLay.getVisibility() == View.VISIBLE) {
                    mErrorLay.setVisibility(View.GONE);
                }

                // The success dialog closes the screen on confirm. Meanwhile the pending URLs are
                // cleared, so back navigation no longer asks, and the returned record is shown
                // through updateDisplay.
                if (NetUtil.isReturnOk(re)) {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "提交成功！", null, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                    mForeImgUrl = null;
                    mBackImgUrl = null;
                    try {
                        UserRealInfoBean infoBean = AppConfigUtil.getParseGson().fromJson(re, UserRealInfoBean.class);
                        mRealInfo = infoBean.result;
                        updateDisplay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (NetUtil.isReturnMessage(re)) {
                    String message = null;
                    try {
                        ResultBean bean = AppConfigUtil.getParseGson().fromJson(re, ResultBean.class);
                        message = bean.message;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DialogUtil.showCustomViewDialog(context, "温馨提示！",
                            "".equals(StringUtil.convertNull(message)) ? "提交失败！" : message, null, "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }

            @Override
            public void onRequestError(String re) {
                DialogUtil.hideProgress(mDialog);
                // Shows the network error layout; its reload fetches the record rather than
                // repeating the submit.
                mErrorLay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Fetches the current record with an empty business parameter map, so the signature covers no
     * fields. An expired login clears the stored auth key to an empty string and shows a toast,
     * but the screen stays open. A failed connection shows the error layout with its reload.
     */
    private void getRealAuthinfo() {
        Map<String, String> maps = new HashMap<>();
        String sign2 = RequestHelper.getCheckSign(maps);
        maps.put("method", "api.member.get_real_auth_info");
        maps.put("sign", sign2);

        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, maps, "getrealinfo", new RequestInterface() {
            @Override
            public void onRequestSuccess(String re) {
                DialogUtil.hideProgress(mDialog);
                if (mErrorLay.getVisibility() == View.VISIBLE) {
                    mErrorLay.setVisibility(View.GONE);
                }

                if (NetUtil.isReturnOk(re)) {
                    try {
                        UserRealInfoBean infoBean = AppConfigUtil.getParseGson().fromJson(re, UserRealInfoBean.class);
                        mRealInfo = infoBean.result;
                        updateDisplay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (NetUtil.isReturnAutherOverTime(re)) {//登录过期
                    ShareUtils.saveUserAuthkey(context, "");
                    DialogUtil.showToastShort(context, "登录失效，请重新登录！");
                }
            }

            @Override
            public void onRequestError(String re) {
                DialogUtil.hideProgress(mDialog);
                mErrorLay.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Mirrors the title bar's back button: leave at once when no upload is pending, otherwise
     * confirm first.
     */
    @Override
    public void onBackPressed() {
        if (mBackImgUrl == null && mForeImgUrl == null) {
            super.onBackPressed();
        } else {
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
        }
    }

    //转换图片并展示
    private void convertPictureReturn(String filePath, boolean isFromCamera) {
        // Gallery results are compressed into a new timestamped file under LOAD_PARENT_FOLDER, so
        // the user's original picture is never written to.
        mCurImageName = Util.getCurTime2LongString() + "cam" + ".jpg";
        String imagePath = LOAD_PARENT_FOLDER + "/" + mCurImageName;
        if (filePath != null) {
            // A compression failure is only logged. The preview still opens with the target path,
            // and Glide then shows its white error drawable if no file was written.
            try {
                ImageFactory.compressAndGenImage(filePath, imagePath, 1024, isFromCamera, 640, 0, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
            showCurImage(imagePath);
        } else {
            DialogUtil.showToastShort(context, "图片不存在");
        }
    }

    /**
     * A result that is not RESULT_OK is ignored for both request codes, so cancelling the picker
     * or the camera changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Define.TO_PICTURE_IT_REQUESTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri albumUri = data.getData();
                    String filePath = FileUtil.getImageAbsolutePath(context, albumUri);
                    convertPictureReturn(filePath, false);
                }
                break;
            case Define.TO_CAMERA_IT_REQUESTCODE:
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                //拍照
                String imgPath = LOAD_PARENT_FOLDER + "/" + mCurImageName;
                File imgFile = new File(imgPath);
                if (imgFile.exists()) {
                    mCurImageName = Util.getCurTime2LongString() + "cam" + ".jpg";
                    String expandDir = LOAD_PARENT_FOLDER;
                    String filePath = expandDir + "/" + mCurImageName;
                    try {
                        ImageFactory.compressAndGenImage(imgPath, filePath, 1024, true, 640, 0, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    showCurImage(filePath);
                } else {
                    // When no capture file exists, a missing storage permission is reported
                    // separately from any other failure.
                    if (!PermissionUtil.isAppHasReadWritePermission(context)) {
                        DialogUtil.showToastShort(context, "没有存储权限！");
                    } else {
                        DialogUtil.showToastShort(context, "图片异常？再试试吧！");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles the answers to the system permission requests made on this screen. A grant continues
     * the step that was waiting: the source chooser for storage, the camera for the camera
     * request. A refusal offers a shortcut to the app's system settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Define.PERMISSION_STORAGE_REQUESTCODE:
                if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                    //读写存储权限
                    showChooseDialog();
                } else {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！", null, "去设置",
                            new DialogInterface.OnClickListener() {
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
            case Define.PERMISSION_CAMERA_REQUESTCODE:
                if (PermissionUtil.hasAllPermissionGranted(grantResults)) {
                    //相机
                    intentToCapture();
                } else {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！", null, "去设置",
                            new DialogInterface.OnClickListener() {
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
}
