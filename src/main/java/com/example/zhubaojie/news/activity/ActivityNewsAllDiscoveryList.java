/*
 * Shows a column of categories and, for the checked one, a paged list of discovery entries that
 * can be followed, unfollowed or opened. Categories are fetched once and turned into RadioButtons
 * whose ids are 100 plus their index; checking one runs getCategoryChildList. That method saves
 * the paging state of the previous category, restores the new one's, and either shows its cached
 * items from mAllDiscoveryMap or requests a page. Each page response goes into
 * mChildDiscoveryList, and finishChildRequest appends it to the cache for mCurChannel_id and
 * copies the whole cached list into the adapter's list. Scrolling down to the bottom requests the
 * next page while no request is loading.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.lib.common.adapter.RvLinearManagerItemDecoration;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.NewsCateInfo;
import com.example.lib.common.bean.NewsCateInfoBean;
import com.example.lib.common.bean.NewsDiscoveryInfo;
import com.example.lib.common.bean.NewsDiscoveryInfoBean;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterNewsCateDiscovery;
import com.example.ixlera.router.Router;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻频道发现大列表
 */
public class ActivityNewsAllDiscoveryList extends BaseActivity
{
    private Activity context;

    private RecyclerView mRv;
    private RadioGroup mCateGroup;

    // 所有分类
    private List<NewsCateInfo> mAllCateList = new ArrayList<>();
    /**
     * Key into both maps; null until the first category is checked.
     */
    private String mCurChannel_id;

    // 截止目前为止加载到的页码
    private int mCurPage = 1;
    /**
     * Set to false when a page request returns an empty result for the current category, which
     * stops scroll loading.
     */
    private boolean mIsMore = true;
    // 是否正在加载新数据
    private boolean mIsLoading = false;

    // 当前所处分类的所有内容
    private List<NewsDiscoveryInfo> mCurCateDiscoveryList = new ArrayList<>();
    // 存放本次请求获取到的内容
    private List<NewsDiscoveryInfo> mChildDiscoveryList = new ArrayList<>();

    // 所有分类下面的界面内容集合，关注或取消关注需要根据这个集合来更新
    private Map<String, List<NewsDiscoveryInfo>> mAllDiscoveryMap = new HashMap<>();
    // 所有分类下面的界面加载页码
    private Map<String, Integer[]> mAllPageMap = new HashMap<>();

    private AdapterNewsCateDiscovery mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_news_all_discovery);

        initView();
    }

    private void initView()
    {
        context = ActivityNewsAllDiscoveryList.this;

        ImageView backIv = findViewById(R.id.acti_news_all_discovery_back_iv);
        ImageView rightIv = findViewById(R.id.acti_news_all_discovery_right_iv);
        backIv.setOnClickListener(new ViewClickListener());
        rightIv.setOnClickListener(new ViewClickListener());

        mCateGroup = findViewById(R.id.acti_news_all_discovery_cate_group);
        mCateGroup.setOnCheckedChangeListener(new CateGroupCheckListener());

        mRv = findViewById(R.id.acti_news_all_discovery_cate_rv);
        // 修改RecycleView的滑动事件（滑到最底部时自动加载更多）
        mRv.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Scroll loading needs no request in flight, more pages expected, more than 5
                // items shown and a downward scroll (dy > 0) that has reached the bottom.
                if (! mIsLoading && mIsMore && mCurCateDiscoveryList.size() > 5)
                {
                    if (Math.abs(dy) > 0 && dy > 0)
                    {
                        if (ViewUtil.isSlideToBottom(mRv))
                        {
                            getDiscoveryList();
                        }
                    }
                }
            }
        });

        // The adapter holds mCurCateDiscoveryList, so switching categories clears and refills that
        // list instead of replacing it.
        mAdapter = new AdapterNewsCateDiscovery(context, mCurCateDiscoveryList, new RecyclerItemClickListener());
        mRv.setLayoutManager(new LinearLayoutManager(context));
        mRv.addItemDecoration(new RvLinearManagerItemDecoration(context, 1
                                                                , getResources().getDrawable(R.drawable.drawable_news_nomal_divider)));
        mRv.setAdapter(mAdapter);
        ((SimpleItemAnimator)mRv.getItemAnimator()).setSupportsChangeAnimations(false);

        getNewsAllCategory();
    }

    /**
     * 更新所有分类左侧导航
     */
    private void updateAllCategoryGroup()
    {
        // Also reached after a failed category request; with no categories no buttons are added.
        if (mAllCateList.size() == 0) return;

        int size = mAllCateList.size();
        for(int i = 0; i < size; i++)
        {
            String channel_name = mAllCateList.get(i).getChannel_name();
            final RadioButton button = new RadioButton(context);
            button.setText(StringUtil.convertNull(channel_name));
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context, R.dimen.news_discovery_all_category_left_size));
            button.setTextColor(getResources().getColor(R.color.color_text_level_black));
            button.setButtonDrawable(android.R.color.transparent);
            button.setSingleLine();
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setPadding(Util.dip2px(context, 2.0F), Util.dip2px(context, 2.0F), Util.dip2px(context, 2.0F), Util.dip2px(context, 2.0F));
            button.setGravity(Gravity.CENTER);
            button.setBackgroundResource(R.drawable.news_discovery_category_bg);
            // An id of 100 plus the index lets CateGroupCheckListener recover the index by
            // subtracting 100; e.g. the third category gets id 102 and maps back to position 2.
            button.setId(i + 100);

            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // 当前分类选中之后突出显示、未选中的其他显示
                    button.setTextColor(getResources().getColor(isChecked ? R.color.color_titlebar_maincolor : R.color.color_nomal_textcolor));
                }
            });
            mCateGroup.addView(button, ViewGroup.LayoutParams.MATCH_PARENT,
                               Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.news_discovery_all_category_left_height)));
        }

        // Checking the first button fires the group listener and so loads the first category's
        // content.
        if (mCateGroup.getChildCount() > 0)
        {
            RadioButton childAt = (RadioButton)mCateGroup.getChildAt(0);
            if (childAt != null) childAt.setChecked(true);
        }
    }

    /**
     * 获取子频道完毕
     */
    private void finishChildRequest()
    {
        // Appends this response's items to the cached list of the current channel, creating it on
        // first load, so the cache holds every page loaded so far; an error or an empty response
        // appends nothing.
        List<NewsDiscoveryInfo> list = mAllDiscoveryMap.get(mCurChannel_id);

        if (list == null)
        {
            list = new ArrayList<>();
            list.addAll(mChildDiscoveryList);
            mAllDiscoveryMap.put(mCurChannel_id, list);
        }
        else
        {
            list.addAll(mChildDiscoveryList);
        }

        // 显示当前分类已加载的全部内容
        mCurCateDiscoveryList.clear();
        mCurCateDiscoveryList.addAll(list);
        mAdapter.notifyDataSetChanged();

        // Both request callbacks end here, so loading is cleared after success and after error
        // alike, which lets scroll loading run again.
        mIsLoading = false;
    }

    /**
     * 加载子频道数据
     */
    private void getCategoryChildList(int position)
    {
        mIsLoading = true;

        // Saves the outgoing category's state as [page, 1 if exhausted else 0]; on the first check
        // mCurChannel_id is still null, so page 1 and 0 are stored under a null key, which HashMap
        // accepts.
        Integer[] integers = mAllPageMap.get(mCurChannel_id);
        if (integers != null && integers.length == 2)
        {
            integers[0] = mCurPage;
            integers[1] = ! mIsMore ? 1 : 0;
        }
        else
        {
            integers = new Integer[]{ mCurPage, ! mIsMore ? 1 : 0 };
            mAllPageMap.put(mCurChannel_id, integers);
        }

        // Restores the incoming category's saved state, or page 1 with more pages expected if it
        // was never visited; e.g. a saved [3, 0] resumes at page 3 with more pages.
        String channel_id = StringUtil.convertNull(mAllCateList.get(position).getChannel_id());
        mIsMore = true;
        mCurPage = 1;
        Integer[] pageIntegers = mAllPageMap.get(channel_id);
        if (pageIntegers != null && pageIntegers.length == 2)
        {
            mCurPage = pageIntegers[0];
            mIsMore = pageIntegers[1] == 0;
        }
        mCurChannel_id = channel_id;

        // 如果已经加载到数据了，则直接将本地数据加载出来
        if (mAllDiscoveryMap.containsKey(channel_id) && mAllDiscoveryMap.get(channel_id) != null && mAllDiscoveryMap.get(channel_id).size() > 0)
        {
            RequestManager.cancelRequestTag(context, "getDiscoveryList");
            mCurCateDiscoveryList.clear();
            mCurCateDiscoveryList.addAll(mAllDiscoveryMap.get(channel_id));
            mAdapter.notifyDataSetChanged();

            // Each switch to cached content starts again from the top.
            if (mRv.getChildCount() > 0) mRv.scrollToPosition(0);
            mIsLoading = false;
            return;
        }

        getDiscoveryList();
    }

    /**
     * 获取发现频道列表
     */
    private void getDiscoveryList()
    {
        // Cancels a pending request with the same tag before clearing the buffer that this
        // request's response will fill.
        RequestManager.cancelRequestTag(context, "getDiscoveryList");
        mChildDiscoveryList.clear();

        Map<String, String> map = new HashMap<>();
        map.put("channel_id", mCurChannel_id);
        map.put("p", mCurPage + "");
        // The sign covers only channel_id and p, since method and sign are added after it is
        // computed.
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.writer.search");
        map.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(context, map, "getDiscoveryList", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        NewsDiscoveryInfoBean bean = IntentUtil.getParseGson().fromJson(result, NewsDiscoveryInfoBean.class);
                        if (bean.result != null) {
                            mChildDiscoveryList.addAll(bean.result);
                            // An empty page marks the category exhausted; a non-empty one advances
                            // mCurPage so the next scroll load asks for the following page. A null
                            // result changes neither.
                            if (mChildDiscoveryList.size() == 0) mIsMore = false;
                            else mCurPage++;
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // Runs even when the result is not ok or fails to parse, so the loading flag is
                // always cleared on success.
                finishChildRequest();
            }

            @Override
            public void onRequestError(String error) {
                finishChildRequest();
            }
        });
    }

    /**
     * 从服务器端获取新闻首页所有分类
     */
    private void getNewsAllCategory()
    {
        Map<String, String> map = new HashMap<>();
        // The sign is computed over an empty map, before method and sign are added.
        String sign = RequestHelper.getCheckSign(map);
        map.put("method", "api.news.getMainChannels");
        map.put("sign", sign);

        RequestManager.RequestNewsHttpPostString(context, map, "getNewsAllCategory", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        NewsCateInfoBean bean = IntentUtil.getParseGson().fromJson(result, NewsCateInfoBean.class);
                        if (bean != null && bean.result != null) {
                            mAllCateList.addAll(bean.result);
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                // Called on both paths so the group is built from whatever categories were added.
                updateAllCategoryGroup();
            }

            @Override
            public void onRequestError(String error) {
                updateAllCategoryGroup();
            }
        });
    }

    /**
     * 关注或者取消关注内容
     */
    private void focusOrCancelDiscorvey(final int position)
    {
        // When the stored auth key equals the empty string the user is sent to login and no
        // request is made.
        if ("".equals(ShareUtil.getUserAuthKey(context)))
        {
            // 跳转到登录界面
            IntentUtil.intentToLogin(context);
            return;
        }

        // The entry and its current status are captured now, so the response updates this same
        // object and flips the status it had at tap time.
        final NewsDiscoveryInfo info = mCurCateDiscoveryList.get(position);
        final boolean focused = info.isFocused();
        String member_id = StringUtil.convertNull(info.getMember_id());
        String method = focused ? "api.member.cancelFocus" : "api.member.focus";

        Map<String, String> map = new HashMap<>();
        map.put("focus_memberid", member_id);
        final String sign = RequestHelper.getCheckSign(map);
        map.put("method", method);
        map.put("sign", sign);

        // The tag includes the member id, so requests for different members get different tags.
        String tag = "focusorcancel" + member_id;
        RequestManager.RequestNewsHttpPostString(context, map, tag, new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    // On success the status becomes "1" after a follow and "0" after an unfollow;
                    // the same value is written to the entry at this index in the cache of
                    // mCurChannel_id as read when the response arrives.
                    info.setFocus_status(focused ? "0" : "1");
                    mAdapter.notifyItemChanged(position);
                    List<NewsDiscoveryInfo> list = mAllDiscoveryMap.get(mCurChannel_id);
                    if (list != null && list.size() > position) {
                        list.get(position).setFocus_status(!focused ? "1" : "0");
                    }
                } else {
                    String message = null;
                    if (NetUtil.isReturnMessage(result)) {
                        try {
                            ResultBean bean = IntentUtil.getParseGson().fromJson(result, ResultBean.class);
                            message = bean.message;
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                    // Shows the server message when one is parsed and not empty, otherwise a
                    // fallback chosen by whether this was an unfollow or a follow.
                    DialogUtil.showToastShort(context, "".equals(StringUtil.convertNull(message)) ? (focused ? "取消关注失败" : "关注失败") : message);
                }
            }

            @Override
            public void onRequestError(String error) {
                DialogUtil.showToastShort(context, "网络不给力，请稍后重试");
            }
        });
    }

    private class CateGroupCheckListener implements RadioGroup.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i)
        {
            // Converts the checked button id back to the category index, undoing the offset of 100
            // set when the buttons were built.
            getCategoryChildList(i - 100);
        }
    }

    private class ViewClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int viewId = v.getId();
            if (R.id.acti_news_all_discovery_back_iv == viewId)
            {
                finish();
            }
            else if (R.id.acti_news_all_discovery_right_iv == viewId)
            {
                // 搜索
                String targetUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsSearch", "searchfrom=searchFromDiscovery");
                // The query value records that the search was opened from this discovery list.
                Router.startActivity(context, targetUrl);
            }
        }
    }

    private class RecyclerItemClickListener implements RecyclerViewClickListener
    {
        @Override
        public void onItemClickListener(int type, int position)
        {
            // Type 0 toggles the follow state and type 1 opens the member's page by a router URL
            // built from the member id; any other type is ignored.
            if (type == 0)
            {
                // 关注或者取消关注
                focusOrCancelDiscorvey(position);
            }
            else if (1 == type)
            {
                // 跳转到公号详情界面
                String memberId = mCurCateDiscoveryList.get(position).getMember_id();
                String targetUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/subsCenter", "subscriptionId=" + memberId);
                Router.startActivity(context, targetUrl);
            }
        }

        @Override
        public void onItemLongClickListener(int type, int position)
        {

        }
    }
}
