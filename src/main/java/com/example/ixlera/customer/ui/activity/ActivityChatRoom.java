/*
 * Hosts one customer-service conversation. onCreate reads the chat partner, an optional product
 * and the sender details from the Intent, builds FragmentConversationEx from them and places it in
 * the content layout. The activity is subscribed to EventBus from onCreate until onDestroy. It
 * passes incoming messages from this partner, and every send-status change, to that fragment, and
 * it offers each back press to the fragment first.
 */
package com.example.ixlera.customer.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.example.ixlera.customer.model.ChatGood;
import com.example.ixlera.customer.model.MessageChat;
import com.example.ixlera.customer.util.BusEvent;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.customer.R;
import com.example.zhubaojie.customer.ui.fragment.FragmentConversationEx;
import com.example.zhubaojie.mall.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 客服聊天室，承载FragmentConversationEx
 */
public class ActivityChatRoom extends BaseActivity {

    // 当前聊天对象的融云id，ConnectionUtil据此判断是否需要新消息提醒
    public String mRelativeId;
    /**
     * Set once in onCreate; both event handlers and onBackPressed call into it.
     */
    private FragmentConversationEx mConversationFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cus_activity_chat_room);
        EventBus.getDefault().register(this);

        String targetId = getIntent().getStringExtra("targetId");
        String targetType = getIntent().getStringExtra("targetType");
        // Example: targetType "STR" with targetId "8" gives "RC_STR_8", and any other type,
        // including a missing one, gives "RC_MMB_8". Incoming messages are shown here only when
        // their sender rc id equals this value.
        mRelativeId = ("STR".equals(targetType) ? "RC_STR_" : "RC_MMB_") + targetId;

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.activity_chat_room_titlebar);
        titleBar.setMyTitleText(getIntent().getStringExtra("title"));
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });

        String goodId = getIntent().getStringExtra("goodId");
        ChatGood chatGood = null;
        // Without a goodId no product is attached and the fragment receives null for it.
        if (goodId != null) {
            chatGood = new ChatGood(goodId, getIntent().getStringExtra("goodName"),
                    getIntent().getStringExtra("goodPrice"), getIntent().getStringExtra("goodImg"));
        }
        mConversationFrag = FragmentConversationEx.getInstance(getIntent().getStringExtra("selfId"),
                getIntent().getStringExtra("selfMem"), targetId, getIntent().getStringExtra("targetMid"),
                targetType, chatGood, getIntent().getStringExtra("sendAvatar"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_chat_room_content_lay, mConversationFrag).commit();
    }

    /**
     * 收到当前聊天对象发来的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageReceived(BusEvent.EventMessageInsert event) {
        MessageChat chat = event.getMessageChat();
        // Messages from any other sender are dropped here, so only this conversation's list grows.
        if (chat != null && mRelativeId.equals(chat.getSend_rc_id())) {
            mConversationFrag.insertMessageToList(chat);
        }
    }

    /**
     * 消息发送状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageStatusChanged(BusEvent.EventChangeMsgStatus event) {
        // Unlike inserts, status changes are passed on without a sender check.
        mConversationFrag.changeMessageSendStatus(event.getMsgId(), event.getMsgNewId(), event.getStatus());
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the fragment reports that it did not consume the press.
        if (!mConversationFrag.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
