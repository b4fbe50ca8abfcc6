/*
 * Shows a full-screen channel editor: a four-column grid holding a header, the user's selected
 * channels, a second header, then the recommended channels, all in one list. The two channel lists
 * arrive through newInstance arguments and are merged into mDatas in processLogic, which runs from
 * onViewCreated once the RecyclerView exists. Drags go through an ItemTouchHelper, and the adapter
 * reports clicks and moves back through the OnChannelDragListener methods here. Each move reorders
 * mDatas, notifies the adapter and is forwarded to the OnChannelListener with header rows
 * subtracted, so the caller gets indices into its own lists.
 */
package com.example.lib.common.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.appcompat.R;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.example.lib.common.adapter.AdapterChangeChancel;
import com.example.lib.common.adapter.RvMarginDecoration;
import com.example.lib.common.bean.NewsCateInfo;
import com.example.lib.common.interfa.ItemDragHelperCallBack;
import com.example.lib.common.interfa.OnChannelDragListener;
import com.example.lib.common.interfa.OnChannelListener;
import com.example.lib.common.util.Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FragmentChannelDialog extends DialogFragment implements OnChannelDragListener {
    private AdapterChangeChancel mAdapter;
    private List<NewsCateInfo> mDatas = new ArrayList<>();
    private ItemTouchHelper mHelper;
    private RecyclerView mRecyclerView;
    private DialogInterface.OnDismissListener mOnDismissListener;
    private OnChannelListener mOnChannelListener;

    public void setOnChannelListener(OnChannelListener mOnChannelListener) {
        this.mOnChannelListener = mOnChannelListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here, before the dialog is created; a non-dialog theme without
        // an action bar is used.
        setStyle(STYLE_NORMAL, android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getDialog can be null when the fragment is shown embedded rather than as a dialog, so
        // the slide animation is applied only when a dialog exists.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setWindowAnimations(com.example.lib.common.R.style.dialogSlideAnim);
        }
        View view = inflater.inflate(com.example.lib.common.R.layout.fragment_change_chancel, null);
        mRecyclerView = (RecyclerView) view.findViewById(com.example.lib.common.R.id.acti_change_chancel_rv);
        ImageView close = (ImageView) view.findViewById(com.example.lib.common.R.id.acti_change_chancel_close_iv);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        processLogic();
    }

    /**
     * Both lists must be Serializable implementations such as ArrayList, or the casts throw
     * ClassCastException. The second list is stored under the "unselected" key and shown in the
     * recommended section.
     */
    public static FragmentChannelDialog newInstance(List<NewsCateInfo> selected, List<NewsCateInfo> allChannels) {
        FragmentChannelDialog fragment = new FragmentChannelDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected", (Serializable) selected);
        bundle.putSerializable("unselected", (Serializable) allChannels);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tags every item of the list in place with the given type; processLogic uses 3 for selected
     * and 4 for recommended channels.
     */
    private void setDataType(List<NewsCateInfo> lists, int type) {
        for (int i = 0; i < lists.size(); i++) {
            lists.get(i).setType(type);
        }
    }

    /**
     * Builds mDatas in display order. With 5 selected and 8 other channels the list is a header at
     * 0, selected channels at 1 to 5, the second header at 6 and the rest at 7 to 14; the move
     * callbacks subtract from positions laid out this way.
     */
    private void processLogic() {
        mDatas.add(new NewsCateInfo("1000", "我的频道", 1));
        Bundle bundle = getArguments();
        List<NewsCateInfo> selected = (List<NewsCateInfo>) bundle.getSerializable("selected");
        List<NewsCateInfo> unselected = (List<NewsCateInfo>) bundle.getSerializable("unselected");
        setDataType(selected, 3);//设置my
        setDataType(unselected, 4);
        mDatas.addAll(selected);
        mDatas.add(new NewsCateInfo("1001", "频道推荐", 2));
        mDatas.addAll(unselected);
        mAdapter = new AdapterChangeChancel(getActivity(), mDatas);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new RvMarginDecoration(Util.dip2px(getActivity(), 5)));
        // View types 1 and 2 span all 4 columns and so get a full row; every other type takes one
        // column, four cells per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (mAdapter.getItemViewType(position)) {
                    case 1:
                    case 2:
                        return 4;
                    default:
                        break;
                }
                return 1;
            }
        });
        ItemDragHelperCallBack callback = new ItemDragHelperCallBack(this);
        mHelper = new ItemTouchHelper(callback);
        mAdapter.setOnChannelDragListener(this);
        mHelper.attachToRecyclerView(mRecyclerView);
    }


    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStarDrag(RecyclerView.ViewHolder viewHolder) {
        mHelper.startDrag(viewHolder);
    }

    /**
     * Passes the raw adapter position, header included, unlike the move callbacks, and closes the
     * dialog after notifying.
     */
    @Override
    public void onItemClick(int position) {
        if (mOnChannelListener != null) {
            mOnChannelListener.onItemClick(position);
        }
        dismiss();
    }

    @Override
    public void onItemMove(int starPos, int endPos) {
        // Subtracts 1 for the leading header, so adapter position 3 becomes index 2 in the
        // selected list. Here the listener is told before onMove updates mDatas.
        if (mOnChannelListener != null) {
            mOnChannelListener.onItemMove(starPos - 1, endPos - 1);
        }
        onMove(starPos, endPos);
    }

    /**
     * Removing then reinserting shifts every item between the two positions by one;
     * notifyItemMoved reports that single move instead of rebinding the whole grid.
     */
    private void onMove(int starPos, int endPos) {
        NewsCateInfo channel = mDatas.get(starPos);
        mDatas.remove(starPos);
        mDatas.add(endPos, channel);
        mAdapter.notifyItemMoved(starPos, endPos);
    }

    @Override
    public void onMoveToMyChannel(int starPos, int endPos) {
        // onMove runs before the listener call, so getMyChannelSize is read after mDatas has been
        // rearranged and the adapter notified.
        onMove(starPos, endPos);
        if (mOnChannelListener != null) {
            mOnChannelListener.onMoveToMyChannel(starPos - 1 - mAdapter.getMyChannelSize(), endPos - 1);
        }
    }

    @Override
    public void onMoveToOtherChannel(int starPos, int endPos) {
        onMove(starPos, endPos);
        if (mOnChannelListener != null) {
            mOnChannelListener.onMoveToOtherChannel(starPos - 1, endPos - mAdapter.getMyChannelSize() - 2);
        }
    }

}
