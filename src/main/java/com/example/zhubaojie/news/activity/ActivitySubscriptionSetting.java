/*
 * Lets the user pick the news body text size from four radio buttons. On start the saved size
 * checks the matching button. Each later change saves the size paired with the newly checked
 * button.
 */
package com.example.zhubaojie.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.news.R;

/**
 * 订阅号设置：资讯正文字号
 */
public class ActivitySubscriptionSetting extends BaseActivity {

    /**
     * Parallel to SIZES. The button at index i stands for the size at index i, so both arrays must
     * keep the same length and order.
     */
    private static final int[] SIZE_IDS = {R.id.acti_subs_setting_size_small_rb, R.id.acti_subs_setting_size_middle_rb,
            R.id.acti_subs_setting_size_big_rb, R.id.acti_subs_setting_size_biger_rb};
    private static final int[] SIZES = {ShareUtil.NEWS_TEXT_SIZE_SMALL, ShareUtil.NEWS_TEXT_SIZE_MIDDLE,
            ShareUtil.NEWS_TEXT_SIZE_BIG, ShareUtil.NEWS_TEXT_SIZE_BIGER};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_subscription_setting);

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_subs_setting_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });
        RadioGroup sizeRg = (RadioGroup) findViewById(R.id.acti_subs_setting_size_rg);
        int curSize = ShareUtil.getNewsTextSize(this);
        // If the saved size matches no entry, no button is checked.
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i] == curSize) {
                sizeRg.check(SIZE_IDS[i]);
            }
        }
        // The listener is attached after the initial check, so restoring the saved choice does not
        // save it again.
        sizeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button back to its size by index. An id not in SIZE_IDS saves
                // nothing.
                for (int i = 0; i < SIZE_IDS.length; i++) {
                    if (SIZE_IDS[i] == checkedId) {
                        ShareUtil.saveDefaultNewsTextSize(ActivitySubscriptionSetting.this, SIZES[i]);
                    }
                }
            }
        });
    }
}
