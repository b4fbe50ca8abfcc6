/*
 * Shows a one-to-one chat screen and sends text, picture, voice and file messages by handing each
 * one to ConnectionUtil. History comes from a signed server request in pages of up to 30, and
 * older pages are added at the top of a custom list adapter when the user pulls down. Each
 * outgoing message is built here with a decreasing negative temporary id and added at the bottom
 * with SENDING status; changeMessageSendStatus later updates it by id. The Rong extension bar
 * delivers the input callbacks, with its location and file plugins replaced by a custom file
 * plugin. Teardown runs once, either at pause when the activity is finishing or at destroy.
 */
package com.example.zhubaojie.customer.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.zhubaojie.customer.R;
import com.example.zhubaojie.customer.manager.AudioPlayManager;
import com.example.zhubaojie.customer.manager.AudioRecordManager;
import com.example.ixlera.customer.model.ChatGood;
import com.example.ixlera.customer.model.MessageChat;
import com.example.ixlera.customer.model.MessageChatBean;
import com.example.ixlera.customer.plugin.FileManagerPlugin;
import com.example.zhubaojie.customer.ui.adapter.AdapterMessageList;
import com.example.ixlera.customer.util.ConnectionUtil;
import com.example.ixlera.router.Router;
import com.google.gson.JsonSyntaxException;

import io.rong.common.RLog;
import io.rong.eventbus.EventBus;
import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.UriFragment;
import io.rong.imkit.picture.entity.LocalMedia;
import io.rong.imkit.plugin.CombineLocationPlugin;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.utilities.PermissionCheckUtil;
import io.rong.imkit.widget.AutoRefreshListView;
import io.rong.imkit.widget.CSEvaluateDialog;
import io.rong.imkit.widget.provider.FilePlugin;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragmentConversationEx extends UriFragment
        implements AbsListView.OnScrollListener, IExtensionClickListener, CSEvaluateDialog.EvaluateClickListener,
        AudioRecordManager.OnVoiceSendListener,
        FileManagerPlugin.FileResultInterface {
    /**
     * Set in onPause from Activity.isFinishing(). When true, destroy() has already run there, so
     * onDestroy skips it and teardown happens only once.
     */
    private boolean finishing = false;
    private RongExtension mRongExtension;
    //列表是否被用户滚动过
    private boolean mIsLvMoved = false;
    private View mMsgListView;
    private AutoRefreshListView mList;

    //本地插入消息的临时id,每插入一条递减
    private long mInsertMessageId = -10L;
    /**
     * Id prefixes: targetType "STR" gives the target RC_STR_ and self RC_MMB_, and any other
     * value, null included, swaps them. They are put in front of the raw ids in every request and
     * message built here.
     */
    private String mTargetFir;
    private String mSelfFir;
    private String mTargetId;
    private String mTargetMid;
    private String targetType;
    private String mSelfId;
    private String mSelfMem;
    //发送方头像
    private String mSendPhoto;

    //会话类型
    private Conversation.ConversationType mConversationType = Conversation.ConversationType.PRIVATE;
    private AdapterMessageList mListAdapter;
    /**
     * True while the voice recording is in its cancel state, that is, the finger has slid up past
     * mOffsetLimit since ACTION_DOWN.
     */
    private boolean mUpDirection;
    /**
     * Y of ACTION_DOWN on the voice button, the reference point for the slide-up distance.
     */
    private float mLastTouchY;
    /**
     * Slide-up distance in pixels that moves a recording into its cancel state: 70dp, e.g. 210px
     * at density 3.
     */
    private float mOffsetLimit;

    /**
     * Product passed in the arguments; after the first history response it becomes a centered card
     * in the list.
     */
    private ChatGood mChatGood;

    /**
     * Page size of each history request; a page shorter than this stops further paging.
     */
    private static final int HISTORY_COUNT = 30;
    /**
     * 是否还有更多历史信息
     */
    private boolean mHasMoreLocalMessagesUp = true;
    /**
     * 是否正在加载
     */
    private boolean mIsLoading = false;

    //首次加载历史记录
    private boolean mIsFirstLoad = true;
    /**
     * Request code for the RECORD_AUDIO request, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    //request code
    private static final int REQUEST_CS_LEAVEL_MESSAGE = 102;

    /**
     * Packs every value into the arguments Bundle so it survives fragment recreation;
     * onActivityCreated and onCreateView read it back by the same keys.
     */
    public static FragmentConversationEx getInstance(String selfId, String selfMem, String targetId, String targetMid, String targetType, ChatGood chatGood, String send_photo) {
        FragmentConversationEx instance = new FragmentConversationEx();
        Bundle bundle = new Bundle();
        bundle.putString("selfId", selfId);
        bundle.putString("selfMem", selfMem);
        bundle.putString("sendPhoto", send_photo);
        bundle.putString("targetId", targetId);
        bundle.putString("targetMid", targetMid);
        bundle.putString("targetType", targetType);
        bundle.putSerializable("goodInfo",chatGood);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments no history is loaded and both prefixes stay null.
        if (getArguments() != null) {

            mSendPhoto = getArguments().getString("sendPhoto");
            mSelfId = getArguments().getString("selfId");
            mSelfMem = getArguments().getString("selfMem");
            mTargetId = getArguments().getString("targetId");
            mTargetMid = getArguments().getString("targetMid");
            targetType = getArguments().getString("targetType");
            mChatGood = (ChatGood) getArguments().getSerializable("goodInfo");

            if ("STR".equals(targetType)) {
                mTargetFir = "RC_STR_";
                mSelfFir = "RC_MMB_";
            } else {
                mSelfFir = "RC_STR_";
                mTargetFir = "RC_MMB_";
            }
            DialogUtil.showLogE("testAvatar","targetType="+targetType+",mSelfId="+mSelfId+",mSelfFir="+mSelfFir+",mTargetId="+mTargetId+",mTargetFir="+mTargetFir+",mSendPhoto="+mSendPhoto);
            // onActivityCreated runs after onCreateView, so mList and mListAdapter already exist
            // when the first page is requested.
            getHistoryMessage(mTargetId,HISTORY_COUNT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cus_fr_conversation, container, false);
        mRongExtension = (RongExtension) view.findViewById(R.id.rc_extension);

        mRongExtension.setFragment(this);
        if (getArguments() != null) {
            // Read here as well because the extension needs the target id before onActivityCreated
            // runs.
            mTargetId = getArguments().getString("targetId");
        }
        mRongExtension.setConversation(mConversationType, mTargetId);
        mRongExtension.setExtensionClickListener(this);

        // Finds the built-in location and file plugins and removes them only after the loop, so
        // the list is not changed while it is walked. A FileManagerPlugin then takes the file slot
        // and reports picks through onFileResult.
        List<IPluginModule> modules = mRongExtension.getPluginModules();
        IPluginModule location = null;
        IPluginModule file = null;
        for (int i = 0; i < modules.size(); i++) {
            DialogUtil.showLogE("testPluginName",modules.get(i).getClass().getName());
            if (modules.get(i) instanceof CombineLocationPlugin) {
                location = modules.get(i);
            } else if (modules.get(i) instanceof FilePlugin) {
                file = modules.get(i);
            }
        }
        if (location != null) {
            mRongExtension.removePlugin(location);
        }
        if (file != null) {
            mRongExtension.removePlugin(file);
        }
        //设置自定义文件管理
        FileManagerPlugin fileManagerPlugin = new FileManagerPlugin();
        fileManagerPlugin.setFileCallBack(this);
        mRongExtension.addPlugin(fileManagerPlugin);

        final float density = getActivity().getResources().getDisplayMetrics().density;

        mOffsetLimit = 70.0F * density;

        mMsgListView = findViewById(view, R.id.rc_layout_msg_list);
        mList = (AutoRefreshListView) findViewById(mMsgListView, R.id.rc_list);
        mList.requestDisallowInterceptTouchEvent(true);
        //上部加载历史记录
        mList.setMode(AutoRefreshListView.Mode.START);
        mListAdapter = onResolveAdapter(getActivity());
        mList.setAdapter(mListAdapter);
        //加载历史记录
        mList.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                // A pull during a running request is ignored; with no more pages it just closes
                // the refresh header with zero results.
                if (!mIsLoading) {
                    if (mHasMoreLocalMessagesUp) {
                        getHistoryMessage(mTargetId,HISTORY_COUNT);
                    } else {
                        mList.onRefreshComplete(0, 0, false);
                    }
                }
            }
            @Override
            public void onRefreshFromEnd() {
            }
        });

        //列表为空时拖动加载历史记录
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the list has no data rows (header and footer views excluded), a drag
                // requests history directly and the event is consumed. Repeated moves start only
                // one request because getHistoryMessage checks mIsLoading. A lift collapses the
                // input extension.
                if (event.getAction() == MotionEvent.ACTION_MOVE
                        && (mList.getCount() - mList.getHeaderViewsCount() - mList.getFooterViewsCount() == 0)) {
                    if (mHasMoreLocalMessagesUp) {
                        getHistoryMessage(mTargetId,HISTORY_COUNT);
                    }
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP && mRongExtension != null) {
                    mRongExtension.collapseExtension();
                }
                return false;
            }
        });

        mList.addOnScrollListener(this);

        //适配,列表点击事件
        mListAdapter.setOnItemHandlerListener(new AdapterMessageList.OnItemHandlerListener() {
            @Override
            public boolean onWarningViewClick(int position, MessageChat data, View view) {
                onResendItemClick(data);
                return true;
            }

            @Override
            public void onOtherItemViewClick(int position, MessageChat data, View view) {

                // 0 opens the product page through a router scheme URL built from the good id; 1
                // posts the product as a GOODS message.
                if (position == 0) {
                    //商品详情
                    if (data.getChatGood() != null) {
                        String goodId = data.getChatGood().getGoodId();
                        String scheme = StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/goodDetails","goodid="+goodId);
                        Router.startActivity(getActivity(), scheme);
                    }
                } else if (1 == position) {

                    // Built like the messages in translateMessageAndInsert but already marked
                    // SENT, with the sender id taken from the stored user number, and always
                    // scrolled into view. The decrement below uses up the temporary id.
                    MessageChat message = new MessageChat(mInsertMessageId + "", "RC_MMB_" + ShareUtil.getUserNumber(getActivity()), mSelfMem, mTargetFir + mTargetId, mTargetMid, "", "GOODS");
                    message.setSentStatus(Message.SentStatus.SENT);
                    message.setChatGood(data.getChatGood());
                    message.setSend_time(Util.getCurTime2LongString());
                    //发送方头像
                    message.setSend_photo(mSendPhoto);
                    insertMessageToList(message, true);
                    ConnectionUtil.translateMessageAnd2Server(message);
                    mInsertMessageId--;
                }
            }
        });

        //软键盘弹出事件监听
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Example: root height 2000 and visible bottom 1400 give 600, which is above 300,
                // so the list jumps to its last row.
                Rect r = new Rect();
                //获取当前界面可视部分
                view.getWindowVisibleDisplayFrame(r);
                //获取根布局的高度
                int screenHeight = view.getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                //高度差超过0.15倍屏幕高度视为键盘弹出
                if (heightDifference > 0.15 * screenHeight) {
                    mList.setSelection(mListAdapter.getCount());
                }
            }
        });

        // Registers on the shared recorder singleton so finished recordings arrive in
        // onVoiceFileSend; destroy() releases the recorder.
        AudioRecordManager.getInstance().setOnVoiceSendListener(this);

        return view;
    }

    /**
     * 根据id改变消息状态
     */
    public void changeMessageSendStatus(int resultCode, int messageId, Message.SentStatus code) {
        // Does nothing until onCreateView has created the adapter.
        if (mListAdapter != null) {
            mListAdapter.changeMessageStatusById(resultCode, messageId, code);
        }
    }

    //实例方法,新建消息列表适配器
    private AdapterMessageList onResolveAdapter(Activity mContext) {
        return new AdapterMessageList(mContext);
    }
    //从服务器拉取聊天历史记录
    private void getHistoryMessage(String targetId, int limit) {

        // Only one request at a time; mIsLoading is cleared in both the success and the error
        // callback.
        if (mIsLoading) {
            return;
        }
        mList.onRefreshStart(AutoRefreshListView.Mode.START);
        mIsLoading = true;

        // Paging cursor is the msg id of the oldest shown message. A centered product card at
        // index 0 is passed over for the next row when there is one. With an empty list no
        // last_msg_id is sent.
        int lastMsg = -1;
        if (mListAdapter.getCount() > 0) {

            MessageChat tempMessage = (MessageChat) mListAdapter.getItem(0);
            if(tempMessage.isCenterHorizontal()){
                if(mListAdapter.getCount()>1){
                    tempMessage = (MessageChat) mListAdapter.getItem(1);
                }
            }
            // Cast to int, and only values of 0 or more are sent below, so a top row holding a
            // negative temporary id adds no cursor.
            lastMsg = (int) tempMessage.getMsg_id();
        }

        Map<String, String> params = new HashMap<>();
        //参加对话双方用户ID
        params.put("send_id", mTargetFir+targetId);
        params.put("target_id", mSelfFir+mSelfId);
        //当前显示的最旧一条消息的ID
        if (lastMsg >= 0) {
            params.put("last_msg_id", lastMsg + "");
        }
        //本次取回消息条数的限值。
        params.put("limit", limit + "");
        //sign
        String sign = RequestHelper.getCheckSign(params);
        params.put("method", "api.rongcloud.get_history");
        params.put("sign", sign);

        RequestInterface requestInterface = new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {

                // A failed status, an unparsable body and a missing result all leave list null,
                // giving size 0, which stops paging.
                boolean isReturnOk = NetUtil.isReturnOk(result);
                MessageChatBean bean = null;
                if (isReturnOk) {
                    try {
                        bean = IntentUtil.getParseGson().fromJson(result, MessageChatBean.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                List<MessageChat> list = null;
                if(bean!=null&&bean.result!=null){
                    list = bean.result;
                }
                int size = 0;
                if (list != null) {
                    size = list.size();
                }
                DialogUtil.showLogE("testCusHistory", "count=" + size);
                mList.onRefreshComplete(size, limit, false);
                // A full page means more may exist: 30 of 30 keeps paging on, while 12 of 30 turns
                // it off.
                mHasMoreLocalMessagesUp = size == limit;
                DialogUtil.showLogE("testCusHistory", "mHasMoreLocalMessagesUp=" + mHasMoreLocalMessagesUp);
                if (size > 0) {
                    boolean needRefresh = false;
                    //向列表顶部添加数据后刷新数据
                    for (MessageChat chat : list) {
                        boolean isRepeat = false;
                        for (int i = 0; i < mListAdapter.getCount(); i++) {
                            MessageChat item = (MessageChat) mListAdapter.getItem(i);
                            if (item.getMsg_id() == chat.getMsg_id()) {
                                isRepeat = true;
                            } else {
                                isRepeat = false;
                            }
                            if (isRepeat) {
                                break;
                            }
                        }
                        if (!isRepeat) {
                            mListAdapter.add(chat, 0);
                            needRefresh = true;
                        }

                    }

                    DialogUtil.showLogE("testCusHistory", "needRefresh=" + needRefresh);
                    if (needRefresh) {
                        mListAdapter.notifyDataSetChanged();
                        // Keeps the view near the row that was on top before the insert, e.g. 30
                        // fetched gives position 31.
                        mList.setSelection(list.size()+1);
                    }
                }
                //初始化第一次进入聊天页面添加商品详情
                if(mIsFirstLoad){
                    mIsFirstLoad = false;
                    DialogUtil.showLogE("testMessageAdapter","mIsFirstLoad = true,goodInfo="+(mChatGood==null));
                    if(mChatGood!=null){
                        MessageChat message = new MessageChat("-1", "RC_MMB_" + ShareUtil.getUserNumber(getActivity()), mSelfMem, mTargetFir + mTargetId, mTargetMid, "", "");

                        message.setSentStatus(Message.SentStatus.SENT);
                        //居中显示商品详情标识
                        message.setCenterHorizontal(true);
                        message.setChatGood(mChatGood);
                        mListAdapter.add(message,0);
                        mListAdapter.notifyDataSetChanged();
                        mList.setSelection(mListAdapter.getCount());
                    }
                }
                mIsLoading = false;
            }

            @Override
            public void onRequestError(String msg) {

                // Reports limit as the count, as for a full page, and leaves
                // mHasMoreLocalMessagesUp unchanged, so the next pull tries again.
                mList.onRefreshComplete(limit, limit, false);
                mIsLoading = false;
            }
        };
        // Tagged getTalkList so destroy() can cancel it.
        RequestManager.RequestHttpPostStringByAuther(getActivity(), params, "getTalkList", requestInterface);
    }
    /**
     * 转化上传的消息，并加入到列表中
     */
    private void translateMessageAndInsert(String msgType, String content) {
        // Sends with no extend_info.
        translateMessageAndInsert(msgType, content, null);
    }
    /**
     * 转化上传的消息，并加入到列表中
     */
    private void translateMessageAndInsert(String msgType, String content, String extend_info) {

        // Each outgoing message takes the current temporary id, which is then decremented, giving
        // -10, -11, -12 and so on; changeMessageSendStatus later finds the message by this id.
        MessageChat message = new MessageChat(mInsertMessageId + "", mSelfFir + mSelfId, mSelfMem, mTargetFir + mTargetId, mTargetMid, content, msgType);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSend_photo(mSendPhoto);
        // For files the content is the local path, which is also stored as the message's local
        // file path.
        if("FILE".equals(msgType)){
            message.setFileLocalPath(content);
        }
        if(extend_info!=null){
            message.setExtend_info(extend_info);
        }
        insertMessageToList(message);
        ConnectionUtil.translateMessageAnd2Server(message);
        mInsertMessageId--;
    }
    /**
     * 将消息加入到列表中
     */
    public void insertMessageToList(MessageChat message) {

        // Not forced, so the auto-scroll rule below decides.
        insertMessageToList(message,false);
    }
    public void insertMessageToList(MessageChat message,boolean forceScroll) {
        // A null message is ignored.
        if(message==null){
            return;
        }
        DialogUtil.showLogE("testAvatar","insertMessage---sendRcId="+message.getSend_rc_id()+",sendMid="+message.getSend_mid()+",targetMid="+message.getTarget_mid());
        boolean isLastPoistion = false;
        // Checked before the add: the list counts as at the bottom when its last visible row is
        // its last row.
        if (mList.getLastVisiblePosition() >= mList.getCount() - 1) {
            isLastPoistion = true;
        }

        mListAdapter.add(message);
        mListAdapter.notifyDataSetChanged();
        // 如果用户改变过列表(Up or Down 没有滚动到底部)消息将不会引导到列表的底部.
        if (forceScroll || !mIsLvMoved && isLastPoistion) {
            mList.smoothScrollToPosition(mList.getCount() - 1);
        }
    }
    //--------------各种监听开始---------

    //重新发送
    public void onResendItemClick(MessageChat data) {

        // Copies type, content and extend_info into a new SENDING message with a new temporary id.
        translateMessageAndInsert(data.getMsg_type(), data.getMsg(),data.getExtend_info());
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Any scroll state change, even back to idle, marks the list as moved; a touch scroll also
        // closes the input extension.
        mIsLvMoved = true;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if (mRongExtension != null) {
                mRongExtension.collapseExtension();
            }
        }
    }
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
    //普通消息发送
    @Override
    public void onSendToggleClick(View v, String text) {
        // Empty or whitespace-only text is logged and dropped; otherwise the text is sent as
        // typed, untrimmed, with type DEF.
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim())) {
            translateMessageAndInsert("DEF", text);
        } else {
            RLog.e("FragmentConversationEx", "text content must not be null");
        }

    }
    @Override
    public void afterTextChanged(Editable s) {

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    protected void initFragment(Uri uri) {

    }
    //图片发送
    @Override
    public void onImageResult(List<LocalMedia> medias) {
        // Each picked item becomes its own PIC message, in list order, with its local path as
        // content.
        if ((!(medias == null)) && (medias.size() > 0)) {
            Iterator<LocalMedia> it = medias.iterator();
            while (it.hasNext()) {

                LocalMedia localMedia = it.next();

                translateMessageAndInsert("PIC", localMedia.getPath());
            }
        }
    }
    @Override
    public void onEditTextClick(EditText editText) {
    }
    @Override
    public void onSwitchToggleClick(View v, ViewGroup inputBoard) {
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
    //语音发送
    @Override
    public void onVoiceInputToggleTouch(View v, MotionEvent event) {
        // Without RECORD_AUDIO, permission is requested only on ACTION_DOWN and every event
        // returns early, so no recording starts until it is granted.
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        if (!PermissionCheckUtil.checkPermissions(getActivity(), permissions)) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                PermissionCheckUtil.requestPermissions(this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
            }
            return;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Any mode other than MODE_NORMAL (0), such as during a call, blocks recording and
            // shows a toast.
            if (audioManager.getMode() != 0) {
                Toast.makeText(getContext(), getContext().getString(io.rong.imkit.R.string.rc_voip_occupying),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // Stops any voice message that is playing before recording starts.
            AudioPlayManager.getInstance().stopPlay();
            AudioRecordManager.getInstance().startRecord(v.getRootView(), mConversationType, mTargetId);
            mLastTouchY = event.getY();
            mUpDirection = false;
            ((Button) v).setText(io.rong.imkit.R.string.rc_audio_input_hover);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Example at density 2 (limit 140px): down at y 500, a move to 340 is 160 up, so the
            // recording enters its cancel state; back at 400 the difference is -100, above -140,
            // so it resumes. The flag stops each switch from repeating on every move.
            if (mLastTouchY - event.getY() > mOffsetLimit && !mUpDirection) {
                AudioRecordManager.getInstance().willCancelRecord();
                mUpDirection = true;
                ((Button) v).setText(io.rong.imkit.R.string.rc_audio_input);
            } else if (event.getY() - mLastTouchY > -mOffsetLimit && mUpDirection) {
                AudioRecordManager.getInstance().continueRecord();
                mUpDirection = false;
                ((Button) v).setText(io.rong.imkit.R.string.rc_audio_input_hover);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Release or cancel stops the recorder in either state; finished clips come back
            // through onVoiceFileSend.
            AudioRecordManager.getInstance().stopRecord();
            ((Button) v).setText(io.rong.imkit.R.string.rc_audio_input);
        }
    }
    @Override
    public void onPluginToggleClick(View v, ViewGroup pluginBoard) {
    }
    @Override
    public void onMenuClick(int code, int index) {
    }

    @Override
    public void onEvaluateCanceled() {
    }

    @Override
    public void onEvaluateSubmit() {
    }

    @Override
    public void onPluginClicked(IPluginModule plugin, int position) {
    }
    @Override
    public void onEmoticonToggleClick(View v, ViewGroup extensionBoard) {
    }
    @Override
    public void onPhrasesClicked(String content,int position) {

    }
    @Override
    public void onExtensionExpanded(int y) {
        // Opening the input area jumps to the last row so the newest messages stay in view.
        mList.setSelection(mListAdapter.getCount());
    }
    @Override
    public void onExtensionCollapsed() {
    }
    @Override
    public void onLocationResult(double lat, double lng, String poi, Uri thumb) {
    }
    @Override
    public void onVoiceFileSend(int time, String localPath) {
        DialogUtil.showLogE("FragmentConversationEx","onVoiceFileSend--duration="+time+",filePath="+localPath);
        // The duration goes into extend_info as a JSON string value, e.g. 12 becomes
        // {"voice_duration":"12"}.
        if (localPath != null) {
            translateMessageAndInsert("VOICE", localPath, "{\"voice_duration\":\"" + time + "\"}");
        }
    }
    //文件发送
    @Override
    public void onFileResult(String filePath, String fileName, long fileSize) {
        DialogUtil.showLogE("FragmentConversationEx","onFileResult--filePath="+filePath+",name="+fileName+",size="+fileSize);
        if (filePath != null) {
            // Example: size 2048 and name a.pdf give {"file_size":"2048","file_name":"a.pdf"},
            // with the path as the content.
            translateMessageAndInsert("FILE", filePath, "{\"file_size\":\"" + fileSize + "\",\"file_name\":\"" + fileName + "\"}");
        }
    }
    //------------------各种监听结束

    @Override
    public boolean onBackPressed() {
        // Back first closes an open extension and consumes the press; otherwise returning false
        // leaves the press to the host.
        if (mRongExtension != null && mRongExtension.isExtensionExpanded()) {
            mRongExtension.collapseExtension();
            return true;
        }
        return false;
    }

    //--------------------------生命周期开始-----------------
    private void destroy() {
        // Cancels the pending history request, clears the unread status, drops queued handler
        // work, unregisters from EventBus, stops audio and destroys the extension. It must run
        // only once, because destroyExtension sets mRongExtension to null.
        RequestManager.cancelRequestTag(getActivity(), "getTalkList");
        RongIM.getInstance().clearMessagesUnreadStatus(mConversationType, mTargetId, (RongIMClient.ResultCallback) null);
        if (getHandler() != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        AudioPlayManager.getInstance().stopPlay();
        AudioRecordManager.getInstance().destroyRecord();
        destroyExtension();
    }
    private void destroyExtension() {
        mRongExtension.onDestroy();
        mRongExtension = null;
    }
    @Override
    public void onPause() {
        // Tearing down at pause when the activity is finishing stops audio and requests earlier
        // than onDestroy would.
        finishing = getActivity().isFinishing();
        if (finishing) {
            destroy();
        }

        super.onPause();
    }
    @Override
    public void onDestroy() {

        // Covers a destroy that had no finishing pause, e.g. the fragment being removed while its
        // activity stays.
        if (!finishing) {
            destroy();
        }

        super.onDestroy();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A denied RECORD_AUDIO request shows a toast; every other result goes to the base class.
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), getResources().getString(io.rong.imkit.R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The leave-message result closes the activity; every other result goes to the extension's
        // plugins.
        if(requestCode == REQUEST_CS_LEAVEL_MESSAGE){
            //留言后退出
            getActivity().finish();
        }else{
            //其他事件处理
            mRongExtension.onActivityPluginResult(requestCode, resultCode, data);
        }

    }


    //--------------------------生命周期结束-----------------
}
