/*
 * Shows a two-page pager, a collection page followed by a history page, under a title bar, and
 * lets each page switch into an edit mode. The title bar buttons, the back key and the fragments'
 * own finish callback all go through changeCurrentFragmentEditState, which toggles the shown
 * fragment and then redraws the title. isCurItemEditState asks the shown fragment for its adapter
 * state, and changeTitleBarState uses that answer to pick the normal or edit labels. The starting
 * page comes from the "indexPosition" intent extra.
 */
package com.example.zhubaojie.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.interfa.OptionsFinish;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterSubscriptionCollecHistoryPager;
import com.example.zhubaojie.news.fragment.FragmentCollection;
import com.example.zhubaojie.news.fragment.FragmentHistory;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class ActivitySubscriptionCollecHistory extends BaseActivity implements OptionsFinish {

    private MyTitleBar mTitleBar;
    private ViewPager mViewPager;

    private AdapterSubscriptionCollecHistoryPager mAdapter;

    /**
     * Fragments in page order: index 0 is cast to FragmentCollection and index 1 to
     * FragmentHistory elsewhere, so that order must match what the adapter returns for each
     * position.
     */
    private List<Fragment> mFragList = new ArrayList<>(2);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_subscription_collec_history);

        initBaseView();
    }

    private void initBaseView()
    {
        mTitleBar = (MyTitleBar) findViewById(R.id.acti_subscription_colle_history_title_bar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                // While the shown page is in edit mode, the left button leaves edit mode instead
                // of closing the screen; onBackPressed follows the same rule.
                if(isCurItemEditState())
                    changeCurrentFragmentEditState();
                else
                    finish();
            }

            @Override
            public void onRightViewClick(View view) {
                changeCurrentFragmentEditState();
            }
        });

        TabLayout tabLayout = (TabLayout) findViewById(R.id.acti_subscription_colle_history_tab_lay);
        mViewPager = (ViewPager) findViewById(R.id.acti_subscription_colle_history_vp);
        FragmentCollection fragCollec = FragmentCollection.getInstance();
        // Both fragments report back through optionsFinished, so finishing an operation in either
        // one toggles its edit state and refreshes the title.
        fragCollec.setFinishedListener(this);
        FragmentHistory fragHistory = FragmentHistory.getInstance();
        fragHistory.setFinishedListener(this);
        mFragList.add(fragCollec);
        mFragList.add(fragHistory);
        mAdapter = new AdapterSubscriptionCollecHistoryPager(mFragList, getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each fragment keeps its own edit state, so the title is recomputed for the page
                // just shown. For example, leaving page 0 in edit mode and swiping to a page 1
                // that is not editing shows the plain history title.
                changeTitleBarState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(mViewPager);
        // This runs after the page listener is registered, so a start on page 1 goes through
        // onPageSelected and sets that page's title. Page 0 keeps the title bar's initial text.
        int indexPosition = getIntent().getIntExtra("indexPosition", 0);
        mViewPager.setCurrentItem(indexPosition);
    }

    /**
     * Returns the shown fragment's adapter state as the edit flag. Any position other than 0 or 1
     * counts as not editing.
     */
    private boolean isCurItemEditState()
    {
        int currentItem = mViewPager.getCurrentItem();
        if(0 == currentItem) {
            FragmentCollection curFrag = (FragmentCollection) mAdapter.getItem(currentItem);
            return curFrag.getAdapterState();
        }
        else if(1 == currentItem) {
            FragmentHistory curFrag = (FragmentHistory) mAdapter.getItem(currentItem);
            return curFrag.getAdapterState();
        }
        else
        {
            return false;
        }
    }

    private void changeTitleBarState(int position) {
        // The flag is read after any toggle has already been applied, so the labels show the new
        // state. For example, tapping the right button on a normal page 0 produces the edit title
        // and the finish label.
        boolean isEdit = isCurItemEditState();
        if(0 == position)
        {
            mTitleBar.setMyTitleText(isEdit ? "编辑我的收藏" : "我的收藏");
            mTitleBar.setMyRightText(isEdit ? "完成" : "编辑");
        }
        else if(1 == position)
        {
            mTitleBar.setMyTitleText(isEdit ? "编辑阅读历史" : "阅读历史");
            mTitleBar.setMyRightText(isEdit ? "完成" : "编辑");
        }
    }

    /**
     * The fragment is toggled first, and only then is the title redrawn, because
     * changeTitleBarState reads the fragment's state to choose its labels.
     */
    private void changeCurrentFragmentEditState() {
        int currentItem = mViewPager.getCurrentItem();
        if(2 == currentItem)
            return;
        else if(0 == currentItem)
        {
            FragmentCollection curFrag = (FragmentCollection) mAdapter.getItem(currentItem);
            curFrag.changeEditState();
        }
        else if(1 == currentItem)
        {
            FragmentHistory curFrag = (FragmentHistory) mAdapter.getItem(currentItem);
            curFrag.changeEditState();
        }

        changeTitleBarState(currentItem);
    }

    @Override
    public void optionsFinished() {
        changeCurrentFragmentEditState();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the Umeng share SDK so that share flows started from the
        // fragments can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if(isCurItemEditState())
            changeCurrentFragmentEditState();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }
}
