/*
 * Sets up a tabbed pager whose pages come from MyQuanPagerAdapter, with tabs in fixed mode, and
 * the title bar's left button closes the screen.
 */
package com.example.zhubaojie.mall.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.MyQuanPagerAdapter;

public class ActivityMyQuan extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quan);
        initBaseView();

    }

    private void initBaseView() {
        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_quan_titlebar);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.acti_quan_tab_lay);
        ViewPager viewPager = (ViewPager) findViewById(R.id.acti_quan_vp);

        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                ActivityMyQuan.this.finish();
            }

            @Override
            public void onRightViewClick(View v) {

            }
        });

        MyQuanPagerAdapter myQuanPagerAdapter = new MyQuanPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myQuanPagerAdapter);

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds the tabs from the adapter's pages and keeps tab selection and
        // paging in step, so the tab count follows the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }
}
