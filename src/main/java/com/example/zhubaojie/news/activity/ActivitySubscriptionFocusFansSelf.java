/*
 * Shows the current user's own lists in three tabs: two FragmentSubscriptionFocusFansSelf pages,
 * created with true and then false, followed by a visitor page. The tab to open comes from the
 * "indexPosition" intent extra.
 */
package com.example.zhubaojie.news.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.lib.common.base.BaseActivity;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterSubscriptionFocusFansSelfPager;
import com.example.zhubaojie.news.fragment.FragmentSubscriptionFocusFansSelf;
import com.example.zhubaojie.news.fragment.FragmentSubscriptionVisitor;

import java.util.ArrayList;
import java.util.List;

public class ActivitySubscriptionFocusFansSelf extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_subscription_focus_fans_self);

        initBaseView();
    }

    private void initBaseView() {
        ((ImageView) findViewById(R.id.acti_subscription_focus_fans_self_back_iv)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.acti_subscription_focus_fans_self_tab_lay);
        ViewPager viewPager = (ViewPager) findViewById(R.id.acti_subscription_focus_fans_self_vp);

        // The list order fixes the tab order, so "indexPosition" 0, 1 and 2 select these three
        // fragments in the order they are added.
        List<Fragment> listFrag = new ArrayList<>(3);
        listFrag.add(FragmentSubscriptionFocusFansSelf.getInstance(true));
        listFrag.add(FragmentSubscriptionFocusFansSelf.getInstance(false));
        listFrag.add(new FragmentSubscriptionVisitor());

        AdapterSubscriptionFocusFansSelfPager adapter = new AdapterSubscriptionFocusFansSelfPager(listFrag, getSupportFragmentManager());

        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);

        int indexPosition = getIntent().getIntExtra("indexPosition", 0);
        // With no extra, the value is 0 and the first tab opens.
        viewPager.setCurrentItem(indexPosition);
    }

}
