/*
 * Builds a news screen as a custom layout: a tab strip over a ViewPager whose channel pages follow
 * a list of news channels fetched from the server, plus search, avatar and channel-editing
 * buttons. The host calls updateDisplay, which checks connectivity and then has getCateList choose
 * which channel requests to send, based on whether a stored auth key exists and whether that login
 * state changed since the last call. Request callbacks fill mBindCateList or mNoBindCateList, and
 * initPageAdapter copies the bound list into mShowCateList, the list the pager adapter is built
 * on. The channel dialog edits the bound and unbound lists in place through mChannelListener. When
 * the dialog is dismissed, updateCurrentFramList refreshes the pager, picks the page to show and
 * posts the new channel order. mActivity and mContext are assigned only in newInstance, so
 * instances should come from there.
 */
package com.example.zhubaojie.mall.fra.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.adapter.NewsListSlidePagerAdapter;
import com.example.lib.common.bean.ImageUrlInfoNews;
import com.example.lib.common.bean.ImageUrlNewsBean;
import com.example.lib.common.bean.NewsCateInfo;
import com.example.lib.common.bean.NewsCateInfoBean;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.fragment.FragmentChannelDialog;
import com.example.lib.common.interfa.OnChannelListener;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StatusBarUtil;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.lib.common.view.PagerSlidingTabStrip;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.example.ixlera.mall.utils.ShareUtils;
import com.example.ixlera.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Pager page indexes are one more than channel indexes: page 0 comes before the channels, and
 * pages count+1 and count+2 follow them.
 */
public class FramNews extends RelativeLayout {

    /**资讯广告列表*/
    private List<ImageUrlInfoNews> mNewsAdvList = new ArrayList<>();
    /**
     * The list given to the pager adapter. It is only cleared and refilled from mBindCateList,
     * never reassigned, so the object handed to the adapter stays the one this class updates.
     */
    private List<NewsCateInfo> mShowCateList = new ArrayList<>();
    /**
     * Channels shown as tabs: the user's subscribed channels when logged in, or the main channels
     * otherwise. The dialog reorders it in place.
     */
    private List<NewsCateInfo> mBindCateList = new ArrayList<>();
    /**
     * Channels the logged-in user has not subscribed to. It is fetched only on the logged-in paths
     * and edited by the dialog.
     */
    private List<NewsCateInfo> mNoBindCateList = new ArrayList<>();

    private Activity mContext;
    private FragmentActivity mActivity;
    private NewsListSlidePagerAdapter tradeAdapter;
    private PagerSlidingTabStrip tabSlider;
    private ViewPager pagerView;
    private ImageView mBackIv, mUserImageIv, mTipsIv, mMoreIv;
    private ProgressBar mLoadingPb;
    private FramNetError mNetErrorLay;
    private Dialog mDialog;

    /**用户头像地址*/
    private String mUserPhotoUrl;
    /**
     * Set by any move callback in the dialog. It tells updateCurrentFramList whether to rebuild
     * the tabs and upload the order.
     */
    private boolean mIsChangedChannel = false;
    /**
     * Pager page to jump to after the dialog closes. -1 means no channel was tapped.
     */
    private int mNeedShowPosition = -1;
    /**
     * Login state as seen by the previous getCateList call, used to detect a login or logout since
     * then.
     */
    private boolean mIsLogined =false;

    public FramNews(Context context) {
        this(context, null);
    }

    public FramNews(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FramNews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.fram_news, this);
        initBaseView();
    }

    /**
     * Sets the activity references that the click handlers, the fragment manager lookups and the
     * requests rely on. The flag goes straight to setBackHideOrShow.
     */
    public static FramNews newInstance(FragmentActivity activity, boolean isHideBackFinish) {
        FramNews jdshopFram = new FramNews(activity);
        jdshopFram.mActivity = activity;
        jdshopFram.mContext = activity;
        jdshopFram.setBackHideOrShow(isHideBackFinish);
        return jdshopFram;
    }

    private void initBaseView() {
        mNetErrorLay = (FramNetError) findViewById(R.id.fram_news_net_error_lay);
        // Retrying after a network error reloads only the channel lists, not the ads or the
        // avatar.
        mNetErrorLay.setReListener(new FramNetError.OnReloadListener() {
            @Override
            public void onReload() {
                getCateList();
            }
        });

        LinearLayout newsSearchLay = (LinearLayout) findViewById(R.id.fram_news_search_lay);
        newsSearchLay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.startActivity(mContext,"zjb://news/activity/newsSearch");
            }
        });

        tabSlider = (PagerSlidingTabStrip) findViewById(R.id.fram_news_tabSlider);
        pagerView = (ViewPager) findViewById(R.id.fram_news_viewpager);
        mBackIv = (ImageView) findViewById(R.id.fram_news_back_iv);
        mUserImageIv = (ImageView) findViewById(R.id.fram_news_edit_iv);
        mTipsIv = (ImageView) findViewById(R.id.fram_news_tips_tv);
        mMoreIv = (ImageView) findViewById(R.id.fram_news_tabSlider_more_iv);
        mLoadingPb = (ProgressBar) findViewById(R.id.fram_news_pb);

        mBackIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        mUserImageIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty auth key counts as logged out. In that case login is started for a
                // result with request code 1003; otherwise the subscription center opens.
                String authKey = ShareUtils.getUserAuthKey(mContext);
                if ("".equals(authKey)) {
                    IntentUtil.intentToLoginForResult(mContext, 1003);
                } else {
                    Router.startActivity(mContext,"zjb://news/activity/subsSelfCenter");
                }
            }
        });

        mMoreIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreChannelDialog();
            }
        });

    }

    private void initPageAdapter() {
        // Every channel-list callback ends here, including error ones, so the spinner is hidden
        // once any response arrives.
        if (mLoadingPb.getVisibility() != View.GONE)
            mLoadingPb.setVisibility(View.GONE);
        mShowCateList.clear();
        mShowCateList.addAll(mBindCateList);

        // The first call creates the adapter and binds the tab strip. Later calls only refresh the
        // existing adapter and tabs with the new list and ads.
        if (tradeAdapter == null) {
            tradeAdapter = new NewsListSlidePagerAdapter(mActivity.getSupportFragmentManager(), mShowCateList);
            tradeAdapter.setAdvList(mNewsAdvList);
            pagerView.setAdapter(tradeAdapter);
            tabSlider.setViewPager(pagerView);
        } else {
            tradeAdapter.setAdvList(mNewsAdvList);
            tradeAdapter.notifyDataSetChanged();
            tabSlider.notifyDataSetChanged();
        }
    }
    
    /***获取频道列表*/
    private void getCateList() {
        // The spinner is shown only while nothing is bound yet, so later refreshes load silently.
        if (mBindCateList != null && mBindCateList.size() == 0) {
            if (mLoadingPb.getVisibility() != View.VISIBLE)
                mLoadingPb.setVisibility(View.VISIBLE);
        }
        
        /***未登陆时，获取默认类别；已登陆时，获取信息信息*/
        boolean isLeadResult = false;
        // Example: mIsLogined starts false. If the first call finds a key, it sets the flag and
        // loads custom channels. If a later call finds no key, it clears the flag and replaces the
        // tabs with the main channels.
        String authKey = ShareUtil.getUserAuthKey(mContext);
        if (!"".equals(authKey)) {/**获取已登录过程的数据*/
            if (!mIsLogined) {/**第一次调用*/
                mIsLogined = true;
                isLeadResult = true;
            }
        } else {/**获取未登录过程的数据*/
            if (mIsLogined) {/**第一次调用*/
                mIsLogined = false;
                isLeadResult = true;
            }
        }
        if (isLeadResult) {/**登录状态发生变化*/
            if (mIsLogined) {/**加载个人定制后的数据*/
                loadCustomChannelList(false);
            } else {
                getNewsAllCategory();
            }

        } else {/**登陆或未登陆的过程*/
            // With no login change, only lists that are still empty are requested, so repeated
            // updateDisplay calls do not refetch loaded channels.
            if (!"".equals(ShareUtil.getUserAuthKey(mContext))) {/**判断当前是否已经登录，获取已定制的频道信息；按需获取未定制的频道*/
                if (mBindCateList != null && mBindCateList.size() == 0)
                    getNewsCategory(false);//调用已添加定制的频道

                if (mNoBindCateList != null && mNoBindCateList.size() == 0)
                    getNoBindNewsCategory(false);//调用未添加定制的频道

            } else {//未登录，获取所有的频道数据
                if (mBindCateList != null && mBindCateList.size() == 0) {
                    getNewsAllCategory();
                }
            }
        }
    }

    /***获取到全部频道，未登陆过或者未登陆情况下获取默认列表 */
    private void getNewsAllCategory() {
        Map<String, String> object = new HashMap<>();
        // The sign is computed over the parameters present before "method" and "sign" are added,
        // which here is none.
        String sign = RequestHelper.getCheckSign(object);
        object.put("method", "api.news.getMainChannels");
        object.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(mContext, object, "getnewsallcategory", new RequestInterface() {

            @Override
            public void onRequestSuccess(String result) {
                // If the response is not ok or fails to parse, the bound list keeps its old
                // contents, but the pager is still rebuilt from it.
                if (NetUtil.isReturnOk(result)) {
                    try {
                        NewsCateInfoBean cateInfoBean = AppConfigUtil.getParseGson().fromJson(result, NewsCateInfoBean.class);
                        List<NewsCateInfo> cateInfoList = cateInfoBean.result;
                        mBindCateList.clear();
                        mBindCateList.addAll(cateInfoList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                initPageAdapter();
            }

            @Override
            public void onRequestError(String result) {
                initPageAdapter();
            }
        });
    }

    /***获取已选的频道列表，登录后使用定制列表获取方式*/
    private void getNewsCategory(final boolean isShowDialog) {
        // false loads in the background and fetches the unbound list in parallel. true shows a
        // loading dialog and fetches the unbound list only after this response, then opens the
        // channel dialog.
        if (!isShowDialog) {
            /**不显示对话框时：同时获取未订阅频道列表*/
            getNoBindNewsCategory(false);
        } else {
            if (mDialog == null)
                mDialog = DialogUtil.createLoadingDialog(mContext);
            DialogUtil.showProgressDialog(mDialog);
        }

        Map<String, String> object = new HashMap<>();
        String sign = RequestHelper.getCheckSign(object);
        object.put("method", "api.member.myChannels");
        object.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(mContext, object, "getnewscategory", new RequestInterface() {

            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        NewsCateInfoBean cateInfoBean = AppConfigUtil.getParseGson().fromJson(result, NewsCateInfoBean.class);
                        List<NewsCateInfo> cateInfoList = cateInfoBean.result;
                        mBindCateList.clear();
                        mBindCateList.addAll(cateInfoList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    initPageAdapter();
                    //已订阅频道获取成功后，再次获取未订阅频道
                    if (isShowDialog) {
                        getNoBindNewsCategory(true);
                    }

                } else {
                    // Any non-ok reply falls back to the main channels. An expired-authorization
                    // reply also clears the stored key and avatar URL and resets the login flag
                    // and portrait, so the next getCateList treats the user as logged out.
                    getNewsAllCategory();
                    boolean isAutherOverTime = NetUtil.isReturnAutherOverTime(result);
                    if (isAutherOverTime) {
                        ShareUtil.saveUserAuthkey(mContext, "");
                        ShareUtil.saveUserImageUrl(mContext, "");
                        mIsLogined = false;
                        mUserImageIv.setImageDrawable(getResources().getDrawable(R.drawable.default_user_portrait));
                    }
                }
            }

            @Override
            public void onRequestError(String result) {
                initPageAdapter();
                //已订阅频道获取失败后，再次获取未添加频道
                if (isShowDialog) {
                    getNoBindNewsCategory(true);
                }
            }
        });
    }

    /***获取未定制的频道列表*/
    private void getNoBindNewsCategory(final boolean isShowDialog) {
        Map<String, String> object = new HashMap<>();
        String sign = RequestHelper.getCheckSign(object);
        object.put("method", "api.member.noBindChannels");
        object.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(mContext, object, "getnewscategorynobind", new RequestInterface() {

            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        NewsCateInfoBean cateInfoBean = AppConfigUtil.getParseGson().fromJson(result, NewsCateInfoBean.class);
                        List<NewsCateInfo> noBindCateList = cateInfoBean.result;
                        mNoBindCateList.clear();
                        mNoBindCateList.addAll(noBindCateList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // In dialog mode the channel dialog opens whether or not this request succeeded,
                // using whatever unbound list is already held.
                if (isShowDialog) {
                    DialogUtil.hideProgress(mDialog);
                    showMoreChannelDialog();
                }
            }

            @Override
            public void onRequestError(String result) {
                if (isShowDialog) {
                    DialogUtil.hideProgress(mDialog);
                    showMoreChannelDialog();
                }
            }
        });
    }

    public void updateDisplay() {
        // When offline, the error layer is shown and nothing is requested.
        if (!NetUtil.hasNetConnect(mContext)) {
            mNetErrorLay.setVisibility(View.VISIBLE);
            return;
        } else {
            if (mNetErrorLay.getVisibility() != View.GONE)
                mNetErrorLay.setVisibility(View.GONE);
        }
        getCateList();
        getNewsAdvList();
        //用户头像地址获取
        String userUrl = ShareUtil.getUserImageUrl(mContext);
        // The avatar is reloaded only when the stored URL differs from the last one loaded.
        // Glide's memory and disk caches are bypassed, so each reload fetches the image again.
        if (!userUrl.equals(mUserPhotoUrl)) {
            mUserPhotoUrl = userUrl;
            Glide.with(mContext.getApplicationContext())
                    .load(userUrl)
                    .dontAnimate()
                    .transform(new CenterCrop(mContext),
                            new GlideCircleTransform(mContext, 1, getResources().getColor(R.color.color_white)))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)//缓存模式：不缓存到本地磁盘
                    .skipMemoryCache(true)//不缓存到内存
                    .error(R.drawable.default_user_portrait)//异常时候显示的图片
                    .placeholder(R.drawable.default_user_portrait)//加载成功前显示的图片
                    .into(mUserImageIv);
        }
    }

    public void stopDisplay() {
        // Only the pending subscribed-channel request is cancelled.
        RequestManager.cancelRequestTag(mContext, "getnewscategory");
        // Converts the page to a channel index, e.g. page 3 maps to channel 2. Page 0 and the
        // trailing pages fall outside the range and are skipped.
        int position = pagerView.getCurrentItem() - 1;
        if (position > -1 && position < mShowCateList.size() && mShowCateList.get(position).isChannelVideo())
            EventBus.getDefault().post(new BusEvent.StopPlayEvent(0));
    }

    public void setBackHideOrShow(boolean show) {
        // true shows the tips icon and hides the back button; false does the reverse.
        mTipsIv.setVisibility(show ? View.VISIBLE : View.GONE);
        mBackIv.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * The insert index applies to the list after removal, e.g. [A,B,C,D] with aim 0 and end 2
     * gives [B,C,A,D].
     */
    private void listMove(List list, int aim, int end) {
        Object remove = list.get(aim);
        list.remove(aim);
        list.add(end, remove);
    }

    /**
     * These callbacks only edit the lists. The pager does not change until the dialog is dismissed
     * and updateCurrentFramList runs.
     */
    private OnChannelListener mChannelListener = new OnChannelListener() {

        @Override
        public void onItemClick(int position) {//margin广告位，以及获取当前的滑动位置
            // Adds one to turn the tapped channel index into its pager page.
            mNeedShowPosition = position + 1;
        }

        @Override
        public void onItemMove(int starPos, int endPos) {//调整顺序
            mIsChangedChannel = true;
            listMove(mBindCateList, starPos, endPos);
        }

        @Override
        public void onMoveToMyChannel(int starPos, int endPos) {//添加定制
            mIsChangedChannel = true;
            // Moves the channel object between the two lists at the indexes reported by the
            // dialog; onMoveToOtherChannel does the reverse.
            NewsCateInfo newCate = mNoBindCateList.remove(starPos);
            mBindCateList.add(endPos, newCate);
        }

        @Override
        public void onMoveToOtherChannel(int starPos, int endPos) {//删除定制
            mIsChangedChannel = true;
            NewsCateInfo newsCateInfo = mBindCateList.remove(starPos);
            mNoBindCateList.add(endPos, newsCateInfo);
        }
    };

    private void showMoreChannelDialog() {
        // Nothing happens until a channel list has loaded. Logged-out users are sent to login with
        // request code 1006 instead.
        if (mBindCateList.size() == 0) {
            return;
        }
        String authKey = ShareUtil.getUserAuthKey(mContext);
        if ("".equals(authKey)) {
            IntentUtil.intentToLoginForResult(mContext, 1006);
            return;
        }

        // Cleared so that only a tap made in this dialog session picks the page to show
        // afterwards.
        this.mNeedShowPosition = -1;
        FragmentChannelDialog preSettingsDialog = FragmentChannelDialog.newInstance(mBindCateList, mNoBindCateList);
        preSettingsDialog.setOnChannelListener(mChannelListener);
        preSettingsDialog.show(mActivity.getSupportFragmentManager(), "CHANNEL");
        preSettingsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                updateCurrentFramList();
            }
        });
    }

    /**调整频道布局*/
    public void loadCustomChannelList(boolean isShowDialog) {
        getNewsCategory(isShowDialog);
    }

    /**调整布局，更新排位*/
    private void updateCurrentFramList() {
        // With no edits, it only jumps to the tapped channel, if any.
        if (!mIsChangedChannel) {
            if (mNeedShowPosition >= 0)
                pagerView.setCurrentItem(mNeedShowPosition);
            return;
        }

        int tradeCount = mBindCateList.size();
        // With no tap, the user stays on the same channel, found by id. Example: tabs [A,B,C] on
        // page 2 (B), new order [C,B]: B is at index 1, so page 2. If B was removed, it goes to
        // page 0. Page 4 (count 3 + 1) becomes page 3 (new count 2 + 1).
        if (this.mNeedShowPosition < 0) {
            int currentLength = mShowCateList.size();
            int currentPos = pagerView.getCurrentItem();

            if (currentPos > 0 && currentPos < currentLength + 1) {
                String currentId = mShowCateList.get(currentPos - 1).getChannel_id();

                currentPos = -1;
                for (int i = 0; i < tradeCount; i++) {
                    NewsCateInfo tradeTypeBean = mBindCateList.get(i);
                    if (currentId.equals(tradeTypeBean.getChannel_id())) {
                        currentPos = i + 1;
                        break;
                    }
                }
                if (currentPos <= -1)
                    currentPos = 0;
            } else if (currentPos == currentLength + 1) {
                currentPos = tradeCount + 1;
            } else if (currentPos == currentLength + 2) {
                currentPos = tradeCount + 2;
            }
            this.mNeedShowPosition = currentPos;
        }

        // The adapter and tabs are refreshed before setCurrentItem, so the pager's page count
        // already matches the new list.
        mShowCateList.clear();
        mShowCateList.addAll(mBindCateList);
        tradeAdapter.notifyDataSetChanged();
        tabSlider.notifyDataSetChanged();
        pagerView.setCurrentItem(mNeedShowPosition);
        mIsChangedChannel = false;
        StatusBarUtil.setColor(mContext, getResources().getColor(R.color.color_titlebar_maincolor), 0);

        // The bound channel ids, in display order, are sent as a JSON array of strings. This runs
        // only after an edit.
        List<String> channelOrders = new ArrayList<>(tradeCount);
        for (int i = 0; i < tradeCount; i++) {
            NewsCateInfo newsCateInfo = mBindCateList.get(i);
            channelOrders.add(newsCateInfo.getChannel_id());
        }
        updateNewChannelOrderBy(IntentUtil.getParseGson().toJson(channelOrders));
    }

    /***更新资讯已添加频道的顺序*/
    private void updateNewChannelOrderBy(String siteOrderJson) {
        Map<String, String> object = new HashMap<>();
        object.put("channel_ids", siteOrderJson);
        String sign = RequestHelper.getCheckSign(object);
        object.put("method", "api.member.updateChannels");
        object.put("sign", sign);
        // Both results are ignored. The new order is already applied on screen whether or not the
        // server stores it.
        RequestManager.RequestNewsHttpPostString(mContext, object, "updateChannelNewOrderBy", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
            }
            @Override
            public void onRequestError(String result) {

            }
        });
    }

    /***获取新闻资讯广告列表*/
    private void getNewsAdvList() {
        Map<String, String> object = new HashMap<String, String>();
        //广告位id, 广告数量
        object.put("ap_id", "2");
        object.put("limit", "99");
        // The sign covers ap_id and limit, which are added before it.
        String sign = RequestHelper.getCheckSign(object);
        object.put("method", "api.adv.get");
        object.put("sign", sign);
        RequestManager.RequestNewsHttpPostString(mContext, object, "getNewsListAdv", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    try {
                        ImageUrlNewsBean newsBean = IntentUtil.getParseGson().fromJson(result, ImageUrlNewsBean.class);
                        if (newsBean != null) {
                            List<ImageUrlInfoNews> newsAdvList = newsBean.result;
                            // An empty or missing result keeps the earlier ads instead of clearing
                            // them.
                            if (newsAdvList != null && newsAdvList.size() > 0) {
                                mNewsAdvList.clear();
                                mNewsAdvList.addAll(newsAdvList);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // If the adapter does not exist yet, initPageAdapter passes mNewsAdvList to it
                // when it is created.
                if (mNewsAdvList.size() > 0 && tradeAdapter != null)
                    tradeAdapter.setAdvList(mNewsAdvList);
            }

            @Override
            public void onRequestError(String result) {
            }
        });
    }

}
