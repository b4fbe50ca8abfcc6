package com.example.zhubaojie.appli;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.example.lib.common.activity.ActivityShowWebAndJs;
import com.example.lib.common.activity.ActivityUserInfo;
import com.example.lib.common.util.ConfigUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.ixlera.customer.util.ConnectionUtil;
import com.example.zhubaojie.mall.activity.ActivityBaokuan;
import com.example.zhubaojie.mall.activity.ActivityBuilding;
import com.example.zhubaojie.mall.activity.ActivityGoodDetails;
import com.example.zhubaojie.mall.activity.ActivityGoodList;
import com.example.zhubaojie.mall.activity.ActivityMessageList;
import com.example.zhubaojie.mall.activity.ActivityMiaosha;
import com.example.zhubaojie.mall.activity.ActivityPinpaijie;
import com.example.zhubaojie.mall.activity.ActivityStoreDetails;
import com.example.zhubaojie.mall.activity.MainActivity;
import com.example.zhubaojie.news.activity.ActivityHeadLineEditDocument;
import com.example.zhubaojie.news.activity.ActivityHeadLineEditVideo;
import com.example.zhubaojie.news.activity.ActivityNewsAllDiscoveryList;
import com.example.zhubaojie.news.activity.ActivityNewsDetails;
import com.example.zhubaojie.news.activity.ActivityNewsDetailsCustom;
import com.example.zhubaojie.news.activity.ActivityNewsDetailsHeadLine;
import com.example.zhubaojie.news.activity.ActivityNewsDetailsHeadLineVideo;
import com.example.zhubaojie.news.activity.ActivityNewsDetailsPicture;
import com.example.zhubaojie.news.activity.ActivityNewsDetailsVideo;
import com.example.zhubaojie.news.activity.ActivityNewsEdit;
import com.example.zhubaojie.news.activity.ActivityNewsListCustom;
import com.example.zhubaojie.news.activity.ActivityNewsSearch;
import com.example.zhubaojie.news.activity.ActivityGoldPrice;
import com.example.zhubaojie.news.activity.ActivityShowNewsImage;
import com.example.zhubaojie.news.activity.ActivitySubscription;
import com.example.zhubaojie.news.activity.ActivitySubscriptionSelfCenter;
import com.example.zhubaojie.news.activity.ActivityVideoRecord;
import com.example.ixlera.router.Router;
import com.example.ixlera.router.RouterInitializer;
import com.ixlera.login.ui.activity.ActivityFindPass;
import com.ixlera.login.ui.activity.ActivityLogin;

import java.util.Map;

public class MyApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate, so it is null until the application object has been created;
     * getInstance() just returns it.
     */
    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so anything called below that uses getInstance() sees this object rather than
        // null.
        instance = this;
        IntentUtil.init(getApplication(), ConfigUtil.APPLICATION_ID);
        // The router is set up on every launch, including the first install, unlike the SDKs
        // below.
        initRouter();
        Log.d("pull", "chushihua******" + ShareUtil.isFirstInstall(this));
        // initSDK is public and is not run here on the first install. On that launch the crash
        // handler, Umeng and RongIM stay uninitialised unless something else calls it.
        if (!ShareUtil.isFirstInstall(this)) {
            Log.d("pull", "chushihua******");
            initSDK();
        }
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Umeng setup goes through IntentUtil, the crash handler takes over uncaught exceptions, and
     * RongIM is started with the application context.
     */
    public void initSDK() {
        IntentUtil.initUmeng();
        initCrashHandler();
        initJPush();
        ConnectionUtil.initRongIM(getApplication());
    }

    private void initJPush() {

    }

    private void initCrashHandler() {
        // Installs the singleton as the default uncaught-exception handler, saving the one already
        // present.
        CrashHandler.getInstance().init();
    }

    private void initRouter() {
        // The scheme passed here is zjb, the same prefix that every key registered below starts
        // with.
        Router.init("zjb");
        // The initializer fills a map from URI string to activity class. Keys are stored exactly
        // as written, including mixed case such as messageLIST, and a repeated key would replace
        // the earlier entry because Map.put overwrites.
        Router.register(new RouterInitializer() {
            @Override
            public void init(Map<String, Class<? extends Activity>> map) {
                //登录
                map.put("zjb://login/activity/login", ActivityLogin.class);
                map.put("zjb://login/activity/findpass", ActivityFindPass.class);
                //商城
                map.put("zjb://mall/activity/buildState", ActivityBuilding.class);
                map.put("zjb://mall/activity/baokuan", ActivityBaokuan.class);
                map.put("zjb://mall/activity/miaosha", ActivityMiaosha.class);
                map.put("zjb://mall/activity/pinpaijie", ActivityPinpaijie.class);
                map.put("zjb://mall/activity/index", MainActivity.class);
                map.put("zjb://mall/activity/goodList", ActivityGoodList.class);
                map.put("zjb://mall/activity/goodDetails", ActivityGoodDetails.class);
                map.put("zjb://mall/activity/storeIndex", ActivityStoreDetails.class);
                map.put("zjb://mall/activity/showWeb", ActivityShowWebAndJs.class);
                map.put("zjb://mall/activity/userInfo", ActivityUserInfo.class);
                map.put("zjb://mall/activity/messageLIST", ActivityMessageList.class);
                //资讯新闻
                map.put("zjb://news/activity/newsSearch", ActivityNewsSearch.class);
                map.put("zjb://news/activity/pictureDetails", ActivityNewsDetailsPicture.class);
                map.put("zjb://news/activity/newsDetailsVideo", ActivityNewsDetailsVideo.class);
                map.put("zjb://news/activity/newsDetailsCustom", ActivityNewsDetailsCustom.class);
                map.put("zjb://news/activity/newsDetails", ActivityNewsDetails.class);
                map.put("zjb://news/activity/editBaoliao", ActivityNewsEdit.class);
                map.put("zjb://news/activity/headLineEditDocument", ActivityHeadLineEditDocument.class);
                map.put("zjb://news/activity/baoliaoList", ActivityNewsListCustom.class);
                map.put("zjb://news/activity/subsSelfCenter", ActivitySubscriptionSelfCenter.class);
                map.put("zjb://news/activity/subsCenter", ActivitySubscription.class);
                map.put("zjb://news/activity/allCategoryList", ActivityNewsAllDiscoveryList.class);
                map.put("zjb://news/activity/showNewsImageList", ActivityShowNewsImage.class);
                map.put("zjb://news/activity/headLineDetails", ActivityNewsDetailsHeadLine.class);
                map.put("zjb://news/activity/headLineDetailsVideo", ActivityNewsDetailsHeadLineVideo.class);
                map.put("zjb://news/activity/headLineEditVideo", ActivityHeadLineEditVideo.class);
                map.put("zjb://news/activity/videoRecord", ActivityVideoRecord.class);
                map.put("zjb://news/activity/newsGoldPrice", ActivityGoldPrice.class);

            }
        });
    }

    /**
     * Returns the application context, which IntentUtil.init and ConnectionUtil.initRongIM receive
     * above.
     */
    public Context getApplication() {
        return getApplicationContext();
    }
}
