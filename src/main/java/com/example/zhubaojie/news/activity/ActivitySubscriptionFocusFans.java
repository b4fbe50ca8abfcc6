/*
 * Shows another member's two lists in tabs, built from the "newsmemberid" intent extra. If that id
 * is missing, the screen shows a notice and closes instead. The "isfocused" extra chooses the
 * opening tab.
 */
package com.example.zhubaojie.news.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.util.DialogUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterSubscriptionFocusFansPager;
import com.example.zhubaojie.news.fragment.FragmentSubscriptionFocusFans;

import java.util.ArrayList;
import java.util.List;

public class ActivitySubscriptionFocusFans extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_subscription_focus_fans);

        initBaseView();
    }

    private void initBaseView() {
        String otherMemberId = getIntent().getStringExtra("newsmemberid");
        // With no member id, the dialog closes the activity when confirmed. The early return
        // leaves the back button, tabs and pager unset.
        if(otherMemberId == null) {
            DialogUtil.showCustomViewDialog(
                    this,
                    "温馨提示！",
                    "没有该用户信息！",
                    null,
                    "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            return;
        }

        ((ImageView) findViewById(R.id.acti_subscription_focus_fans_back_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.acti_subscription_focus_fans_tab_lay);
        ViewPager viewPager = (ViewPager) findViewById(R.id.acti_subscription_focus_fans_vp);

        List<Fragment> listFrag = new ArrayList<>(2);
        // The same fragment class backs both tabs: the flag is true for the first tab and false
        // for the second, and both receive the same member id.
        listFrag.add(FragmentSubscriptionFocusFans.getInstance(otherMemberId, true));
        listFrag.add(FragmentSubscriptionFocusFans.getInstance(otherMemberId, false));
        AdapterSubscriptionFocusFansPager adapter = new AdapterSubscriptionFocusFansPager(listFrag, getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        // The extra defaults to true, which keeps the first tab. Only an explicit false moves the
        // pager to the second tab.
        boolean isFocused = getIntent().getBooleanExtra("isfocused", true);
        if(!isFocused)
            viewPager.setCurrentItem(1);
    }
}
