package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.ixlera.customer.util.ConnectionUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterMessageChatList;
import com.example.ixlera.mall.bean.ChatMessageList;
import com.example.ixlera.mall.bean.ChatMessageListBean;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe:聊天列表
 */
public class FragmentMessageChatList extends Fragment {

    // context
    private Activity context;

    // 加载视图
    private LinearLayout mLoadingLay;

    // 加载视图
    private ProgressBar mLoadingPb;

    // 无数据提示视图
    private TextView mNullTv;

    // listView
    private ListView mLv;

    // adapter
    private AdapterMessageChatList mAdapter;

    // 聊天消息列表
    private List<ChatMessageList> mMessageList = new ArrayList<>();

    // 聊天消息的小红点提示
    private Map<String, Boolean> mMessageNewTipMap;

    // ------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Activity is kept rather than the passed Context, so dialogs, the adapter and chat
        // navigation all get an Activity.
        this.context = getActivity();
    }

    // ------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // ------------------------------------------------------------------------------------------------------------------------------
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.fragment_message_chat, container, false);

        // 加载视图控件
        mLoadingLay = (LinearLayout) view.findViewById(R.id.acti_chat_message_loading_lay);
        mLoadingPb = (ProgressBar) view.findViewById(R.id.acti_chat_message_loading_pb);
        mNullTv = (TextView) view.findViewById(R.id.acti_chat_message_nulltv);
        mLv = (ListView) view.findViewById(R.id.acti_chat_message_lv);

        // adapter
        mAdapter = new AdapterMessageChatList(context, mMessageList);
        // The adapter holds mMessageList itself. Later loads clear and refill that same list, so
        // the adapter only needs notifyDataSetChanged.
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击某条消息
                ChatMessageList messageList = mMessageList.get(position);
                if (messageList != null) {
                    // 跳转到聊天界面
                    String self_id = messageList.getSelf_id();
                    String self_mid = messageList.getSelf_mid();
                    String self_photo = messageList.getSelf_photo();
                    String target_id = messageList.getTarget_id();
                    String target_mid = messageList.getTarget_mid();
                    String target_name = messageList.getTarget_name();
                    String target_photo = messageList.getTarget_photo();
                    String target_type = messageList.getTarget_type();
                    // Rows are keyed by the other party's mid: target_mid when the stored user
                    // number ends with self_mid, otherwise self_mid.
                    String chatTargetId = ShareUtil.getUserNumber(context).endsWith(self_mid) ? target_mid : self_mid;
                    // 设置消息tip
                    ShareUtil.saveRongNewMessageTips(chatTargetId, false);
                    // 更新列表
                    changeListNewTips(chatTargetId, false);
                    // 聊天
                    ConnectionUtil.intentToChatRoom(context, target_id, target_mid, target_name, target_photo, target_type, self_id, self_mid, self_photo);
                }
            }
        });

        mLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 长按某条消息
                DialogUtil.showCustomViewDialog(context, "删除消息！", "删除这条消息？", null,
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // Returning true consumes the long press, so the item click does not also open the
                // chat.
                return true;
            }
        });

        // 获取聊天列表
        mMessageNewTipMap = ShareUtil.getRongNewMessageTips();
        // The list loads only after a successful connection. On a token failure a new token is
        // fetched first. Other failures leave the loading view as it is.
        ConnectionUtil.connectRongServer(new ConnectionUtil.RongIMConnectCallBack() {
            @Override
            public void onSuccess() {
                getChatMessageList();
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onTokenFail() {
                // 重新获取token
                ConnectionUtil.getRongIMToken(new ConnectionUtil.RongIMConnectCallBack() {
                    @Override
                    public void onSuccess() {
                        getChatMessageList();
                    }

                    @Override
                    public void onFail() {
                    }

                    @Override
                    public void onTokenFail() {
                    }
                });
            }
        });
        return view;
    }

    // ------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This may be called before onCreateView. updateList and the mLv check below do nothing
        // while views are absent.
        if (isVisibleToUser) {
            // 获取聊天列表
            updateList();
        } else {
            // 取消网络访问
            if (mLv != null) {
                // This tag must match the one used in getChatMessageList, or leaving the page
                // won't cancel the request.
                RequestManager.cancelRequestTag(context, "getChatList");
            }
        }
    }

    public void updateList() {
        if (mLv != null) {
            // While disconnected, the spinner is shown until a connection leads to
            // getChatMessageList.
            if (!ShareUtil.getRongIMConnectState()) { // 未连接
                mLoadingLay.setVisibility(View.VISIBLE);
                mNullTv.setVisibility(View.GONE);
                mLoadingPb.setVisibility(View.VISIBLE);
                // An empty token means none is stored. A new one is fetched; otherwise the stored
                // token is used to connect.
                if ("".equals(ShareUtil.getRongIMToken())) { // 没有token
                    // 获取token
                    ConnectionUtil.getRongIMToken(new ConnectionUtil.RongIMConnectCallBack() {
                        @Override
                        public void onSuccess() {
                            // 获取聊天列表
                            getChatMessageList();
                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onTokenFail() {
                        }
                    });
                } else { // 已有token
                    // 链接
                    ConnectionUtil.connectionRongIM(new ConnectionUtil.RongIMConnectCallBack() {
                        @Override
                        public void onSuccess() {
                            // 获取聊天列表
                            getChatMessageList();
                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onTokenFail() {
                        }
                    });
                }
            } else {
                // 获取聊天列表
                getChatMessageList();
            }
        }
    }

    /**
     * 更新某个聊天对象的小红点提示
     */
    public void changeListNewTips(String chatId, boolean isNewTips) {
        // Only chat ids already in the map are updated. The matching row below still changes even
        // when the id is not in the map.
        if (mMessageNewTipMap != null && mMessageNewTipMap.containsKey(chatId)) {
            mMessageNewTipMap.put(chatId, isNewTips);
        }
        // chatId must not be null, since equals is called on it inside the loop.
        if (mMessageNewTipMap != null && mMessageList != null && mMessageList.size() > 0 && mAdapter != null) {
            String userId = ShareUtil.getUserNumber(context);
            for (ChatMessageList message : mMessageList) {
                if (message == null) {
                    continue;
                }
                String self_mid = message.getSelf_mid();
                String target_mid = message.getTarget_mid();
                // This uses the same peer rule as updateAllMsgState, with exact equality on the
                // user number.
                String chat_id = userId.equals(self_mid) ? target_mid : self_mid;
                if (chatId.equals(chat_id)) {
                    message.setMessageHasNew(isNewTips);
                    // Only the first row for this peer is changed.
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新当前列表中的消息对应小红点提示
     */
    private void updateAllMsgState() {
        if (mMessageNewTipMap != null) {
            // The old map is dropped and reloaded from storage, so storage is the single source of
            // the dot state.
            mMessageNewTipMap.clear();
            mMessageNewTipMap = null;
        }
        mMessageNewTipMap = ShareUtil.getRongNewMessageTips();
        if (mMessageNewTipMap != null && mMessageList != null && mMessageList.size() > 0 && mAdapter != null) {
            String userId = ShareUtil.getUserNumber(context);
            for (ChatMessageList message : mMessageList) {
                if (message == null) {
                    continue;
                }
                String self_mid = message.getSelf_mid();
                String target_mid = message.getTarget_mid();
                String chat_id = userId.equals(self_mid) ? target_mid : self_mid;
                if (mMessageNewTipMap.containsKey(chat_id)) {
                    // The map must not hold null values, because unboxing a null Boolean throws.
                    boolean isNew = mMessageNewTipMap.get(chat_id);
                    message.setMessageHasNew(isNew);
                } else {
                    // Peers missing from the map show no dot.
                    message.setMessageHasNew(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取消息
     */
    private void getChatMessageList() {
        // 加载消息
        if (mMessageList.size() == 0 && mLoadingPb.getVisibility() != View.VISIBLE) {
            mLoadingPb.setVisibility(View.VISIBLE);
            mNullTv.setVisibility(View.GONE);
        }
        Map<String, String> params = new HashMap<>();
        params.put("mid", ShareUtil.getUserNumber(context));
        // The sign covers only "mid". "method" and "sign" must be added after it; adding them
        // earlier would change the sign.
        String mysign = RequestHelper.getCheckSign(params);
        params.put("method", "api.rongcloud.get_talk_list");
        params.put("sign", mysign);
        RequestManager.RequestHttpPostStringByAuther(context, params, "getChatList", new RequestInterface() {
            @Override
            public void onRequestSuccess(String result) {
                if (NetUtil.isReturnOk(result)) {
                    // 解析
                    try {
                        ChatMessageListBean bean = IntentUtil.getParseGson().fromJson(result, ChatMessageListBean.class);
                        if (bean != null) {
                            List<ChatMessageList> messageList = bean.result;
                            // A null result, a non-OK reply or a parse error keeps the previous
                            // list.
                            if (messageList != null) {
                                mMessageList.clear();
                                mMessageList.addAll(messageList);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }
                // 显示
                finishRequest();
            }

            @Override
            public void onRequestError(String error) {
                // 显示
                finishRequest();
            }
        });
    }

    /**
     * 设置加载布局内容
     */
    private void finishRequest() {
        // With no rows, the loading layout stays visible but swaps the spinner for the empty-text
        // view.
        if (mMessageList.size() == 0) {
            if (mNullTv.getVisibility() != View.VISIBLE) {
                mLoadingLay.setVisibility(View.VISIBLE);
                mNullTv.setVisibility(View.VISIBLE);
                mLoadingPb.setVisibility(View.GONE);
            }
        } else {
            if (mLoadingLay.getVisibility() != View.GONE) {
                mLoadingLay.setVisibility(View.GONE);
            }
        }

        // 所有消息的小红点状态
        updateAllMsgState();
    }

}
