package com.example.zhubaojie.mall.fra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterMessagePushList;
import com.example.ixlera.mall.bean.PushMessage;
import com.example.ixlera.mall.database.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:系统消息
 */
public class FragmentMessageSys extends Fragment {

    // context
    private Activity context;

    // ListView
    private ListView mLv;

    // adapter
    private AdapterMessagePushList mAdapter;

    // 推送的消息列表
    private List<PushMessage> mMessageList;

    // 提示框
    private Dialog mDialog;

    // 选中的消息位置
    private int mSelectedPosition;

    // 无数据提示视图
    private TextView mNullTv;

    // dbManager
    private DBManager dbManager;

    // 正在使用dbManager的任务数
    private int mDbUsers;

    // ------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The Activity is kept, because the dialogs, the adapter and DBManager all take it.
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
        View view = inflater.inflate(R.layout.fragment_message_sys, container, false);

        // 加载框
        mDialog = DialogUtil.createLoadingDialog(context);

        // 推送的消息列表
        mMessageList = new ArrayList<>();

        // 加载视图控件
        mNullTv = (TextView) view.findViewById(R.id.acti_pushmessage_nulltv);
        // A new list is created on each onCreateView, and the new adapter is bound to that
        // instance.
        mLv = (ListView) view.findViewById(R.id.acti_pushmessage_lv);

        // adapter
        mAdapter = new AdapterMessagePushList(context, mMessageList);
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String messageType = mMessageList.get(position).getMessageType();
                // messageType has the form "type:value". Types starting with "kefu:" or lacking a
                // colon do nothing on click.
                if (messageType != null && messageType.contains(":") && !messageType.startsWith("kefu:")) {
                    // Limit 2 keeps any further colons in the value: "a:b:c" gives type "a" and
                    // value "b:c".
                    String[] split = messageType.split(":", 2);
                    if (split.length == 2) {
                        String type = split[0];
                        String value = split[1];
                        IntentUtil.intentToOtherByMessage(context, type, value);
                    }
                }
            }
        });

        mLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogUtil.showCustomViewDialog(context, "删除消息！", "删除这条消息？", null,
                        "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The id and position are read when the user confirms.
                                // mSelectedPosition holds only one pending deletion at a time.
                                int messageId = mMessageList.get(position).getMessageId();
                                mSelectedPosition = position;
                                // 显示加载框
                                DialogUtil.showProgressDialog(mDialog);
                                // The id is passed as text. Negative ids skip the database delete,
                                // but the row is still removed from the list.
                                new DeleteMessageTask().execute(messageId + "");
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                return true;
            }
        });

        // 获取数据
        new GetMessageTask().execute();
        return view;
    }

    // ------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This runs only after onCreateView has set up the list, adapter and dialog.
            if (mLv != null) {
                new GetMessageTask().execute();
            }
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------
    // 关闭并清空DBManager
    public void closeDb() {
        if (dbManager != null) {
            dbManager.closeDB();
            dbManager = null;
        }
    }

    // 任务用完dbManager，最后一个任务结束时关闭
    private void releaseDb() {
        // This is a reference count. Each task adds one in onPreExecute and releases in
        // onPostExecute, both on the main thread. The last task to finish closes the database.
        // Clamping at 0 keeps extra releases from driving it negative.
        if (--mDbUsers <= 0) {
            mDbUsers = 0;
            closeDb();
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------
    // 获取消息
    private class GetMessageTask extends AsyncTask<Void, Void, List<PushMessage>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDbUsers++;
            // One DBManager is created lazily and shared by overlapping tasks. The count above
            // keeps it open while any task runs.
            if (dbManager == null) {
                dbManager = new DBManager(context);
            }
        }

        @Override
        protected List<PushMessage> doInBackground(Void... params) {
            return dbManager.queryAllMessage();
        }

        @Override
        protected void onPostExecute(List<PushMessage> result) {
            super.onPostExecute(result);
            // 隐藏
            DialogUtil.hideProgress(mDialog);
            releaseDb();
            // A null result leaves the list and views unchanged.
            if (result != null) {
                mMessageList.clear();
                mMessageList.addAll(result);
                // 更新
                mAdapter.notifyDataSetChanged();
                // 设置视图
                if (mMessageList.size() == 0) {
                    if (mNullTv.getVisibility() == View.GONE) {
                        mNullTv.setVisibility(View.VISIBLE);
                    }
                    if (mLv.getVisibility() == View.VISIBLE) {
                        mLv.setVisibility(View.GONE);
                    }
                } else {
                    if (mNullTv.getVisibility() == View.VISIBLE) {
                        mNullTv.setVisibility(View.GONE);
                    }
                    if (mLv.getVisibility() == View.GONE) {
                        mLv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------
    // 删除消息
    private class DeleteMessageTask extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mDbUsers++;
            if (dbManager == null) {
                dbManager = new DBManager(context);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            if (params[0] != null && !params[0].startsWith("-")) {
                dbManager.deleteMessageById(params[0]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            releaseDb();
            DialogUtil.hideProgress(mDialog);
            // 删除列表
            mMessageList.remove(mSelectedPosition);
            mAdapter.notifyDataSetChanged();
            if (mMessageList.size() == 0) {
                if (mNullTv.getVisibility() == View.GONE) {
                    mNullTv.setVisibility(View.VISIBLE);
                }
                if (mLv.getVisibility() == View.VISIBLE) {
                    mLv.setVisibility(View.GONE);
                }
            } else {
                if (mNullTv.getVisibility() == View.VISIBLE) {
                    mNullTv.setVisibility(View.GONE);
                }
                if (mLv.getVisibility() == View.GONE) {
                    mLv.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
