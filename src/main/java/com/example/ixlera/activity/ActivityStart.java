/*
 * Runs the launch screen. On creation it starts patch loading and clears caches in the background.
 * It also fires parallel requests for device logging, the version and theme config, and up to
 * three kinds of advertisement data. Ad and theme responses are stored in fields; when the screen
 * moves on they are packed into a scheme URL for the index page, and the outstanding config, theme
 * and ad requests are cancelled by tag. Navigation is driven by the handler: the version check
 * schedules message 0 after two seconds, while a fallback message 1 at four seconds goes ahead
 * only if no newer version was found. An outdated version instead shows an update dialog whose
 * buttons choose between downloading, continuing or closing.
 */
package com.example.ixlera.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib.common.bean.IndexTheme;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.service.UpdateService;
import com.example.lib.common.update.UpdateManager;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StatusBarUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.ixlera.R;
import com.example.ixlera.router.Router;
import com.example.ixlera.tinker.service.FixPatchService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityStart extends AppCompatActivity {
    /**
     * Set to this in initBaseView; every request callback and dialog uses it, so nothing that
     * reads it may run before that assignment.
     */
    private Activity context;

    /**
     * Raw response bodies, kept only when NetUtil.isReturnOk accepts them; each stays null until
     * its request succeeds, and a null value is simply left out of the index page URL.
     */
    private String guanggaoinfo = null;//头部广告数据
    private String tonglaninfo = null;//通栏广告数据
    private String luckImage = null;//弹出广告数据
    private String indexTheme = null;//首页主题数据

    /**
     * Built once on the first showUpdateVersionDialog call and reused afterwards, so later calls
     * reshow the same content.
     */
    private Dialog verDialog;

    /**
     * Delay in milliseconds between a version-check outcome and moving on to the index page; ad
     * and theme responses that arrive within it are still passed along.
     */
    private static final long M_WAIT_TIME = 2000;

    /**
     * Lets getLatestVersion retry exactly once after a network error before giving up and
     * scheduling navigation.
     */
    private boolean mFirstLoad = true;//版本检测是否为初次请求
    /**
     * Starts true so the four-second fallback navigates when the version check never reports back;
     * it is set from FileUtil.isAppLatestVersion once a reply is parsed.
     */
    private boolean mIsLatestVersion = true;//是否为最新版本

    /**
     * Message 0 always navigates. Message 1 is the fallback posted from initBaseView and navigates
     * only while no newer version is known, so an open update dialog is not skipped. Example: if
     * the config reply at 1.5 s says the app is outdated, message 1 at 4 s does nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    toIndex();
                    break;
                case 1:
                    if (mIsLatestVersion) {
                        toIndex();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        initBaseView();
    }

    /**
     * 初始化基本view
     */
    private void initBaseView() {
        // Must come before everything below, since all of it reads context.
        context = this;
        FixPatchService.startLoadPatch(context);
        StatusBarUtil.setDefaultStatusBarColor(context);
        IntentUtil.setDeviceIMEIiP(Util.getIMEI(context), Util.getLocalIpAddress());
        EventBus.getDefault().register(this);

        // Sizes the logo to half the screen width with a 3:2 aspect ratio; for example, a 1080 px
        // wide screen gives 540 x 360.
        ImageView img = (ImageView) findViewById(R.id.acti_start_img);
        int width = ResourceUtil.getScreenWidth(context)/2;
        img.getLayoutParams().width = width;
        img.getLayoutParams().height = (width * 2) / 3;

        // 重置版本检测状态
        ShareUtil.saveVersionState(context, false);

        // Cache clearing runs on a background thread so the requests below start without waiting
        // for it.
        new ClearTask().execute();

        uploadDeviceInfo();// 上传设备信息
        //  获取版本信息
        getLatestVersion();
        // 获取广告
        getLuckImageList();
        getGuanggaoList();
        getGuanggaoImageUrl();

        // Fallback navigation after four seconds in case the version check has not scheduled one;
        // see the handler for when it is ignored.
        handler.sendEmptyMessageDelayed(1, 4000);
    }

    /**
     * Deletes the image cache, the app cache, the upload video cache folder and the saved upload
     * video list off the UI thread; it returns nothing, and onPostExecute adds no work.
     */
    private class ClearTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            CacheUtil.getInstance().clearImageAllCache();// 清除图片缓存
            CacheUtil.clearAppCache();
            CacheUtil.deleteFolderFile(CacheUtil.getUploadVideoCachePath(), false);
            ShareUtil.clearUploadVideoList(context);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * 跳转到首页
     */
    private void toIndex() {
        intentToIndex();
        finish();
    }

    /**
     * Cancels six outstanding request tags, leaving uploadDevice running. It then builds the index
     * page URL from whichever stored values are non-null and opens it through Router. Example: if
     * only the header ad arrived, the extras hold mallIndexTopAd=<body>, plus mallIndexTheme when
     * a theme is available.
     */
    private void intentToIndex() {
        RequestManager.cancelRequestTag(context, "startguanggaolist");
        RequestManager.cancelRequestTag(context, "getversion");
        RequestManager.cancelRequestTag(context, "getthemeenable");
        RequestManager.cancelRequestTag(context, "getindextheme");
        RequestManager.cancelRequestTag(context, "floorlistggurl0");
        RequestManager.cancelRequestTag(context, "luckImage");

        DialogUtil.showLogE("testIndex", "guanggaoinfo=" + guanggaoinfo);
        DialogUtil.showLogE("testIndex", "tonglaninfo=" + tonglaninfo);
        DialogUtil.showLogE("testIndex", "luckImage=" + luckImage);
        DialogUtil.showLogE("testIndex", "indexTheme=" + indexTheme);
        List<String> extra = new ArrayList<>();
        if (guanggaoinfo != null) {
            extra.add("mallIndexTopAd=" + guanggaoinfo);
        }
        if (tonglaninfo != null) {
            extra.add("mallIndexFirstAd=" + tonglaninfo);
        }
        if (luckImage != null) {
            extra.add("mallIndexPoput=" + luckImage);
        }
        // With no fresh theme from getIndexThemeList, this falls back to the theme stored by
        // ShareUtil, serialized to JSON the same way.
        if (indexTheme == null) {
            indexTheme = IntentUtil.getParseGson().toJson(ShareUtil.getThemeImageUrl(context));
        }
        if (indexTheme != null) {
            extra.add("mallIndexTheme=" + indexTheme);
        }
        // StringUtil.convertStrings2SchemeUrl combines the page address with the key=value extras,
        // and Router.startActivity opens the page for that address.
        String pageUrl = StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/index", extra);
        Router.startActivity(context, pageUrl);

        finish();
    }

    /**
     * 版本提示
     *
     * @param mIsUpdate   是否强制更新
     * @param versionName 版本名
     * @param notice      内容
     * @param tips        更新说明
     */
    public void showUpdateVersionDialog(final boolean mIsUpdate, final String versionName, String notice, List<String> tips) {
        // Avoids showing a dialog on an activity that is already closing.
        if (context.isFinishing()) {
            return;
        }
        if (verDialog == null) {
            verDialog = new Dialog(context, R.style.my_custom_dialog);
            View view = LayoutInflater.from(context).inflate(R.layout.lib_common_dialog_version_update, null);

            verDialog.setContentView(view);
            verDialog.setCancelable(false);
            TextView dialog_version_title = (TextView) view.findViewById(R.id.dialog_version_title);
            LinearLayout dialog_version_message_layout = (LinearLayout) view.findViewById(R.id.dialog_version_message_layout);
            TextView dialog_version_message = (TextView) view.findViewById(R.id.dialog_version_message);
            TextView dialog_version_positiveButton = (TextView) view.findViewById(R.id.dialog_version_positiveButton);
            TextView dialog_version_negativeButton = (TextView) view.findViewById(R.id.dialog_version_negativeButton);

            dialog_version_title.setText("发现新版本");
            dialog_version_positiveButton.setText("立即升级");
            dialog_version_negativeButton.setText("暂不升级");

            // With a tip list, notice becomes the heading and each tip gets its own padded
            // TextView. Without one, notice is passed through RequestHelper.getUpdateVersionTips
            // and rendered as HTML.
            if (tips != null && tips.size() > 0) {
                dialog_version_message.setText(notice);
                int count = tips.size();
                for (int i = 0; i < count; ++i) {
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(params);
                    textView.setPadding(Util.dip2px(context, 5), Util.dip2px(context, 5), Util.dip2px(context, 5), Util.dip2px(context, 5));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context, R.dimen.textsize_fourteen));
                    textView.setTextColor(context.getResources().getColor(R.color.color_update_version_content));
                    textView.setText(StringUtil.convertNull(tips.get(i)));
                    dialog_version_message_layout.addView(textView);
                }
            } else {
                dialog_version_message.setText(Html.fromHtml(RequestHelper.getUpdateVersionTips(notice)));
            }

            // Off WiFi, a confirmation dialog comes first; on WiFi the choice is made at once.
            // Forced updates open UpdateManager's download dialog and stay on this screen.
            // Optional updates start UpdateService in the background and continue to the index
            // page.
            dialog_version_positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verDialog.dismiss();

                    // The confirm branch mirrors the WiFi branch below. Declining here continues
                    // to the index only for an optional update and finishes the screen in either
                    // case.
                    if (!NetUtil.isWifi(context)) {
                        DialogUtil.showCustomViewDialog(context, "温馨提示！", "系统检测到您当前的网络不是wifi网络，是否继续下载？", null, "继续下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (mIsUpdate) {
                                    HashMap<String, String> mHashMap = new HashMap<>();
                                    mHashMap.put("versionname", versionName);
                                    UpdateManager updateManager = new UpdateManager(context, mHashMap);
                                    // 显示下载对话框
                                    updateManager.showDownloadDialog();
                                } else {
                                    Intent intent = new Intent();
                                    intent.setClass(context, UpdateService.class);
                                    startService(intent);
                                    DialogUtil.showToastShort(context, "从任务栏中查看下载进度！");

                                    // 跳转到首页
                                    intentToIndex();
                                    finish();
                                }
                            }
                        }, "暂不下载", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (!mIsUpdate) {
                                    intentToIndex();
                                }
                                finish();
                            }
                        });
                    } else {
                        if (mIsUpdate) {
                            HashMap<String, String> mHashMap = new HashMap<>();
                            mHashMap.put("versionname", versionName);
                            UpdateManager updateManager = new UpdateManager(context, mHashMap);
                            // 显示下载对话框
                            updateManager.showDownloadDialog();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, UpdateService.class);
                            startService(intent);
                            DialogUtil.showToastShort(context, "从任务栏中查看下载进度！");

                            // 跳转到首页
                            intentToIndex();
                            finish();
                        }
                    }
                }
            });

            // Declining a forced update closes this screen without opening the index page;
            // declining an optional one continues to it.
            dialog_version_negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verDialog.dismiss();
                    if (!mIsUpdate) {
                        intentToIndex();
                    }
                    finish();
                }
            });
        }
        verDialog.show();
    }

    /**
     * 上传设备信息
     */
    private void uploadDeviceInfo() {
        // Only non-empty member and device values are sent, and the reply is ignored either way.
        String did = Util.getUploadServiceDeviceInfo();
        String uid = ShareUtil.getUserNumber(context);
        Map<String, String> params = new HashMap<>();
        if (!"".equals(StringUtil.convertNull(uid))) {
            params.put("member_id", uid);
        }
        if (!"".equals(StringUtil.convertNull(did))) {
            params.put("device_info", did);
        }
        // The sign is computed before method and sign are added, so it covers only the member and
        // device fields; every request below follows the same order.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.member.login_log");
        params.put("sign", sign);

        RequestManager.RequestHttpPostString(context, params, "uploadDevice", new RequestInterface() {
            @Override
            public void onRequestError(String error) {
            }

            @Override
            public void onRequestSuccess(String string) {
            }
        });
    }

    /**
     * 版本检测
     */
    private void getLatestVersion() {
        // The signature here covers an empty parameter map, since no fields are added before
        // signing.
        Map<String, String> params = new HashMap<>();
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.common.get_shop_config");
        params.put("sign", sign);

        RequestManager.RequestHttpPostString(context, params, "getversion", new RequestInterface() {
            @Override
            public void onRequestError(String error) {
                // The first failure retries once; a second failure schedules navigation after
                // M_WAIT_TIME without any update check.
                if (mFirstLoad) {
                    mFirstLoad = false;
                    getLatestVersion();
                } else {
                    handler.sendEmptyMessageDelayed(0, M_WAIT_TIME);
                }
            }

            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    // versioninfo is read as [version, forced flag, tips...]. Example: ["1.8.0",
                    // "false", "a", "b"] gives latestVersion 1.8.0, an optional update and two tip
                    // lines.
                    List<String> versionInfo = FileUtil.parseConfigJson(result, "versioninfo");
                    // Fewer than two entries means no usable version data, so the screen simply
                    // moves on after the delay.
                    if (versionInfo != null && versionInfo.size() >= 2) {
                        String latestVersion = versionInfo.get(0);// 版本号
                        boolean g = "true".equals(versionInfo.get(1)) ? true : false;// 是否强制更新
                        mIsLatestVersion = FileUtil.isAppLatestVersion(context, latestVersion);
                        // Marks the check as done, undoing the reset in initBaseView, and stores
                        // the latest version name.
                        ShareUtil.saveVersionState(context, true);
                        ShareUtil.saveVersionLatestName(context, latestVersion);
                        if (!mIsLatestVersion) {
                            // FileUtil can force the update even when the server flag is false.
                            if (FileUtil.isAppNeedForcedUpdate(context)) {
                                g = true;
                            }
                            String content = "新版本" + latestVersion + "发布了，" + (g ? "您必须升级才能继续使用！" : "推荐您升级！");
                            List<String> tips = new ArrayList<>();
                            // Entries from index 2 onward become the dialog's tip lines.
                            for (int i = 2, count = versionInfo.size(); i < count; ++i) {
                                tips.add(versionInfo.get(i));
                            }
                            showUpdateVersionDialog(g, latestVersion, content, tips);
                        } else {
                            handler.sendEmptyMessageDelayed(0, M_WAIT_TIME);
                        }
                    } else {
                        handler.sendEmptyMessageDelayed(0, M_WAIT_TIME);
                    }

                    // Theme handling runs for any accepted reply, whatever the version outcome;
                    // getIndexThemeList is called only when FileUtil reports that the theme needs
                    // changing.
                    List<String> enableTheme = FileUtil.parseConfigJson(result, "indextheme");
                    if (enableTheme != null && enableTheme.size() > 0) {
                        String theme = StringUtil.convertNull(enableTheme.get(0));
                        if (FileUtil.isAppNeedChangeThemeIcon(context, theme)) {
                            getIndexThemeList(theme);
                        }
                    }
                } else {
                    // A reply rejected by NetUtil.isReturnOk is treated like a finished check with
                    // no update.
                    handler.sendEmptyMessageDelayed(0, M_WAIT_TIME);
                }
            }
        });
    }

    /**
     * 首页通栏广告图
     */
    private void getGuanggaoImageUrl() {
        Map<String, String> params = new HashMap<>();
        // All three ad requests share this shape and differ only in position id and tag; errors
        // are ignored, and the field then stays null.
        params.put("adv_pos_id", "1156");
        params.put("limit", "6");
        params.put("type", "array");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.adv.get");
        params.put("sign", sign);

        RequestManager.RequestHttpPostString(context, params, "floorlistggurl0", new RequestInterface() {
            @Override
            public void onRequestError(String error) {

            }

            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    // The result is only used if it arrives before intentToIndex cancels this tag.
                    tonglaninfo = result;
                }
            }
        });
    }

    /**
     * 首页头部广告图
     */
    private void getGuanggaoList() {
        Map<String, String> params = new HashMap<>();
        params.put("adv_pos_id", "1060");
        params.put("limit", "6");
        params.put("type", "array");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.adv.get");
        params.put("sign", sign);

        RequestManager.RequestHttpPostString(context, params, "startguanggaolist", new RequestInterface() {
            @Override
            public void onRequestError(String error) {

            }

            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    guanggaoinfo = result;
                }
            }
        });
    }

    /**
     * 首页弹出广告
     */
    private void getLuckImageList() {
        // Fetches the popup ad at most once per day: if the stored last-shown day equals today, no
        // request is made and luckImage stays null. This screen never writes that day itself.
        String curDay = Util.getCurTimeDay2String();
        String lastDay = ShareUtil.getLatestPopupShowTime(context);
        // 当天已经显示过弹出广告
        if (curDay.equals(lastDay)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("adv_pos_id", "1166");
        params.put("limit", "6");
        params.put("type", "array");
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.adv.get");
        params.put("sign", sign);

        RequestManager.RequestHttpPostString(context, params, "luckImage", new RequestInterface() {
            @Override
            public void onRequestError(String error) {
            }

            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    luckImage = result;
                }
            }
        });
    }

    /**
     * 获取主题列表
     */
    private void getIndexThemeList(final String type) {
        Map<String, String> params = new HashMap<>();
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.common.getThemeInfo");
        params.put("sign", sign);

        RequestManager.RequestHttpPostString(context, params, "getindextheme", new RequestInterface() {
            @Override
            public void onRequestError(String error) {
            }

            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    // The parsed theme is tagged with the type from the config reply and stored as
                    // JSON, which takes precedence over the cached theme in intentToIndex.
                    IndexTheme indexTheme = FileUtil.parseIndexTheme(result);
                    if (indexTheme != null) {
                        indexTheme.setThemeType(type);
                        // ActivityStart.this is needed because the local variable shadows the
                        // field.
                        ActivityStart.this.indexTheme = IntentUtil.getParseGson().toJson(indexTheme);
                    }
                }
            }
        });
    }

    /**
     * Back presses are swallowed, so the splash cannot be left before navigation or the update
     * choice.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Delivered on the main thread; isNext continues to the index page, otherwise the screen just
     * closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEventBus(BusEvent.UpdateEvent updateEvent) {
        if (updateEvent.isNext()) {
            intentToIndex();
            finish();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Any returning result closes the splash.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending message 0 or 1 so navigation cannot fire after destruction; the
        // unregister below matches the register in initBaseView.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
    }
}
