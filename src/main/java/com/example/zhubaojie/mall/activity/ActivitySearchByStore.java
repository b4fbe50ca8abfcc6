/*
 * Shows a paged grid of one store's goods, filtered either by a category picked elsewhere or by a
 * typed keyword, with a sort header above the grid. onCreate builds the views and then either
 * loads results at once (a "categorycatid" extra is present) or focuses the search box and shows
 * the keyboard after a delayed handler message. Every load goes through getStoreAllGoodList, which
 * signs the parameter map, posts it under the tag "getallgood", appends the returned page to
 * mSearchList and advances mCurPage; finishGoodSearchRequest then clears mIsLoading and switches
 * between the grid, the spinner and the empty text. Sort clicks, keyword submits and category
 * results each reset paging before loading, and mIsSearchEdit decides which bar is shown and what
 * the back actions do.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterMailGoodList;
import com.example.ixlera.mall.bean.Good;
import com.example.ixlera.mall.bean.GoodBean;
import com.example.ixlera.mall.bean.StoreCategoryRoot;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：商品搜索(商家的商品搜索)
 */
public class ActivitySearchByStore extends BaseActivity {
    private Activity context;
    private Dialog mDialog;
    private ImageView mLeftIv;
    private RelativeLayout mRightLay;
    private TextView mRightTv, mSearchTv;
    private LinearLayout mSearchLay, mSearchEditLay;
    private EditText mSearchEv;
    /**
     * True while the keyword edit bar is shown; it starts true and is cleared when the screen
     * opens with a category.
     */
    private boolean mIsSearchEdit = true;
    /**
     * Category tree read from the launching intent and handed on to ActivityStoreCategory
     * unchanged.
     */
    private List<StoreCategoryRoot> mCategoryList;

    private GridView mGridView;
    private TextView mNullTv;
    private LinearLayout mLoadingNullLay;
    private ProgressBar mLoadingPb;
    private List<Good> mSearchList;
    /**
     * The keyword and category start empty, but mCatId can become null from intent extras, so
     * checks pass it through StringUtil.convertNull before comparing with "".
     */
    private String mStoreId,mKey = "",mCatId = "";
    private AdapterMailGoodList mAdapter;
    /**
     * mPsort is the sort code sent as psort, and mLastSort is the one currently highlighted: 11
     * recommended, 6 sales, 2 new, and 3 or 4 for price with the up or down arrow. Both start at
     * 11.
     */
    private int mPsort = 11, mLastSort = 11;

    private LinearLayout mGvHeaderLay, mHeaderJgLay;
    private TextView mHeaderTjTv, mHeaderXlTv, mHeaderXpTv, mHeaderJgTv;
    private ImageView mJgDownIv, mJgUpIv;
    private View mGvHeaderDividerView;

    /**
     * mCurPage is the next page to request; it starts at 1 and grows only after a non-empty page
     * arrives.
     */
    private int mCurPage = 1;
    /**
     * mIsLoading blocks overlapping loads from scrolling and header clicks, and mIsMore turns
     * false after an empty page so scrolling stops requesting.
     */
    private boolean mIsLoading = false, mIsMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_store);
        initBaseView();
    }

    private void initBaseView() {
        this.context = this;
        mSearchList = new ArrayList<>();
        mDialog = DialogUtil.createLoadingDialog(context);
        mLeftIv = (ImageView) findViewById(R.id.acti_store_search_back_img);
        mSearchTv = (TextView) findViewById(R.id.acti_store_search_search_tv);
        mSearchEditLay = (LinearLayout) findViewById(R.id.acti_store_search_edit_lay);
        mSearchLay = (LinearLayout) findViewById(R.id.acti_store_search_search_lay);
        mSearchEv = (EditText) findViewById(R.id.acti_store_search_search_edit);
        mRightTv = (TextView) findViewById(R.id.acti_store_search_right_text);
        mRightLay = (RelativeLayout) findViewById(R.id.acti_store_search_right_lay);
        // Copies typed text into the collapsed search bar label, so the keyword stays visible
        // after the edit bar is hidden.
        mSearchEv.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mSearchTv.setText(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        mGvHeaderLay = (LinearLayout)findViewById(R.id.acti_store_search_gv_header_lay);
        mHeaderTjTv = (TextView)findViewById(R.id.store_search_gv_header_tj);  //默认
        mHeaderXlTv = (TextView)findViewById(R.id.store_search_gv_header_xl);  //销量
        mHeaderXpTv = (TextView)findViewById(R.id.store_search_gv_header_xp);  //新品
        mHeaderJgTv = (TextView)findViewById(R.id.store_search_gv_header_jg_tv);
        mHeaderJgLay = (LinearLayout)findViewById(R.id.store_search_gv_header_jg);
        mJgDownIv = (ImageView)findViewById(R.id.store_search_header_jg_lay_tips_down);
        mJgUpIv = (ImageView)findViewById(R.id.store_search_header_jg_lay_tips_up);
        mGvHeaderDividerView = findViewById(R.id.acti_store_search_gv_header_divider);
        mGridView = (GridView)findViewById(R.id.acti_store_search_lv);  //主内容


        mLoadingNullLay = (LinearLayout)findViewById(R.id.acti_store_search_loading_null_lay);
        mNullTv = (TextView)findViewById(R.id.acti_store_search_null_tv);
        mLoadingPb = (ProgressBar)findViewById(R.id.acti_store_search_loading_pb);

        mLeftIv.setOnClickListener(new ViewClickListener());
        mSearchLay.setOnClickListener(new ViewClickListener());
        mRightTv.setOnClickListener(new ViewClickListener());
        mRightLay.setOnClickListener(new ViewClickListener());
        mHeaderTjTv.setOnClickListener(new ViewClickListener());
        mHeaderXlTv.setOnClickListener(new ViewClickListener());
        mHeaderXpTv.setOnClickListener(new ViewClickListener());
        mHeaderJgLay.setOnClickListener(new ViewClickListener());

        mStoreId = getIntent().getStringExtra("storeid");
        mCatId = getIntent().getStringExtra("categorycatid");  //如果从ActivityStoreCategory过来不为空

        // Unchecked cast of the serializable extra; it is null when the extra is absent.
        mCategoryList = (List<StoreCategoryRoot>) getIntent().getSerializableExtra("categoryguige");

        // The adapter shares mSearchList, so the grid is updated by changing that list in place
        // and calling notifyDataSetChanged.
        mAdapter = new AdapterMailGoodList(context, mSearchList, true);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last item is visible. The totalItemCount check
                // keeps an empty grid from firing. Example: first 10, visible 6, total 16 gives 16
                // >= 16, so a load starts.
                if (mIsMore && !mIsLoading && totalItemCount > 0) {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        getStoreAllGoodList();
                    }
                }
            }
        });

        // Any non-null extra takes this branch, an empty string included.
        if(mCatId != null){
            //显示从分类过来的商品搜索
            mGvHeaderLay.setVisibility(View.VISIBLE);
            mGvHeaderDividerView.setVisibility(View.VISIBLE);

            mIsSearchEdit = false;
            getStoreAllGoodList();
        }else{
            //搜索
            mSearchLay.setVisibility(View.GONE);
            mSearchEditLay.setVisibility(View.VISIBLE);
            mRightLay.setVisibility(View.GONE);
            mRightTv.setVisibility(View.VISIBLE);

            mSearchEv.requestFocus();
            // Sends message 0 after 500 ms; handleMessage below answers it by showing the keyboard
            // for mSearchEv.
            handler.sendEmptyMessageDelayed(0,500);
        }

    }

    /**
     * Created with no looper argument, so it runs on the thread that builds the activity; its
     * pending messages are removed in onDestroy.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                DialogUtil.showKeyBoard(mSearchEv);
            }
        }
    };

    /**
     * Each view gets its own instance; onClick dispatches on the view id.
     */
    private class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int vId = v.getId();
            // Back icon: in edit mode with a category or keyword already applied, it returns to
            // the results instead of closing. Otherwise it hides the keyboard and finishes.
            if (vId == R.id.acti_store_search_back_img) {
                //返回
                if(mIsSearchEdit && ((!"".equals(StringUtil.convertNull(mCatId))) || !"".equals(StringUtil.convertNull(mKey)))){
                    //有分类 或者 有关键字，则显示搜索 分类页面
                    mIsSearchEdit = false;
                    setSearchLayHideShow();
                }else {
                    DialogUtil.hideKeyBoard(mSearchEv);
                    finish();
                }
            } else if (vId == R.id.acti_store_search_search_lay) {
                //显示搜索编辑
                mIsSearchEdit = true;
                setSearchLayHideShow();
            } else if (vId == R.id.acti_store_search_right_text) {
                //搜索
                if(!mIsLoading)
                    toSearchGood();
            } else if (vId == R.id.acti_store_search_right_lay) {
                //分类
                showCateIntent();
            }  else if (vId == R.id.store_search_gv_header_tj) { //推荐
                // Clicking the sort already in use, or clicking while a request is running, does
                // nothing.
                if(!mIsLoading && mLastSort != 11){
                    mPsort = 11;
                    setHeaderItemColor();
                }
            } else if (vId == R.id.store_search_gv_header_xl) { //销量
                if(!mIsLoading && mLastSort != 6){
                    mPsort = 6;
                    setHeaderItemColor();
                }
            } else if (vId == R.id.store_search_gv_header_xp) { //新品
                if(!mIsLoading && mLastSort != 2){
                    mPsort = 2;
                    setHeaderItemColor();
                }
            } else if (vId == R.id.store_search_gv_header_jg) { //价格
                // Price toggles between its two directions: from 4 it goes to 3, and from anything
                // else it goes to 4. Example: 11, then 4, then 3, then 4.
                if(!mIsLoading){
                    if(mLastSort == 4)
                        mPsort = 3;
                    else
                        mPsort = 4;
                    setHeaderItemColor();
                }
            }

        }
    }

    /**
     * Opens the category picker with request code 1000, which onActivityResult matches;
     * "searchfrom" tells the picker where it was opened from.
     */
    private void showCateIntent(){
        Intent intent = new Intent();
        intent.setClass(context, ActivityStoreCategory.class);
        intent.putExtra("categoryguige", (Serializable) mCategoryList);
        intent.putExtra("storeid",mStoreId);
        intent.putExtra("searchfrom","searchfromsearch");
        startActivityForResult(intent, 1000);
    }

    /** 搜索--显示搜索编辑 或 分类页面*/
    private void setSearchLayHideShow() {
        // Each pair of views is shown opposite to its partner: edit bar against collapsed bar,
        // search text against category button.
        mSearchLay.setVisibility(mIsSearchEdit ? View.GONE : View.VISIBLE);
        mSearchEditLay.setVisibility(mIsSearchEdit ? View.VISIBLE : View.GONE);

        mRightLay.setVisibility(mIsSearchEdit ? View.GONE : View.VISIBLE);
        mRightTv.setVisibility(mIsSearchEdit ? View.VISIBLE : View.GONE);

        //编辑搜索时隐藏排序
        mGvHeaderLay.setVisibility(mIsSearchEdit ? View.INVISIBLE : View.VISIBLE);
        mGvHeaderDividerView.setVisibility(mIsSearchEdit ? View.INVISIBLE : View.VISIBLE);

        mGridView.setVisibility(mIsSearchEdit ? View.GONE : View.VISIBLE);

        // With no results the grid stays hidden, and the empty text appears only in results mode.
        if(mSearchList.size() == 0){
            mNullTv.setVisibility(mIsSearchEdit ? View.GONE : View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
        // Edit mode hides the empty text again, whatever the step above set.
        if(mIsSearchEdit){
            //显示搜索输入
            mNullTv.setVisibility(View.GONE);
            mSearchEv.requestFocus();
            DialogUtil.showKeyBoard(mSearchEv);
        }else{
            //显示分类
            DialogUtil.hideKeyBoard(mSearchEv);
        }
    }

    /**
     * 设置 表头颜色
     * */
    private void setHeaderItemColor(){
        //1.上一次按钮变色--变为正常颜色
        switch (mLastSort){
            // Step 1 resets the old choice. Between the two price directions the price label keeps
            // its highlight and only the arrow changes. Example: going from 4 to 3 resets the down
            // arrow but leaves the label, because mPsort is 3.
            case 11:
                //推荐
                mHeaderTjTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                break;
            case 6:
                //销量
                mHeaderXlTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                break;
            case 2:
                //新品
                mHeaderXpTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                break;
            case 3:
                //升序
                mJgUpIv.setImageResource(R.drawable.bg_full_arrow_up_nomal);
                if(mPsort != 4)
                    mHeaderJgTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                break;
            case 4:
                //降序
                mJgDownIv.setImageResource(R.drawable.bg_full_arrow_down_nomal);
                if(mPsort != 3)
                    mHeaderJgTv.setTextColor(getResources().getColor(R.color.color_nomal_textcolor));
                break;
        }

        //2.点击的按钮变色--变为title颜色
        switch (mPsort){
            // Step 2 highlights the new choice. For price, the label is recoloured only when
            // coming from a non-price sort, because between 3 and 4 it is already highlighted.
            case 11:
                //推荐
                mHeaderTjTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                break;
            case 6:
                //销量
                mHeaderXlTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                break;
            case 2:
                //新品
                mHeaderXpTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                break;
            case 3:
                //升序
                mJgUpIv.setImageResource(R.drawable.bg_full_arrow_up_selected);
                if(mLastSort != 4)
                    mHeaderJgTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                break;
            case 4:
                //降序
                mJgDownIv.setImageResource(R.drawable.bg_full_arrow_down_selected);
                if(mLastSort != 3)
                    mHeaderJgTv.setTextColor(getResources().getColor(R.color.color_titlebar_maincolor));
                break;
        }
        // Must come after both switches, since each of them reads the previous value.
        mLastSort = mPsort;  //记录本次排序

        //3.重新搜索
        mCurPage = 1;
        mIsMore = true;
        showOrHiddenLoading(true, false);
        getStoreAllGoodList(); //获取 商家全部商品
    }

    //商品搜索
    private void toSearchGood() {
        // The trimmed keyword may be empty; it is then sent as an empty "keywords" value.
        mKey = mSearchEv.getText().toString().trim();

        mIsSearchEdit = false;
        setSearchLayHideShow();

        // A keyword search drops any category filter.
        mCatId = "";
        mCurPage = 1;
        mIsMore = true;
        showOrHiddenLoading(true, false);
        getStoreAllGoodList();
    }

    //获取 商家全部商品
    private void getStoreAllGoodList() {
        // Page 1 cancels any running request with the same tag and clears the list, so an older
        // response can't mix its items into a new search.
        mIsLoading = true;
        if (1 == mCurPage) {
            RequestManager.cancelRequestTag(context, "getallgood");
            mSearchList.clear();
            mAdapter.notifyDataSetChanged();
        }
        Map<String, String> params = new HashMap<>();
        params.put("store_id", StringUtil.convertNull(mStoreId));
        params.put("keywords", StringUtil.convertNull(mKey));
        // cat_id is sent only when non-empty; keywords is always sent.
        if(!"".equals(StringUtil.convertNull(mCatId)))
            params.put("cat_id", StringUtil.convertNull(mCatId));
        params.put("psort", ""+mPsort);
        params.put("p", ""+mCurPage);

        // The signature covers only the filter and paging fields, because "method" and "sign" are
        // added after it is computed.
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.store.get_goods_list");
        params.put("sign", sign);

        // Both callbacks end in finishGoodSearchRequest, so mIsLoading is always cleared whatever
        // the result.
        RequestManager.RequestHttpPostString(context, params, "getallgood", new RequestInterface() {
            @Override
            public void onRequestSuccess(String rspStr) {
                if (NetUtil.isReturnOk(rspStr)) {
                    try {
                        // A parse failure is only printed; flow continues, nothing is added and
                        // paging is unchanged.
                        GoodBean goodsList = AppConfigUtil.getParseGson().fromJson(rspStr, GoodBean.class);
                        List<Good> tmpList = goodsList.result;
                        // An empty page ends paging, and a non-empty one advances mCurPage. A null
                        // result list, or a response NetUtil.isReturnOk rejects, leaves mIsMore
                        // and mCurPage as they were.
                        if (tmpList != null) {
                            mSearchList.addAll(tmpList);
                            if (tmpList.size() == 0) {
                                mIsMore = false;
                            } else {
                                mCurPage++;
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                }
                finishGoodSearchRequest();
            }

            @Override
            public void onRequestError(String error) {
                finishGoodSearchRequest();
            }
        });
    }

    private void finishGoodSearchRequest() {
        mIsLoading = false;
        mAdapter.notifyDataSetChanged();
        // Runs only when a first page with items has just arrived (page counter now 2). It sets
        // the grid's stack-from-bottom flag and then clears it.
        if (mIsMore && mCurPage == 2) {
            if (mSearchList.size() != 0) {
                if (!mGridView.isStackFromBottom())
                    mGridView.setStackFromBottom(true);
                mGridView.setStackFromBottom(false);
            }
        }
        // An empty list after loading shows the empty text instead of the grid.
        showOrHiddenLoading(false, mSearchList.size() == 0);
    }

    /**
     * The grid shows only when neither loading nor empty; otherwise the shared container shows,
     * with the progress bar and empty text chosen inside it.
     */
    private void showOrHiddenLoading(boolean isLoading, boolean isNull) {
        mGridView.setVisibility(!isLoading && !isNull ? View.VISIBLE : View.GONE);
        mLoadingNullLay.setVisibility(!isLoading && !isNull ? View.GONE : View.VISIBLE);
        if (isLoading) {
            if (mLoadingPb.getVisibility() != View.VISIBLE) {
                mLoadingPb.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLoadingPb.getVisibility() != View.GONE) {
                mLoadingPb.setVisibility(View.GONE);
            }
        }
        if (isNull) {
            if (mNullTv.getVisibility() != View.VISIBLE) {
                mNullTv.setVisibility(View.VISIBLE);
            }
        } else {
            if (mNullTv.getVisibility() != View.GONE) {
                mNullTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still tagged "getallgood" and drops the pending keyboard message.
        RequestManager.cancelRequestTag(context, "getallgood");
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back icon, but closing is left to the default back handling, with no
        // explicit keyboard hide.
        if(mIsSearchEdit && ((!"".equals(StringUtil.convertNull(mCatId))) || !"".equals(StringUtil.convertNull(mKey)))){
            //有分类 或者 有关键字，则显示搜索 分类页面
            mIsSearchEdit = false;
            setSearchLayHideShow();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the category picker's OK result is handled. A null category extra still overwrites
        // mCatId with null and starts no reload, so the current list stays.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            //分类搜索
            if(data != null){
                mCatId = data.getStringExtra("categorycatid");
                if(mCatId != null){
                    // A category choice clears the keyword and both text fields, then restarts
                    // paging with the new filter.
                    mKey = "";
                    mCurPage = 1;
                    mIsMore = true;
                    mSearchEv.setText("");
                    mSearchTv.setText("");
                    showOrHiddenLoading(true, false);
                    getStoreAllGoodList();
                }

            }

        }

    }

}
