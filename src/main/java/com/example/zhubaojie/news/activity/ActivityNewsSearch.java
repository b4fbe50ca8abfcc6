/*
 * Provides a news search screen in which a text box switches between a stored search-history panel
 * and a results panel holding five pager pages. Typing into or clearing the box shows the history
 * again, while tapping search or a history entry hides the history, gives the trimmed query to all
 * five page fragments and asks only the visible page to load. History is read and written through
 * ShareUtil, and the history adapter is built once around a list that is then only changed in
 * place. When the intent extra "searchfrom" equals "searchFromDiscovery", history is never shown,
 * loaded or saved, and the pager opens on the fifth page. The code relies on mFragmentList order:
 * indices 0 to 3 are cast to FragmentNewsSearch and index 4 to FragmentNewsSearchDiscovery.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib.common.adapter.RvGridManagerItemDecoration;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterNewsSearchContentPager;
import com.example.zhubaojie.news.adapter.AdapterNewsSearchHistory;
import com.example.zhubaojie.news.fragment.FragmentNewsSearch;
import com.example.zhubaojie.news.fragment.FragmentNewsSearchDiscovery;

import java.util.ArrayList;
import java.util.List;

public class ActivityNewsSearch extends BaseActivity {

    private Activity context;
    private EditText mSearchEdit;
    private ImageView mClearContentIv;
    private TextView mSearchTv;
    private LinearLayout mHistoryLay;
    private RecyclerView mHistoryRv;
    private LinearLayout mContentLay;
    private ImageView mEditHistoryIv;
    private TextView mEditFinishTv;
    private TabLayout mContentTab;
    private ViewPager mContentVp;

    /**
     * The order is fixed by initViewPager, and getSearchNewsList casts by index, so adding or
     * moving a page also means changing its loop bound of 4 and the index 4 it uses for the
     * discovery page.
     */
    private List<Fragment> mFragmentList = new ArrayList<>(5);   // pager的数据源
    private AdapterNewsSearchHistory mHistoryAdapter;   // 搜索历史的适配器
    /**
     * The history adapter keeps this same list object, so it must only be changed in place (clear,
     * addAll, remove) and never reassigned.
     */
    private List<String> mSearchHistoryList = new ArrayList<>(); // 搜索历史的数据源
    /**
     * Read once in initBaseView; when true, every history step below returns early or is skipped.
     */
    private boolean mIsFromDiscovery = false; // 是否从发现页面跳转过来的搜索请求


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_news_search);
        initBaseView();
    }

    private void initBaseView() {
        this.context = this;
        // Calling equals on the literal means a missing extra (null) simply gives normal mode
        // instead of throwing.
        mIsFromDiscovery = "searchFromDiscovery".equals(getIntent().getStringExtra("searchfrom"));
        ImageView backIv = (ImageView) findViewById(R.id.acti_news_search_back_iv);
        mSearchEdit = (EditText) findViewById(R.id.acti_news_search_search_ev);
        mClearContentIv = (ImageView) findViewById(R.id.acti_news_search_search_ev_delete_iv);
        mSearchTv = (TextView) findViewById(R.id.acti_news_search_search_tv);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The visibility checks make this run only when the text changes between empty and
                // non-empty, not on every keystroke: typing "ab" acts once, at "a". Both changes
                // call changeContentAndHistoryVisible(true), so editing a query after a search
                // hides the results until search is pressed again.
                if (!"".equals(s.toString())) {
                    if (mClearContentIv.getVisibility() != View.VISIBLE) {
                        mClearContentIv.setVisibility(View.VISIBLE);
                        mSearchTv.setTextColor(getResources().getColor(R.color.color_lakerblue));
                        changeContentAndHistoryVisible(true);
                    }
                } else {
                    if (mClearContentIv.getVisibility() != View.GONE) {
                        mClearContentIv.setVisibility(View.GONE);
                        mSearchTv.setTextColor(getResources().getColor(R.color.color_lightgrey_textcolor));
                        changeContentAndHistoryVisible(true);
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mHistoryLay = (LinearLayout) findViewById(R.id.acti_news_search_history_lay);
        mHistoryRv = (RecyclerView) findViewById(R.id.acti_news_search_history_rv);
        mEditHistoryIv = (ImageView) findViewById(R.id.acti_news_search_history_delete_iv);
        mEditFinishTv = (TextView) findViewById(R.id.acti_news_search_history_delete_finish_tv);
        mContentLay = (LinearLayout) findViewById(R.id.acti_news_search_content_lay);
        mContentTab = (TabLayout) findViewById(R.id.acti_news_search_content_tab);
        mContentVp = (ViewPager) findViewById(R.id.acti_news_search_content_vp);

        // Each view gets its own listener instance; they share no state and branch on the view id.
        backIv.setOnClickListener(new ViewClickListener());
        mClearContentIv.setOnClickListener(new ViewClickListener());
        mSearchTv.setOnClickListener(new ViewClickListener());
        mEditHistoryIv.setOnClickListener(new ViewClickListener());
        mEditFinishTv.setOnClickListener(new ViewClickListener());

        // No code in this class makes the history panel visible in discovery mode.
        if (!mIsFromDiscovery) {
            mHistoryLay.setVisibility(View.VISIBLE);
        }
        // This must run before any search, because getSearchNewsList reads mFragmentList by index.
        // getHistoryList runs after it and builds the history adapter in normal mode.
        initViewPager();
        getHistoryList();
    }

    private void initViewPager() {
        mContentTab.setupWithViewPager(mContentVp);
        mContentTab.setTabMode(TabLayout.MODE_SCROLLABLE);

        // 前四页为各类资讯搜索，第五页为发现搜索
        mFragmentList.add(FragmentNewsSearch.getInstance(0));
        mFragmentList.add(FragmentNewsSearch.getInstance(1));
        mFragmentList.add(FragmentNewsSearch.getInstance(2));
        mFragmentList.add(FragmentNewsSearch.getInstance(3));
        mFragmentList.add(new FragmentNewsSearchDiscovery());
        AdapterNewsSearchContentPager pagerAdapter = new AdapterNewsSearchContentPager(mFragmentList, getSupportFragmentManager());
        mContentVp.setAdapter(pagerAdapter);

        if (mIsFromDiscovery) {
            // Index 4 is the FragmentNewsSearchDiscovery added last above.
            mContentVp.setCurrentItem(4);
        }

    }

    /**
     * true reloads and shows the history (normal mode only) and hides the results; false hides the
     * history, shows the results panel and only then runs getSearchNewsList, which may still stop
     * on an empty query.
     */
    private void changeContentAndHistoryVisible(boolean isHistory) {
        if (isHistory) {
            if (!mIsFromDiscovery) {
                getHistoryList();
                mHistoryLay.setVisibility(View.VISIBLE);
            }
            mContentLay.setVisibility(View.GONE);
        } else {
            if (!mIsFromDiscovery) {
                mHistoryLay.setVisibility(View.GONE);
            }
            mContentLay.setVisibility(View.VISIBLE);
            getSearchNewsList();
        }
    }

    /**
     * The first call sets up the two-column grid, the divider and the adapter; later calls only
     * refresh it. This works because the adapter holds mSearchHistoryList itself.
     */
    private void notifyHistoryAdapter() {
        if (mHistoryAdapter == null) {
            mHistoryRv.setLayoutManager(new GridLayoutManager(context, 2));
            mHistoryRv.addItemDecoration(new RvGridManagerItemDecoration(context, Util.dip2px(context, 1), getResources().getDrawable(R.drawable.drawable_news_nomal_divider)));
            // 这样防止适配器在局部刷新时频闪
            ((SimpleItemAnimator) mHistoryRv.getItemAnimator()).setSupportsChangeAnimations(false);
            mHistoryAdapter = new AdapterNewsSearchHistory(context, mSearchHistoryList, new RecyclerViewClickListener() {
                @Override
                public void onItemClickListener(int type, int position) {
                    // type 0：点击条目，1：点击删除
                    if (type == 0) {
                        // In edit mode, taps on the item body are ignored and only delete taps
                        // act.
                        if (!mHistoryAdapter.isEditMode()) {
                            String name = mSearchHistoryList.get(position);
                            mSearchEdit.setText(name);
                            mSearchEdit.setSelection(name.length());
                            changeContentAndHistoryVisible(false);
                        }
                    } else if (1 == type) {
                        if (mHistoryAdapter.isEditMode()) {
                            // The entry is removed from storage by its text and from the in-memory
                            // list at the same position, and the second notifyHistoryAdapter call
                            // takes the refresh branch.
                            ShareUtil.deleteNewsSearchHistory(context, mSearchHistoryList.get(position));
                            mSearchHistoryList.remove(position);
                            notifyHistoryAdapter();
                        }
                    }
                }

                @Override
                public void onItemLongClickListener(int type, int position) {

                }
            });
            mHistoryRv.setAdapter(mHistoryAdapter);
        } else {
            mHistoryAdapter.notifyDataSetChanged();
        }
    }

    /**
     * In discovery mode this returns before the adapter is ever created, so mHistoryAdapter stays
     * null and the edit buttons do nothing.
     */
    private void getHistoryList() {
        if (mIsFromDiscovery) {
            return;
        }
        List<String> historyList = ShareUtil.getNewsSearchHistory(context);
        // The list is cleared and refilled rather than replaced, which keeps the adapter's
        // reference valid.
        mSearchHistoryList.clear();
        mSearchHistoryList.addAll(historyList);
        notifyHistoryAdapter();
    }

    /**
     * A blank or whitespace-only query shows a toast and leaves the fragments untouched.
     */
    private void getSearchNewsList() {
        String searchContent = mSearchEdit.getText().toString().trim();
        if ("".equals(searchContent)) {
            DialogUtil.showToastShort(context, "请输入搜索内容");
            return;
        }
        DialogUtil.hideKeyBoard(mSearchEdit);  //点击搜索时候，隐藏输入法
        if (!mIsFromDiscovery) {
            ShareUtil.saveNewsSearchHistory(context, searchContent); // 每次搜索先暂时本地缓存查询内容
        }
        // This is read before the keys are set; pages 0 to 3 are news pages and 4 is the discovery
        // page.
        int currentItem = mContentVp.getCurrentItem();

        // 要把所有fragment的键值设置成一样
        for (int i = 0; i < 4; i++) {
            FragmentNewsSearch search = (FragmentNewsSearch) mFragmentList.get(i);
            search.setNewsSearchKey(searchContent);
        }
        FragmentNewsSearchDiscovery discovery = (FragmentNewsSearchDiscovery) mFragmentList.get(4);
        discovery.setNewsSearchKey(searchContent);

        if (currentItem < 4) {
            FragmentNewsSearch search = (FragmentNewsSearch) mFragmentList.get(currentItem);
            search.getNewsSearchList();
        } else {
            discovery.getNewsSearchDiscoveryList();
        }
    }

    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.acti_news_search_back_iv) {
                ActivityNewsSearch.this.finish();
            } else if (id == R.id.acti_news_search_search_tv) {
                // The same empty check as in getSearchNewsList, made here so an empty query does
                // not hide the history and show an empty results panel.
                if ("".equals(mSearchEdit.getText().toString().trim())) {
                    DialogUtil.showToastShort(context, "请输入搜索内容");
                    return;
                }
                changeContentAndHistoryVisible(false);
            } else if (id == R.id.acti_news_search_search_ev_delete_iv) {
                // Because the clear icon is visible when it can be tapped, this setText already
                // runs the watcher's empty branch, which hides the icon and shows the history.
                mSearchEdit.setText("");
                changeContentAndHistoryVisible(true);   // 如果是还没有去搜索而是删除了，则跳转到历史记录
            } else if (id == R.id.acti_news_search_history_delete_iv || id == R.id.acti_news_search_history_delete_finish_tv) {
                // Both buttons toggle the mode and swap which of the two is visible, so exactly
                // one is shown. mHistoryAdapter is null only in discovery mode.
                if (mHistoryAdapter != null) {
                    mHistoryAdapter.changeEditMode();
                    if (mHistoryAdapter.isEditMode()) {
                        mEditFinishTv.setVisibility(View.VISIBLE);
                        mEditHistoryIv.setVisibility(View.GONE);
                    } else {
                        mEditFinishTv.setVisibility(View.GONE);
                        mEditHistoryIv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
