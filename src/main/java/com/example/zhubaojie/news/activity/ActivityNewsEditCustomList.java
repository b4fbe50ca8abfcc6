/*
 * Shows a subscription list screen whose content is a FragmentNewsCustom created for the
 * TYPE_CUSTOM_OTHER_LIST type, and turns that fragment's share requests into Umeng shares. The
 * activity registers on the default EventBus in initBaseView and unregisters in onDestroy. A
 * NewsListShareEvent of the matching type opens the share board, and picking a platform builds a
 * web link with title, description and thumbnail and shares it. Activity results are passed on to
 * UMShareAPI so Umeng share flows can finish.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.fragment.FragmentNewsCustom;
import com.example.lib.common.util.ConfigUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.news.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订阅列表页面
 */

public class ActivityNewsEditCustomList extends BaseActivity {

    /**
     * Set to this activity in initBaseView; the anonymous listeners use it to build UMImage and
     * ShareAction instances.
     */
    private Activity context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_news_eidt_custom);
        initBaseView();
    }

    /**
     * 初始化基本控件
     */
    private void initBaseView() {
        context = this;
        // Registration happens before the fragment is added, so share events the fragment posts
        // reach shareNewsCustomEventBus; onDestroy undoes it.
        EventBus.getDefault().register(this);
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_news_edit_custom_title_bar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                //返回
                finish();
            }

            @Override
            public void onRightViewClick(View view) {

            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // The fragment is created with the same type constant that the event handler filters on,
        // so events posted with other types are ignored here.
        fragmentTransaction.replace(R.id.acti_news_edit_custom_content_lay, FragmentNewsCustom.newInstance(BusEvent.NewsListShareEvent.TYPE_CUSTOM_OTHER_LIST));
        fragmentTransaction.commit();
    }

    /**
     * 接收Event并处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareNewsCustomEventBus(BusEvent.NewsListShareEvent event) {
        if (event != null) {
            // Only events tagged TYPE_CUSTOM_OTHER_LIST trigger the share board; a null event is
            // dropped.
            if (BusEvent.NewsListShareEvent.TYPE_CUSTOM_OTHER_LIST == event.getType()) {
                showShare(event.getTitle(), event.getContent(), event.getImageUrl(), event.getShareUrl());
            }
        }
    }

    /**
     * 分享
     */
    private void showShare(final String title, final String content, final String imageUrl, final String shareUrl) {
        // Runs only after the user taps a platform on the board opened below; the actual share is
        // built here.
        ShareBoardlistener listener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                //分享的图片
                UMImage image;
                // An empty image URL after StringUtil.convertNull falls back to a bundled launcher
                // icon, chosen by comparing the running application id with the news app's id.
                if ("".equals(StringUtil.convertNull(imageUrl))) {
                    if (ConfigUtil.APPLICATION_ID_NEWS.equals(IntentUtil.getMyApplicationId())) {
                        //使用各个应用的logo
                        image = new UMImage(context, R.drawable.ic_launcher_news);
                    } else {
                        image = new UMImage(context, R.drawable.ic_launcher);
                    }
                } else {
                    image = new UMImage(context, imageUrl);
                }
                //分享的标题
                String title2 = title;
                //分享的内容
                String text = content;
                // Title and content fill in for each other: title "" with content "abc" gives
                // "abc" for both, while both empty stay empty; only "" is checked, not null.
                if ("".equals(title2) && !"".equals(text)) {
                    title2 = text;
                }
                if ("".equals(text) && !"".equals(title2)) {
                    text = title2;
                }
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(title2);//标题
                web.setDescription(text);//描述
                web.setThumb(image);  //缩略图
                // A second ShareAction shares straight to the chosen platform, reusing the same
                // result callback as the board.
                new ShareAction(context).setPlatform(share_media).setCallback(umShareListener).withMedia(web).share();
            }
        };
        // This ShareAction only opens the share board with the configured platform list; nothing
        // is shared until the board listener fires.
        new ShareAction(context)
                .setDisplayList(IntentUtil.DISPLAYLIST)
                .setCallback(umShareListener)
                .setShareboardclickCallback(listener)
                .open(IntentUtil.getShareConfig());
    }

    /**
     * Every callback is empty, so the outcome of a share is not acted on.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            //分享成功的回调
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            //分享取消的回调
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Umeng receives the result too, since platform share and login screens report back
        // through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initBaseView so the destroyed activity stops receiving
        // share events.
        EventBus.getDefault().unregister(this);
    }
}
