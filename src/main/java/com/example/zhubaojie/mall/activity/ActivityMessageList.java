/*
 * Hosts two tabs in a ViewPager: the chat list at position 0 and system messages at position 1.
 * MessagePageAdapter creates each fragment on first request and keeps it in a field. The EventBus
 * new-message handler, onResume and onDestroy all reach the fragments through those fields, and
 * each checks for null because a page may not have been built yet. On resume the activity posts a
 * notification clear event and refreshes the chat list.
 */
package com.example.zhubaojie.mall.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.example.ixlera.customer.util.BusEvent;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.fra.FragmentMessageChatList;
import com.example.zhubaojie.mall.fra.FragmentMessageSys;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:信息列表主页
 */

public class ActivityMessageList extends BaseActivity {
    private FragmentMessageSys mMessageSysFrag;
    private FragmentMessageChatList mMessageChatListFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initBaseView();
    }

    private void initBaseView() {
        ImageView iv_back = findViewById(R.id.acti_message_list_back_iv);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TabLayout tb = findViewById(R.id.acti_message_list_tb);
        ViewPager vp = findViewById(R.id.acti_message_list_vp);
        tb.setupWithViewPager(vp);
        vp.setAdapter(new MessagePageAdapter(getSupportFragmentManager()));
        String jumpToIM = getIntent().getStringExtra("showMsgList");
        if ("true".equals(jumpToIM)) {
            // The chat list tab is selected only when the "showMsgList" extra is the string
            // "true". A missing or other value leaves the pager on its default page.
            vp.setCurrentItem(0);
        }
    }

    /**
     * 改变会话列表新消息提示小标记
     *
     * @param newTipEvent newTipEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMessageListNewTipState(BusEvent.EventMessageNewTip newTipEvent) {
        // A null event is ignored. Tips that arrive before the chat fragment has been created are
        // dropped.
        if (newTipEvent != null) {
            if (mMessageChatListFrag != null) {
                mMessageChatListFrag.changeListNewTips(newTipEvent.getTargetId(), true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //清空通知栏
        EventBus.getDefault().post(new BusEvent.EventMessageBroadClear());
        //更新会话列表
        if (mMessageChatListFrag != null) {
            // On the first resume the pager may not have built the chat page yet, so this refresh
            // is skipped.
            mMessageChatListFrag.updateList();
        }
    }

    private class MessagePageAdapter extends FragmentPagerAdapter {

        public MessagePageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the chat list and any other position gives system messages, which
            // matches the count of 2.
            if (0 == position) {
                // The instance is cached, so the activity's events and lifecycle calls act on the
                // fragment the pager shows.
                if (mMessageChatListFrag == null) {
                    mMessageChatListFrag = new FragmentMessageChatList();
                }
                return mMessageChatListFrag;
            } else {
                if (mMessageSysFrag == null) {
                    mMessageSysFrag = new FragmentMessageSys();
                }
                return mMessageSysFrag;
            }

        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 1 gets the system title and every other position gets the chat title,
            // matching getItem.
            return 1 == position ? "系统消息" : "会话列表";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMessageSysFrag != null) {
            // Closes the system fragment's database only if the pager has created that fragment.
            mMessageSysFrag.closeDb();
        }
    }
}
