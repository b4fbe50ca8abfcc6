/*
 * Shows the share screen reached after a group-buy finishes and sends one prepared web link to
 * WeChat, WeChat Moments, QQ or QZone. Each share row and the "more" text use a ViewClickListener
 * that dispatches on the tapped view's id. The more action opens ActivityPintuanAllList and closes
 * this screen, while the share rows call toSharePintuan with a platform. toSharePintuan builds the
 * UMWeb from the launching intent's extras on the first tap, caches it, and passes it to a new
 * ShareAction each time. onActivityResult forwards results to UMShareAPI so the share SDK can
 * complete and report back to umShareListener.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ImageFactory;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**拼团完成后的分享页面*/
public class ActivityPintuanFinish extends com.example.lib.common.base.BaseActivity {

    /**
     * Set to this activity in initBaseView; the toast and every ShareAction read it, so it must be
     * assigned before any click can arrive.
     */
    private Activity context;
    /**
     * One listener for every share from this screen; only a successful result shows a toast, and
     * start, error and cancel do nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            DialogUtil.showToastShort(context,"分享成功!");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            //分享失败的回调
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };
    /**
     * Null until the first share tap, then kept, so the intent extras are read once and later taps
     * on any platform reuse the same link, title, description and thumbnail.
     */
    private UMWeb umWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pintuan_finish);

        initBaseView();
    }

    private void initBaseView() {

        // Assigned before the click listeners are attached, which ensures context is set by the
        // time any tap is handled.
        context = this;

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_pintuan_finish_titlebar);

        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                finish();
            }

            @Override
            public void onRightViewClick(View v) {

            }
        });

        LinearLayout weixinLay = (LinearLayout) findViewById(R.id.pintuan_finish_share_wx_friend_lay);
        LinearLayout weixinQuanLay = (LinearLayout) findViewById(R.id.pintuan_finish_share_wx_quan_lay);
        LinearLayout qqLay = (LinearLayout) findViewById(R.id.pintuan_finish_share_qq_friend_lay);
        LinearLayout qqQuanLay = (LinearLayout) findViewById(R.id.pintuan_finish_share_qq_quan_lay);

        TextView moreTv = (TextView) findViewById(R.id.acti_pintuan_finish_more_tv);
        // The listener keeps no state and decides the action by view id alone, so each view can
        // get its own instance.
        moreTv.setOnClickListener(new ViewClickListener());

        qqQuanLay.setOnClickListener(new ViewClickListener());
        qqLay.setOnClickListener(new ViewClickListener());
        weixinQuanLay.setOnClickListener(new ViewClickListener());
        weixinLay.setOnClickListener(new ViewClickListener());

    }

    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (R.id.acti_pintuan_finish_more_tv == id) {
                Intent intent = new Intent();
                intent.setClass(context, ActivityPintuanAllList.class);
                startActivity(intent);

                // Closing this screen after launching the list means pressing back from the list
                // does not return here.
                finish();
            }else if (R.id.pintuan_finish_share_wx_friend_lay == id) {
                toSharePintuan(SHARE_MEDIA.WEIXIN);

            }else if (R.id.pintuan_finish_share_wx_quan_lay == id) {
                toSharePintuan(SHARE_MEDIA.WEIXIN_CIRCLE);

            }else if (R.id.pintuan_finish_share_qq_friend_lay == id) {
                toSharePintuan(SHARE_MEDIA.QQ);

            }else if (R.id.pintuan_finish_share_qq_quan_lay == id) {
                toSharePintuan(SHARE_MEDIA.QZONE);

            }
        }
    }

    private void toSharePintuan(SHARE_MEDIA share_media) {
        // Cache check: the extras are read and the media object is built only while umWeb is still
        // null.
        if (umWeb == null) {
            String shareUrl = getIntent().getStringExtra("shareUrl");
            String shareTitle = getIntent().getStringExtra("shareTitle");
            String shareDesc = getIntent().getStringExtra("shareDesc");
            String shareImage = getIntent().getStringExtra("shareThumb");
            // The shareThumb extra goes through ImageFactory.getShareImageUrl before it is wrapped
            // as the thumbnail image.
            UMImage umImage = new UMImage(context, ImageFactory.getShareImageUrl(shareImage));

            umWeb = new UMWeb(shareUrl);
            umWeb.setTitle(StringUtil.convertNull(shareTitle));
            umWeb.setDescription(StringUtil.convertNull(shareDesc));
            umWeb.setThumb(umImage);
        }

        // A fresh ShareAction is built for each tap, with only the platform differing; the cached
        // umWeb is the shared content.
        new ShareAction(context)
                .setPlatform(share_media)
                .setCallback(umShareListener)
                .withMedia(umWeb)
                .share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs these results to finish shares that come back through an activity
        // result and to call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
