/*
 * Wraps a FramNews, added as a plain child view of the content layout rather than as a fragment,
 * and ties its display and the Umeng analytics session to the activity's resume and pause.
 */
package com.example.zhubaojie.mall.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.fra.news.FramNews;
import com.umeng.analytics.MobclickAgent;

public class ActivityNews extends BaseActivity {

    private FramNews mFramNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        initBaseView();
    }

    private void initBaseView() {
        mFramNews = FramNews.newInstance(ActivityNews.this, false);

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.acti_news_content_lay);

        frameLayout.addView(mFramNews);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //统计数据
        MobclickAgent.onResume(ActivityNews.this);

        if (mFramNews != null) {
            // This call pairs with stopDisplay in onPause, just as MobclickAgent.onResume pairs
            // with MobclickAgent.onPause for session statistics.
            mFramNews.updateDisplay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        //统计数据
        MobclickAgent.onPause(ActivityNews.this);

        if (mFramNews != null) {
            mFramNews.stopDisplay();
        }
    }
}
