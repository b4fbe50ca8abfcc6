/*
 * Shows a member's profile (avatar, account number, nickname, sex, birthday, intro), lets the user
 * edit it, and saves it to the server. The profile comes from the "userinfo" intent extra; when
 * that extra is absent it is fetched with the api.member.get_info request. updateDisplay fills the
 * views from mUserInfo, and each editor (text dialog, sex dialog, date picker) writes straight
 * into mUserInfo and its own TextView. An avatar change passes through a permission check, the
 * gallery or camera, a crop activity that writes to a fixed cache file, a preview dialog, and a
 * Base64 upload whose returned value is kept in mNewUserImg. The submit button sends every field
 * in one api.member.update_info request, with the field names and values joined by "|~|".
 */
package com.example.lib.common.activity;

import android.Manifest;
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
import com.chenhang.myapplication.pickerview.TimePickerDialog;
import com.chenhang.myapplication.pickerview.data.Type;
import com.chenhang.myapplication.pickerview.listener.OnDateSetListener;
import com.example.lib.common.R;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.bean.UserInfoBean;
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
import com.example.lib.common.util.Util;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.common.view.MyTitleBar;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Each dialog is built lazily on its first use and then reused. Its listeners therefore read
 * activity fields, not values captured at build time, and those fields must hold current data
 * whenever the dialog is shown again.
 */
public class ActivityUserInfo extends BaseActivity
{

    /**
     * Alias of this activity, passed to the dialog, permission and request helpers and to Glide.
     */
    private Activity context;
    /**
     * One shared loading dialog. It is shown before each network request and hidden at the start
     * of every success and error callback.
     */
    private Dialog mDialog;
    private ImageView mImgIv;
    private TextView mNumTv;
    private TextView mNameTv;
    private TextView mSexTv;
    private Dialog mChooseSexDialog;
    private TextView mBirthTv;
    private TextView mDescTv;
    /**
     * The profile being edited. Every editor mutates this object in place, and updateUserInfo
     * reads it back field by field. It is null until the intent extra or getUserInfo supplies it,
     * and most handlers dereference it without a check.
     */
    private UserInfoBean.UserInfo mUserInfo;
    private Dialog mEditDialog;
    /**
     * Selects the field the text dialog edits: 0 is the nickname and 1 is the intro.
     * showEditContentDialog sets it and setChangedContent reads it when OK is pressed.
     */
    private int mEditType = 0;
    private TextView mDialogTitle;
    private EditText mDialogEdit;
    /**
     * The fixed avatar work file, touxiang.jpg in the "zbjimg" cache directory. The camera writes
     * into it, the crop activity uses it as source and output, onActivityResult decodes it, and
     * the preview OK button uploads it.
     */
    private File imageFile;
    private Dialog mChooseTypeDialog;
    /**
     * Server value returned by a successful avatar upload. While it is non-null, leaving the
     * screen asks for confirmation, and updateUserInfo sends it as member_avatar.
     */
    private String mNewUserImg;
    /**
     * Kept so the picker's title, range and callback are configured once; only the starting date
     * changes between openings.
     */
    private TimePickerDialog.Builder mBirthDialogBuilder;
    private Dialog mShowCurImageDialog;
    private ImageView mCurImageShowIv;
    /**
     * Last cropped avatar bitmap, shown in the preview dialog and recycled in onDestroy.
     */
    private Bitmap curImgBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        initBaseView();
    }

    private void initBaseView()
    {
        context = ActivityUserInfo.this;
        // The loading dialog is created once here and reused by all three network calls.
        mDialog = DialogUtil.createLoadingDialog(context);
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_userinfo_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener()
        {
            @Override
            public void onLeftViewClick(View v)
            {
                // Only a pending avatar upload counts as an unsaved change here. Nickname, sex,
                // birthday and intro edits live only in mUserInfo and are dropped without a
                // prompt.
                if (mNewUserImg != null)
                {
                    DialogUtil.showCustomViewDialog(context, "温馨提示！", "您尚未保存修改，是否退出？",
                            null, "退出", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    finish();
                                }
                            }, "返回", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                } else
                {
                    finish();
                }
            }

            @Override
            public void onRightViewClick(View v)
            {

            }
        });
        mImgIv = (ImageView) findViewById(R.id.userinfo_lay_img);
        mNumTv = (TextView) findViewById(R.id.userinfo_lay_num_tv);
        mNameTv = (TextView) findViewById(R.id.userinfo_lay_name_tv);
        mSexTv = (TextView) findViewById(R.id.userinfo_lay_sex_tv);
        mBirthTv = (TextView) findViewById(R.id.userinfo_lay_birth_tv);
        mDescTv = (TextView) findViewById(R.id.userinfo_lay_desc_tv);
        TextView sub = (TextView) findViewById(R.id.userinfo_sub_tv);
        RelativeLayout img_lay = (RelativeLayout) findViewById(R.id.acti_userinfo_img_lay);

        // Each view gets its own listener instance, but they all dispatch by view id, so the
        // instances are interchangeable.
        img_lay.setOnClickListener(new ViewClickListener());
        sub.setOnClickListener(new ViewClickListener());
        mNameTv.setOnClickListener(new ViewClickListener());
        mSexTv.setOnClickListener(new ViewClickListener());
        mBirthTv.setOnClickListener(new ViewClickListener());
        mDescTv.setOnClickListener(new ViewClickListener());

        Intent intent = getIntent();
        // When the extra is missing this leaves mUserInfo null, which makes updateDisplay start a
        // server fetch instead of filling the views.
        mUserInfo = (UserInfoBean.UserInfo) intent.getSerializableExtra("userinfo");
        updateDisplay();
    }

    /**
     * Routes clicks by view id for both the activity's views and the clear, OK and cancel buttons
     * of the text-edit dialog, which showEditContentDialog also wires to this class.
     */
    private class ViewClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            int i = v.getId();
            if (i == R.id.acti_userinfo_img_lay)
            {
                checkPermissionAndShowDialog();
            } else if (i == R.id.userinfo_lay_name_tv)
            {
                // The argument becomes mEditType: 0 edits the nickname and 1 edits the intro.
                showEditContentDialog(0);
            } else if (i == R.id.userinfo_lay_desc_tv)
            {
                showEditContentDialog(1);
            } else if (i == R.id.userinfo_lay_sex_tv)
            {
                showChooseSexDialog();
            } else if (i == R.id.userinfo_lay_birth_tv)
            {
                showDatePicker();
            } else if (i == R.id.userinfo_sub_tv)
            {
                updateUserInfo();
            } else if (i == R.id.dialog_set_userinfo_clear_iv)
            {
                // Clearing the field and then pressing OK clears the intro, but leaves the
                // nickname unchanged, because setChangedContent ignores an empty nickname.
                mDialogEdit.setText("");
            } else if (i == R.id.dialog_set_userinfo_ok)
            {
                setChangedContent();
            } else if (i == R.id.dialog_set_userinfo_cancel)
            {
                // Cancel only dismisses. mUserInfo was never touched while typing, so nothing
                // needs rolling back.
                mEditDialog.dismiss();
            }
        }
    }

    /**
     * Applies the trimmed dialog text to the field chosen by mEditType. For example, input "  "
     * trims to "": with mEditType 0 the nickname keeps its old value, and with mEditType 1 the
     * intro is cleared and the label shows the placeholder.
     */
    private void setChangedContent()
    {
        String text = mDialogEdit.getText().toString().trim();
        switch (mEditType)
        {
            case 0://昵称
                if (!"".equals(text))
                {
                    mUserInfo.setMember_truename(text);
                    mNameTv.setText(text);
                }

                break;
            case 1://简介
                // The intro is stored before the placeholder swap, so mUserInfo receives "" and
                // the placeholder text only reaches the TextView.
                mUserInfo.setMember_intro(text);
                if ("".equals(text))
                {
                    text = "设置个人简介";
                }
                mDescTv.setText(text);
                break;
            default:
                break;
        }
        mEditDialog.dismiss();
    }

    /**
     * mEditType is set before anything else so the shared OK handler knows which field to write
     * back. Each opening refills the text from mUserInfo, so text typed and then cancelled does
     * not reappear.
     */
    private void showEditContentDialog(int mType)
    {
        mEditType = mType;
        if (mEditDialog == null)
        {
            mEditDialog = new Dialog(context, R.style.my_custom_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_userinfo, null, false);
            mEditDialog.setContentView(view);
            mDialogTitle = (TextView) view.findViewById(R.id.dialog_set_userinfo_title_tv);
            mDialogEdit = (EditText) view.findViewById(R.id.dialog_set_userinfo_con_ev);
            ImageView iv = (ImageView) view.findViewById(R.id.dialog_set_userinfo_clear_iv);
            TextView ok = (TextView) view.findViewById(R.id.dialog_set_userinfo_ok);
            TextView cancel = (TextView) view.findViewById(R.id.dialog_set_userinfo_cancel);
            iv.setOnClickListener(new ViewClickListener());
            ok.setOnClickListener(new ViewClickListener());
            cancel.setOnClickListener(new ViewClickListener());

            // The dismiss and show listeners tie the soft keyboard to the dialog's life, so the
            // keyboard never stays up after OK, cancel or an outside dismiss.
            mEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
            {
                @Override
                public void onDismiss(DialogInterface dialog)
                {
                    DialogUtil.hideKeyBoard(mDialogEdit);
                }
            });
            mEditDialog.setOnShowListener(new DialogInterface.OnShowListener()
            {
                @Override
                public void onShow(DialogInterface dialog)
                {
                    DialogUtil.showKeyBoard(mDialogEdit);
                }
            });
        }
        String text = "";
        String hint = "";
        String title = "";

        // The input type is reset on every opening because the dialog instance is reused across
        // both fields.
        mDialogEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        switch (mEditType)
        {
            case 0://昵称
                text = StringUtil.convertNull(mUserInfo.getMember_truename());
                title = "昵称";
                hint = "请输入昵称";
                break;
            case 1://简介
                text = StringUtil.convertNull(mUserInfo.getMember_intro());
                title = "简介";
                hint = "请输入个人简介";
                break;
            default:
                break;
        }
        mDialogEdit.setText(text);
        // Places the cursor after the prefilled text; for "Tom" the selection index is 3.
        mDialogEdit.setSelection(text.length());
        mDialogEdit.setHint(hint);
        mDialogTitle.setText(title);
        mEditDialog.show();
    }

    /**
     * Builds the birthday picker once, with a range from 1900-1-1 to now. The upper bound
     * multiplies Util.getCurTime2Long() by 1000, so that value is treated as seconds, while the
     * lower bound from Util.getTime2Long goes in unchanged as milliseconds.
     */
    private void showDatePicker()
    {
        if (mBirthDialogBuilder == null)
        {
            mBirthDialogBuilder = new TimePickerDialog.Builder()
                    .setTitleStringColor(getResources().getColor(R.color.color_nomal_textcolor))//设置头部字体颜色
                    .setTitleStringId("出生日期")                       //设置头部文字显示
                    .setType(Type.YEAR_MONTH_DAY_WITHOUTWEEK)   //设置要显示的样式
                    .setMinMillseconds(Util.getTime2Long("1900-1-1 00:00:00")) //最小时间
                    .setMaxMillseconds(Util.getCurTime2Long() * 1000L)            //最大时间
                    .setCallBack(new OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(TimePickerDialog timePickerView, long millseconds)
                        {
                            // The picker reports milliseconds and the formatter is given seconds
                            // as a string; for example, 86400000 ms becomes "86400" before
                            // formatting.
                            String time = Util.convertTimeLong2StringDate("" + millseconds / 1000L);//获取时间
                            mUserInfo.setMember_birthday(time);
                            mBirthTv.setText(time);
                        }
                    });
        }
        // The picker opens at the stored birthday. A new dialog is built on each opening so the
        // starting date follows earlier picks.
        String birth = mUserInfo.getMember_birthday();
        long time = Util.getTime2Long(birth);
        mBirthDialogBuilder.setCurrentMillseconds(time);
        TimePickerDialog pickerDialog = mBirthDialogBuilder.build();
        pickerDialog.show(getSupportFragmentManager(), "birthday picker");
    }

    /**
     * Storage permission gates the whole avatar flow. If it is granted the source chooser opens at
     * once. If it is denied a system request is made, and onRequestPermissionsResult reopens the
     * chooser when the user grants it. If it is skipped, only a toast appears.
     */
    private void checkPermissionAndShowDialog()
    {
        PermissionUtil.requestPermissionIfNecessary(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionUtil.PermissionRequestListener()
                {
                    @Override
                    public void permissionDenied()
                    {
                        ActivityCompat.requestPermissions(context, PermissionUtil.PERMISSIONS_STORAGE, Define.PERMISSION_STORAGE_REQUESTCODE);
                    }

                    @Override
                    public void permissionGranted()
                    {
                        showChooseDialog();
                    }

                    @Override
                    public void permissionSkiped()
                    {
                        DialogUtil.showToastShort(context, "禁止了存储权限，可能导致部分功能不能正常使用！");
                    }
                }, true, "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！");
    }

    /**
     * Avatar source chooser. The gallery entry returns through onActivityResult with
     * TO_PICTURE_IT_REQUESTCODE. The camera entry first checks camera permission in the same
     * three-way pattern as the storage check.
     */
    private void showChooseDialog()
    {

        if (mChooseTypeDialog == null)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_imgtype, null);
            mChooseTypeDialog = new Dialog(context, R.style.my_custom_dialog);
            mChooseTypeDialog.setContentView(view);
            TextView changeType_tuku = (TextView) view.findViewById(R.id.change_type_tuku);
            TextView changeType_paizhao = (TextView) view.findViewById(R.id.change_type_paizhao);
            changeType_tuku.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mChooseTypeDialog.dismiss();
                    Intent intenttuku = new Intent();
                    intenttuku.setType("image/*");
                    intenttuku.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intenttuku, Define.TO_PICTURE_IT_REQUESTCODE);
                }
            });
            changeType_paizhao.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mChooseTypeDialog.dismiss();
                    PermissionUtil.requestPermissionIfNecessary(context, Manifest.permission.CAMERA,
                            new PermissionUtil.PermissionRequestListener()
                            {
                                @Override
                                public void permissionDenied()
                                {
                                    // A later grant resumes in onRequestPermissionsResult, which
                                    // calls intentToCapture.
                                    ActivityCompat.requestPermissions(context, PermissionUtil.PERMISSIONS_CAMERA, Define.PERMISSION_CAMERA_REQUESTCODE);
                                }

                                @Override
                                public void permissionGranted()
                                {
                                    intentToCapture();
                                }

                                @Override
                                public void permissionSkiped()
                                {
                                    DialogUtil.showToastShort(context, "禁止了相机权限，可能导致部分功能不能正常使用！");
                                }
                            }, true, "应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！");
                }
            });
        }
        mChooseTypeDialog.show();
    }

    /**
     * Launches the camera with EXTRA_OUTPUT pointing at imageFile, so the photo goes to that file
     * and cropImageUri later crops the same file. If the cache directory is unavailable, a toast
     * appears only when storage permission is missing; otherwise the method returns without
     * feedback.
     */
    private void intentToCapture()
    {
        String dirPath = CacheUtil.getLocateCacheFileDirPath("zbjimg");
        if (dirPath != null)
        {
            imageFile = new File(dirPath, "touxiang.jpg");
            Intent intentcamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The Uri comes from FileUtil.getFileUri rather than Uri.fromFile, and the camera app
            // writes through it.
            intentcamera.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getFileUri(context, imageFile));
            startActivityForResult(intentcamera, Define.TO_CAMERA_IT_REQUESTCODE);
        } else if (!PermissionUtil.isAppHasReadWritePermission(context))
        {
            DialogUtil.showToastShort(context, "没有SD卡存储权限！");
        }
    }

    /**
     * Sex is stored as a code string: "1" for male, "2" for female and "0" for private.
     * updateDisplay decodes it the same way, except that any value other than "1" or "2" shows the
     * private label.
     */
    private void showChooseSexDialog()
    {
        if (mChooseSexDialog == null)
        {
            View sview = LayoutInflater.from(context).inflate(R.layout.dialog_change_sextype, null);
            mChooseSexDialog = new Dialog(context, R.style.my_custom_dialog);
            mChooseSexDialog.setContentView(sview);
            TextView man = (TextView) sview.findViewById(R.id.change_sextype_man);
            TextView woman = (TextView) sview.findViewById(R.id.change_sextype_woman);
            TextView sect = (TextView) sview.findViewById(R.id.change_sextype_sect);
            man.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mChooseSexDialog.dismiss();
                    mUserInfo.setMember_sex("1");
                    mSexTv.setText("男");
                }
            });
            woman.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mChooseSexDialog.dismiss();
                    mUserInfo.setMember_sex("2");
                    mSexTv.setText("女");
                }
            });
            sect.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mChooseSexDialog.dismiss();
                    mUserInfo.setMember_sex("0");
                    mSexTv.setText("保密");
                }
            });
        }
        mChooseSexDialog.show();
    }

    /**
     * Has two modes. With a profile it fills every view; without one it shows the loading dialog
     * and fetches the profile, and getUserInfo calls back here once mUserInfo is assigned.
     * StringUtil.convertNull makes null and "" behave alike in every check below.
     */
    private void updateDisplay()
    {
        if (mUserInfo != null)
        {
            String img = mUserInfo.getMember_avatar();
            String name = StringUtil.convertNull(mUserInfo.getMember_truename());
            String phone = StringUtil.convertNull(mUserInfo.getMember_mobile());
            String num = StringUtil.convertNull(mUserInfo.getMember_name());
            // The account-number row falls back to the mobile number; for example, a member_name
            // of null becomes "" and the mobile number is shown instead.
            if ("".equals(num))
            {
                num = phone;
            }
            String desc = StringUtil.convertNull(mUserInfo.getMember_intro());
            String sex = StringUtil.convertNull(mUserInfo.getMember_sex());
            String birth = StringUtil.convertNull(mUserInfo.getMember_birthday());
            String sexstr;
            if ("1".equals(sex))
            {
                sexstr = "男";
            } else if ("2".equals(sex))
            {
                sexstr = "女";
            } else
            {
                sexstr = "保密";
            }

            mNumTv.setText(num);
            // Empty fields show prompt text in the view while mUserInfo stays empty, so the
            // prompts never reach the server.
            mNameTv.setText("".equals(name) ? "设置个性昵称" : name);
            mSexTv.setText(sexstr);
            mBirthTv.setText("".equals(birth) ? "出生年月日" : birth);
            mDescTv.setText("".equals(desc) ? "设置个人简介" : desc);

            // The avatar URL is center-cropped and then passed through GlideCircleTransform. The
            // default portrait covers both the loading time and a failed load.
            Glide.with(context).load(img).dontAnimate()
                    .error(R.drawable.default_user_portrait)
                    .placeholder(R.drawable.default_user_portrait)
                    .transform(new CenterCrop(context), new GlideCircleTransform(context, 2, getResources().getColor(R.color.color_white)))
                    .into(mImgIv);
        } else
        {
            //获取用户信息
            DialogUtil.showProgressDialog(mDialog);
            getUserInfo();
        }
    }

    /**
     * Builds two parallel strings in which the nth field name pairs with the nth value, separated
     * by "|~|". Birthday is included only when set, and avatar only after an upload. Example:
     * nickname "Tom", sex "1", no birthday, empty intro and no upload give fields
     * "member_truename|~|member_sex|~|member_intro" and values "Tom|~|1|~|".
     */
    private void updateUserInfo()
    {
        String name = StringUtil.convertNull(mUserInfo.getMember_truename());
        String sex = StringUtil.convertNull(mUserInfo.getMember_sex());
        String birthday = StringUtil.convertNull(mUserInfo.getMember_birthday());
        String intro = StringUtil.convertNull(mUserInfo.getMember_intro());

        StringBuffer fields = new StringBuffer();
        fields.append("member_truename");
        fields.append("|~|");
        fields.append("member_sex");

        StringBuffer values = new StringBuffer();
        values.append(name);
        values.append("|~|");
        values.append(sex);
        // Omitting both the name and the value keeps the two lists aligned. Adding a field to one
        // string without the other would shift every later pair.
        if (!"".equals(birthday))
        {
            fields.append("|~|");
            fields.append("member_birthday");

            values.append("|~|");
            values.append(birthday);
        }
        fields.append("|~|");
        fields.append("member_intro");
        values.append("|~|");
        values.append(intro);

        // convertNull lets both null (no upload) and "" skip the avatar field.
        if (!"".equals(StringUtil.convertNull(mNewUserImg)))
        {
            fields.append("|~|");
            fields.append("member_avatar");

            values.append("|~|");
            values.append(mNewUserImg);
        }

        Map<String, String> params = new HashMap<>();
        params.put("fields", fields.toString());
        params.put("values", values.toString());

        // The sign covers only fields and values. method and sign are added to a separate map
        // afterwards, so neither is part of the signed input.
        String sign = RequestHelper.getCheckSign(params);
        Map<String, String> pp = new HashMap<>();
        pp.put("method", "api.member.update_info");
        pp.put("sign", sign);
        pp.putAll(params);

        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, pp, "changeuserinfo", new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                DialogUtil.hideProgress(mDialog);
                // NetUtil.isReturnOk decides success. On success the user confirms, RESULT_OK is
                // set and the screen closes; on failure the screen stays open with all edits still
                // in mUserInfo.
                if (NetUtil.isReturnOk(result))
                {
                    DialogUtil.showCustomViewDialog(context,
                            "温馨提示！", "修改成功！", null, "确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });
                } else
                {
                    DialogUtil.showCustomViewDialog(context,
                            "温馨提示！", "修改失败！", null, "确定", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                }
            }

            @Override
            public void onRequestError(String result)
            {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context,
                        "温馨提示！", getResources().getString(R.string.text_net_error_tips), null,
                        "确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * Fetches the profile when no intent extra was given. Every failure path (server error, bad
     * JSON, network error) closes the activity, because there is nothing to edit without a
     * profile.
     */
    private void getUserInfo()
    {
        Map<String, String> params = new HashMap<>();
        // The sign is computed over the still-empty map before method and sign are added, so the
        // request is signed over no parameters.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.get_info");
        params.put("sign", sign);
        RequestManager.RequestHttpPostStringByAuther(context, params, "getuserinfo", new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result))
                {
                    try
                    {
                        Gson gson = IntentUtil.getParseGson();
                        UserInfoBean userInfoBean = gson.fromJson(result, UserInfoBean.class);
                        // Assigning the parsed profile and re-running updateDisplay takes the
                        // fill-the-views branch, provided the parsed result is non-null.
                        mUserInfo = userInfoBean.result;
                        updateDisplay();
                    } catch (JsonSyntaxException e)
                    {
                        e.printStackTrace();
                        DialogUtil.showCustomViewDialog(context,
                                "温馨提示！", "获取会员信息失败！", null, "确定", new DialogInterface.OnClickListener()
                                {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                    }
                } else
                {
                    DialogUtil.showCustomViewDialog(context,
                            "温馨提示！", "获取会员信息失败！", null, "确定",
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                }
            }

            @Override
            public void onRequestError(String result)
            {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context,
                        "温馨提示！", getResources().getString(R.string.text_net_error_tips), null,
                        "确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                                finish();
                            }
                        });
            }
        });
    }

    /**
     * Uploads the Base64 avatar for the current member. extend_info is a hand-built JSON string; a
     * member id of "42" gives {"member_id":"42"}. The sign covers file, image_type and
     * extend_info, and method and sign are added afterwards.
     */
    private void getUplodeImgResult(String encode)
    {
        String uid = mUserInfo.getMember_id();
        Map<String, String> params = new HashMap<>();
        params.put("file", encode);
        params.put("image_type", "MEMBER_PHOTO");
        params.put("extend_info", "{\"member_id\":\"" + uid + "\"}");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.common.upload_image");
        params.put("sign", sign);
        DialogUtil.showProgressDialog(mDialog);
        RequestManager.RequestHttpPostStringByAuther(context, params, "uploadimginfo", new RequestInterface()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                DialogUtil.hideProgress(mDialog);
                if (NetUtil.isReturnOk(result))
                {
                    DialogUtil.showToastShort(context, "头像上传成功！");
                    try
                    {
                        Gson gson = IntentUtil.getParseGson();
                        ResultBean resultBean = gson.fromJson(result, ResultBean.class);
                        // A parse failure is only logged, so mNewUserImg keeps its earlier value
                        // even though the success toast has already appeared and the preview below
                        // still updates.
                        mNewUserImg = resultBean.result;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Loads the local work file with the memory and disk caches turned off. Every
                    // avatar reuses the same file name, so a cached entry would show an earlier
                    // picture.
                    Glide.with(context).load(imageFile).dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .error(R.drawable.default_user_portrait)
                            .placeholder(R.drawable.default_user_portrait)
                            .transform(new CenterCrop(context), new GlideCircleTransform(context, 2, getResources().getColor(R.color.color_white)))
                            .into(mImgIv);
                } else
                {
                    DialogUtil.showCustomViewDialog(context,
                            "温馨提示！", "上传失败！", null, "确定",
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });

                }
            }

            @Override
            public void onRequestError(String result)
            {
                DialogUtil.hideProgress(mDialog);
                DialogUtil.showCustomViewDialog(context, "温馨提示！", "网络请求异常，请稍后重试！",
                        null, "确定", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                dialog.dismiss();
                            }
                        });
            }
        });


    }

    /**
     * Called with the decoded crop result. It writes the bitmap as JPEG at quality 100 into
     * touxiang.jpg, the file the preview OK button reads, and then opens the preview. A null
     * bitmap stops with a toast; a failed file open is only logged, and the preview still shows.
     */
    public void saveCutInfo(Bitmap bitmap)
    {
        if (bitmap == null)
        {
            DialogUtil.showToastShort(context, "选择图片失败！");
            return;
        }
        // The field keeps the bitmap so onDestroy can recycle it.
        curImgBitmap = bitmap;
        FileOutputStream fos = null;
        try
        {
            String dirPath = CacheUtil.getLocateCacheFileDirPath("zbjimg");
            File file = new File(dirPath, "touxiang.jpg");
            fos = new FileOutputStream(file);
            curImgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        showCurImage(curImgBitmap);
    }

    /**
     * Shows the cropped bitmap for confirmation. OK re-resolves the work file, Base64-encodes it,
     * strips whitespace and uploads it; cancel discards the choice without touching the server.
     * The parameter shadows the field but holds the same bitmap.
     */
    private void showCurImage(Bitmap curImgBitmap)
    {
        if (mShowCurImageDialog == null)
        {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_image_lay, null);
            mShowCurImageDialog = new Dialog(context, R.style.my_custom_dialog);
            mShowCurImageDialog.setContentView(view);

            TextView title = (TextView) view.findViewById(R.id.dialog_image_lay_title);
            mCurImageShowIv = (ImageView) view.findViewById(R.id.dialog_image_lay_img);
            TextView ok = (TextView) view.findViewById(R.id.dialog_image_lay_ok);
            TextView cancel = (TextView) view.findViewById(R.id.dialog_image_lay_cancel);
            title.setText("头像预览");
            ok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mShowCurImageDialog.dismiss();
                    // The path is looked up again rather than reused from imageFile, so the upload
                    // reads whatever saveCutInfo last wrote.
                    String dirPath = CacheUtil.getLocateCacheFileDirPath("zbjimg");
                    if (dirPath != null)
                    {
                        imageFile = new File(dirPath, "touxiang.jpg");
                        if (imageFile.exists())
                        {
                            String encodeBase64File = FileUtil.encodeBase64File(imageFile);
                            if (encodeBase64File != null)
                            {
                                // The encoded text has all whitespace removed so it goes to the
                                // server as one continuous string.
                                encodeBase64File = StringUtil.clearAllSpaceFromString(encodeBase64File);
                                getUplodeImgResult(encodeBase64File);
                            } else
                            {
                                DialogUtil.showToastShort(context, "获取图片信息失败！");
                            }
                        } else
                        {
                            DialogUtil.showToastShort(context, "获取图片信息失败！");
                        }
                    } else if (!PermissionUtil.isAppHasReadWritePermission(context))
                    {
                        DialogUtil.showToastShort(context, "没有存储权限！");
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    mShowCurImageDialog.dismiss();
                }
            });
        }
        // Set on every call because the dialog is reused and would otherwise show the previous
        // bitmap.
        mCurImageShowIv.setImageBitmap(curImgBitmap);
        mShowCurImageDialog.show();
    }

    /**
     * Crops the camera photo in place: imageFile is both the input Uri and the "output" target.
     * With return-data false the result comes back only through the file, which is why
     * onActivityResult decodes imageFile rather than reading the result Intent.
     */
    public void cropImageUri(int outputX, int outputY, int requestCode)
    {
        Uri photoUri = FileUtil.getFileUri(context, imageFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        // IntentUtil grants the receiving crop activity access to photoUri, since it must both
        // read and write that file.
        IntentUtil.grantUriPermissionForAndrondN(context, intent, photoUri);
        intent.putExtra("crop", "true");// 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
        intent.putExtra("scale", true);  //黑边
        intent.putExtra("scaleUpIfNeeded", true);  //黑边
        intent.putExtra("aspectX", 1);    //宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);  //输出的宽度
        intent.putExtra("outputY", 200);
        // Putting the same key again replaces the 200 set just above, so the caller's arguments
        // decide the output size.
        intent.putExtra("outputX", outputX);  //输出的宽度
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);  //黑边
        intent.putExtra("output", photoUri);  //裁剪结果输出的Uri
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());//输出图片格式
        intent.putExtra("noFaceDetection", true); // 关闭人脸检测
        startActivityForResult(intent, requestCode);
    }

    /**
     * Crops a gallery pick into the avatar work file, leaving the original image untouched. A null
     * Uri (no data returned) is ignored.
     */
    public void startPhotoZoom(Uri uri)
    {
        if (uri == null)
        {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            String realPathFromURI = FileUtil.getPath(context, uri); // 获取图片实际路径
            // When no filesystem path is found, the original content Uri is kept, and a
            // read-permission flag lets the crop activity open it.
            if (realPathFromURI != null)
            {
                uri = FileUtil.getFileUri(context, new File(realPathFromURI));
                intent.setDataAndType(uri, "image/*");
            } else
            {
                intent.setDataAndType(uri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        } else
        {
            intent.setDataAndType(uri, "image/*");
        }
        // The output always goes to the fixed work file, which also resets imageFile to that file
        // for the crop result handler.
        String dirPath = CacheUtil.getLocateCacheFileDirPath("zbjimg");
        imageFile = new File(dirPath, "touxiang.jpg");//头像
        Uri photoUri = FileUtil.getFileUri(context, imageFile);
        IntentUtil.grantUriPermissionForAndrondN(context, intent, photoUri);
        intent.putExtra("crop", "true");// 才能出剪辑的小方框，不然没有剪辑功能，只能选取图片
        intent.putExtra("scale", true);  //黑边
        intent.putExtra("scaleUpIfNeeded", true);  //黑边
        intent.putExtra("aspectX", 1);    //宽高的比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);  //输出的宽度
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", false);
        // MediaStore.EXTRA_OUTPUT is the same "output" key that cropImageUri spells out literally.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, Define.TO_CUT_IT_REQUESTCODE);
    }

    @Override
    public void onBackPressed()
    {
        // Same rule as the title bar's back button: only a pending uploaded avatar triggers the
        // confirmation, and any other case falls through to the default back behaviour.
        if (mNewUserImg != null)
        {
            DialogUtil.showCustomViewDialog(context, "温馨提示！", "您尚未保存修改，是否退出？",
                    null, "退出", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                            finish();
                        }
                    }, "返回", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    });
        } else
        {
            super.onBackPressed();
        }
    }

    //设置回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Chains the avatar steps: a gallery result goes to startPhotoZoom, a camera result to a
        // 200x200 crop, and a crop result is decoded from imageFile and saved. Any result other
        // than RESULT_OK ends the chain silently.
        switch (requestCode)
        {
            case Define.TO_PICTURE_IT_REQUESTCODE://相册返回的图片
                if (resultCode == RESULT_OK)
                {
                    // Only the gallery branch reads data; the camera and crop branches rely on the
                    // file, because their output was sent there.
                    Uri uri = data.getData();
                    startPhotoZoom(uri);
                }
                break;

            case Define.TO_CAMERA_IT_REQUESTCODE://相机拍照返回的图片
                if (resultCode == RESULT_OK)
                {
                    cropImageUri(200, 200, Define.TO_CUT_IT_REQUESTCODE);
                }
                break;

            case Define.TO_CUT_IT_REQUESTCODE://裁剪保存的图片
                if (resultCode == RESULT_OK)
                {
                    Bitmap bitmap = FileUtil.decodeFile(imageFile);
                    saveCutInfo(bitmap);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode)
        {
            case Define.PERMISSION_STORAGE_REQUESTCODE://存储权限
                // Each granted case resumes the step that asked for the permission. Each denied
                // case offers a shortcut to the app's system settings page.
                if (PermissionUtil.hasAllPermissionGranted(grantResults))
                {
                    //处理已有权限时操作
                    showChooseDialog();
                } else
                {
                    DialogUtil.showCustomViewDialog(context,
                            "温馨提示！", "应用需要获取存储权限，如果禁止该权限，将导致本功能无法使用！",
                            null, "去设置", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    IntentUtil.intentToSystemSettingForApp(context);
                                }
                            }, "取消", new DialogInterface.OnClickListener()
                            {

                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                }
                break;

            case Define.PERMISSION_CAMERA_REQUESTCODE://相机权限
                // Reaching here means the camera option was already chosen, so capture starts
                // directly without reopening the chooser.
                if (PermissionUtil.hasAllPermissionGranted(grantResults))
                {
                    //处理已有权限时操作
                    intentToCapture();
                } else
                {
                    DialogUtil.showCustomViewDialog(context,
                            "温馨提示！", "应用需要打开相机权限，如果禁止该权限，将导致本功能无法使用！",
                            null, "去设置", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                    IntentUtil.intentToSystemSettingForApp(context);
                                }
                            }, "取消", new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.dismiss();
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Recycling frees the pixel memory of the bitmap that the preview ImageView also holds, so
        // that view must not draw it after this point.
        if (curImgBitmap != null)
        {
            curImgBitmap.recycle();
            curImgBitmap = null;
        }
        if (imageFile != null)
        {
            // Dropping the reference leaves touxiang.jpg on disk in the cache directory; the next
            // avatar change overwrites it.
            imageFile = null;
        }
    }
}
