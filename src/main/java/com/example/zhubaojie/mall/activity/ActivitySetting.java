/*
 * Settings screen that persists the push-message switch, measures and clears caches, logs out, and
 * opens the feedback, contact, about, service-terms and privacy pages. The cache size is computed
 * off the UI thread by GetCacheTask when the screen opens. A clear runs ClearTask, which then
 * starts a fresh GetCacheTask; that task's onPostExecute hides the loading dialog and shows the
 * new size. One ViewClickListener class dispatches every click by view id.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib.common.request.Define;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.PermissionUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.ixlera.customer.util.BusEvent;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.ShareUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;

public class ActivitySetting extends BaseActivity {
    private MyTitleBar mTitleBar;
    private Activity context;
    private TextView mCacheSizeTv;
    /**
     * Loading dialog shown before a clear starts; it is hidden only by the GetCacheTask that
     * ClearTask starts when it finishes.
     */
    private Dialog mDialog;
    /**
     * Last measured image-cache size; it starts at 0 and keeps its previous value whenever the
     * permission check in GetCacheTask fails.
     */
    private long mImageCacheSize = 0;
    private SwitchCompat mMessageSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initBaseView();
    }

    private void initBaseView() {
        context = this;
        mDialog = DialogUtil.createLoadingDialog(context);
        mTitleBar = (MyTitleBar) findViewById(R.id.acti_setting_titlebar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {

            }
        });
        LinearLayout clearCacheLay = (LinearLayout) findViewById(R.id.acti_setting_clearcache_lay);
        TextView exitLogin = (TextView) findViewById(R.id.acti_setting_exit);
        TextView about = (TextView) findViewById(R.id.acti_setting_about);
        mCacheSizeTv = (TextView) findViewById(R.id.acti_setting_cachesize_tv);
        TextView fankui = (TextView) findViewById(R.id.acti_setting_fankui);
        TextView kefu = (TextView) findViewById(R.id.acti_setting_kefu);
        mMessageSwitch = (SwitchCompat) findViewById(R.id.acti_setting_message_switch);
        mMessageSwitch.setThumbDrawable(getResources().getDrawable(R.drawable.switch_thumb));
        mMessageSwitch.setTrackResource(R.drawable.switch_track);
        boolean isMsgEnable = ShareUtil.getPushMessageEnable(context);
        // Restores the saved state before the listener is attached, so this initial setChecked
        // neither saves nor posts an event.
        mMessageSwitch.setChecked(isMsgEnable);
        mMessageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ShareUtil.setPushMessageEnable(context, isChecked);
                // Turning the switch off also posts EventMessageBroadClear on the default
                // EventBus; turning it on only saves the flag.
                if (!isChecked) {
                    EventBus.getDefault().post(new BusEvent.EventMessageBroadClear());
                }
            }
        });
        //register click listeners
        clearCacheLay.setOnClickListener(new ViewClickListener());
        exitLogin.setOnClickListener(new ViewClickListener());
        about.setOnClickListener(new ViewClickListener());
        fankui.setOnClickListener(new ViewClickListener());
        kefu.setOnClickListener(new ViewClickListener());
        TextView secTV = (TextView) findViewById(R.id.act_set_sev_tip_tv);
        TextView secTip = (TextView) findViewById(R.id.act_set_sec_tip_tv);
        secTV.setOnClickListener(new ViewClickListener());
        secTip.setOnClickListener(new ViewClickListener());
        secTV.setText("《服务协议》");
        secTip.setText("《隐私政策》");
        // First size count on screen open; the dialog was not shown here, and hideProgress runs on
        // it anyway in onPostExecute.
        GetCacheTask getCacheTask = new GetCacheTask();
        getCacheTask.execute();
    }

    /**
     * Each view gets its own stateless instance; ids not matched below do nothing.
     */
    private class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.acti_setting_exit) {
                exitLogin();
            } else if (id == R.id.acti_setting_fankui) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityFeedBack.class);
                startActivity(intent);
            } else if (id == R.id.acti_setting_kefu) {
                Intent intent2 = new Intent();
                intent2.setClass(context, ActivityConnectionUs.class);
                startActivity(intent2);
            } else if (id == R.id.acti_setting_about) {
                aboutApplica();
            } else if (id == R.id.acti_setting_clearcache_lay) {
                // Clearing also overwrites the stored latest popup show time before the dialog
                // appears and ClearTask starts.
                ShareUtils.saveLatestPopupShowTime(context, "");
                DialogUtil.showProgressDialog(mDialog);
                ClearTask clearTask = new ClearTask();
                clearTask.execute();
            } else if (id == R.id.act_set_sev_tip_tv) {
                IntentUtil.toRegistTipsIntent(true, Define.REGIST_TIP_SERVICE);
            } else if (id == R.id.act_set_sec_tip_tv) {
                IntentUtil.toRegistTipsIntent(true, Define.REGIST_TIP_PRIVACY);
            }
        }
    }

    /**
     * @Description: 退出登录
     */
    private void exitLogin() {
        // Local user data is cleared first, then analytics sign-off, then the IM connect state and
        // token are reset before the RongIM logout. The login screen opens and this activity
        // finishes last.
        ShareUtils.clearUserInfo(context);
        MobclickAgent.onProfileSignOff();
        ShareUtil.saveRongIMConnectState(false);
        ShareUtil.saveRongIMToken("");
        RongIM.getInstance().logout();
        IntentUtil.intentToLogin(context);
        finish();
    }

    /**
     * @Description: 关于页面
     */
    private void aboutApplica() {
        Intent intent = new Intent();
        intent.setClass(context, ActivityAbout.class);
        startActivity(intent);
    }

    private class GetCacheTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                long extCacheSize = 0;
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    extCacheSize = CacheUtil.getFolderSize(getExternalCacheDir());
                }
                long intCacheSize = CacheUtil.getFolderSize(getCacheDir());
                // The image cache is measured only with read/write permission; otherwise the sum
                // reuses the earlier mImageCacheSize value.
                if (PermissionUtil.isAppHasReadWritePermission(context))
                    mImageCacheSize = CacheUtil.getInstance().getGlideImageCacheSize();
                long totalCache = extCacheSize + intCacheSize + mImageCacheSize;
                return CacheUtil.getFormatSize(totalCache);
            } catch (Exception e) {
                e.printStackTrace();
                return "0KB";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            DialogUtil.hideProgress(mDialog);
            mCacheSizeTv.setText(result);
        }
    }

    private class ClearTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Image, icon and app caches are cleared off the UI thread, in this order.
            CacheUtil.getInstance().clearImageAllCache();
            CacheUtil.clearIconImageCatch();
            CacheUtil.clearAppCache();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Back on the UI thread, the saved theme type is reset and a new GetCacheTask
            // recomputes the size, which also hides the loading dialog.
            ShareUtils.saveThemeType(context, "");
            GetCacheTask getCacheTask = new GetCacheTask();
            getCacheTask.execute();
        }
    }
}
