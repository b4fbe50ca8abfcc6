/*
 * Drives a grid RecyclerView for channel management, where each NewsCateInfo type picks a row
 * layout: 3 for my channels, 4 for other channels, 1 for the edit header, anything else a plain
 * header. Clicks and drags change only the clicked item's type and report source and target
 * positions to the OnChannelDragListener; this class never adds, removes or reorders entries in
 * mChancelList. While an item moves, a bitmap copy of its cell is animated over the RecyclerView's
 * parent. Edit mode is a shared flag toggled by the edit header or a long press, and it controls
 * the my-channel icons and whether clicks move or open channels.
 */
package com.example.lib.common.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.R;
import com.example.lib.common.bean.NewsCateInfo;
import com.example.lib.common.interfa.OnChannelDragListener;

import java.util.List;

public class AdapterChangeChancel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity context;

    private List<NewsCateInfo> mChancelList;

    /**
     * Captured in onCreateViewHolder from the parent; click handlers, animations and startEditMode
     * all read it, so they work only once at least one holder has been created.
     */
    private RecyclerView mRecyclerView;

    /**
     * Set whenever the type-1 row is bound; the long-press and edit-button handlers write the
     * button and tip texts through it.
     */
    private ChancelItemThreeViewHolder mEditViewHolder;

    private OnChannelDragListener onChannelDragListener;

    // 判断是否处于编辑模式
    private boolean mIsEdit;

    /**
     * Time of the last ACTION_DOWN on any my-channel cell, shared by all of them; reset to 0 on up
     * or cancel.
     */
    private long startTime;

    /**
     * A move that arrives more than this many milliseconds after the press starts a drag.
     */
    private static final long SPACE_TIME = 100;

    /**
     * Duration in milliseconds of the move animation.
     */
    private int ANIM_TIME = 360;

    public AdapterChangeChancel(Activity context,List<NewsCateInfo> chancelList){
        this.context = context;
        // The list is held by reference, so type changes made here and list changes made by the
        // listener act on the same data.
        mChancelList = chancelList;
    }

    public void setOnChannelDragListener(OnChannelDragListener onChannelDragListener){
        this.onChannelDragListener = onChannelDragListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mChancelList == null ? 0 : mChancelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is used directly as the view type, so the branches in onCreateViewHolder
        // must match the values stored in the list.
        return mChancelList.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored here because the parent passed in is the RecyclerView this adapter is attached
        // to.
        mRecyclerView = (RecyclerView) parent;
        if(3 == viewType){//我的频道
            return new ChancelItemOneViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_chancel_item_one,parent,false));
        }else if(4 == viewType){//其他频道
            return new ChancelItemTwoViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_chancel_item_two,parent,false));
        }else if(1 == viewType){//编辑
            return new ChancelItemThreeViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_chancel_item_three,parent,false));
        }else {//非编辑
            return new ChancelItemFourViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_chancel_item_four,parent,false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final NewsCateInfo info = mChancelList.get(position);
        final String name = info.getChannel_name();
        if(holder instanceof ChancelItemOneViewHolder){//我的频道
            ChancelItemOneViewHolder viewHolder = (ChancelItemOneViewHolder) holder;

            viewHolder.mNameTv.setText(name);
            // Rebinding applies the edit flag to cells that were off-screen when startEditMode
            // ran.
            viewHolder.mIv.setVisibility(mIsEdit ? View.VISIBLE : View.INVISIBLE);
            viewHolder.mMainLay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Outside edit mode the touch is ignored so the click listener below handles
                    // it.
                    if(!mIsEdit){
                        return false;
                    }

                    switch (event.getAction()){
                        case MotionEvent.ACTION_DOWN:
                            startTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            long currentSystemTime = System.currentTimeMillis();
                            // Example: a press at t and a move at t + 150 ms passes the 100 ms
                            // threshold and asks the listener to start dragging; every later move
                            // repeats the request until up or cancel.
                            if (currentSystemTime - startTime > SPACE_TIME) {
                                if (onChannelDragListener != null) {
                                    onChannelDragListener.onStarDrag(holder);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            startTime = 0;
                            break;
                    }

                    // Returning false leaves the event to the click and long-click listeners on
                    // the same view.
                    return false;
                }
            });
            viewHolder.mMainLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's current adapter position rather than the bound position,
                    // since items may have moved after binding.
                    final int currentPosition = holder.getAdapterPosition();
                    if (mIsEdit) {//编辑状态，在“我的频道”和“其他频道”之间移动
                        final int otherFirstPosition = getOtherFirstPosition();
                        final View otherFirstView = mRecyclerView.getLayoutManager().findViewByPosition(otherFirstPosition);
                        final View view = mRecyclerView.getLayoutManager().findViewByPosition(currentPosition);

                        // Animation needs the first other-channel cell on screen;
                        // findViewByPosition returns null for an off-screen position and
                        // indexOfChild then gives -1.
                        if(mRecyclerView.indexOfChild(otherFirstView) >= 0 && otherFirstPosition != -1) {
                            GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                            int spanCount = layoutManager.getSpanCount();
                            // The moved cell is aimed at where the first other-channel cell sits
                            // now.
                            int x = otherFirstView.getLeft();
                            int y = otherFirstView.getTop();
                            // The count still includes the clicked item; with 4 columns and 5 my
                            // channels, 5 % 4 = 1 means this item is alone on the last row, so
                            // removing it lifts the other block by one row and the target moves up
                            // one cell height.
                            if (getMyChannelSize() % spanCount == 1) {//我的频道最后一行正好占满
                                y = y - otherFirstView.getHeight();
                            }
                            // The type changes before the listener runs, so the listener and any
                            // later bind already see the item as an other channel.
                            info.setType(4);
                            if(onChannelDragListener != null){
                                // The target is one before the first other item because removing
                                // this item from the my-channel block shifts that position down by
                                // one.
                                onChannelDragListener.onMoveToOtherChannel(currentPosition, otherFirstPosition - 1);
                            }
                            startAnimation(view, x, y);
                        }else{//“其他频道”第一项不可见时，不做动画
                            int newPosition;
                            info.setType(4);
                            // With no other channels the target becomes the list size minus one,
                            // the last index.
                            if(otherFirstPosition == -1){
                                newPosition = mChancelList.size();
                            }else{
                                newPosition = otherFirstPosition;
                            }
                            if(onChannelDragListener != null){
                                onChannelDragListener.onMoveToOtherChannel(currentPosition, newPosition - 1);
                            }
                        }

                    } else {//非编辑模式
                        if(onChannelDragListener != null){
                            // Outside edit mode a click reports the adapter position less one to
                            // the listener.
                            onChannelDragListener.onItemClick(currentPosition - 1);
                        }
                    }
                }
            });
            viewHolder.mMainLay.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press first enters edit mode, then starts a drag at once; returning
                    // true keeps a click from following.
                    if(!mIsEdit) {
                        startEditMode(true);
                        // Relies on mEditViewHolder having been set when the type-1 row was bound.
                        mEditViewHolder.mEditTv.setText("完成");
                        mEditViewHolder.mTipsTv.setText("拖拽可以排序");
                    }

                    if (onChannelDragListener != null) {
                        onChannelDragListener.onStarDrag(holder);
                    }

                    return true;
                }
            });
        }else if(holder instanceof ChancelItemTwoViewHolder){//其他频道
            final ChancelItemTwoViewHolder viewHolder = (ChancelItemTwoViewHolder) holder;
            viewHolder.mNameTv.setText(name);
            viewHolder.mMainLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {//添加到"我的频道" 这里直接处理数据和 UI
                    final int lastMyPosition = getMyLastPosition();
                    final int position = holder.getAdapterPosition();
                    final View myLastView = mRecyclerView.getLayoutManager().findViewByPosition(lastMyPosition);
                    View view = mRecyclerView.getLayoutManager().findViewByPosition(position);
                    // As above, the animation runs only when the last my-channel cell is on
                    // screen.
                    if(mRecyclerView.indexOfChild(myLastView) >= 0 && lastMyPosition != -1) {
                        GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                        int spanCount = layoutManager.getSpanCount();
                        // Default target is just right of the last my-channel cell, on its row.
                        int x = myLastView.getLeft() + myLastView.getWidth();
                        int y = myLastView.getTop();
                        // The count excludes the clicked item here; with 4 columns and 8 my
                        // channels, 8 % 4 = 0 means the last row is full, so the target is the
                        // start of a new row: the left of the cell three before the last one, and
                        // one cell height below its top.
                        if (getMyChannelSize() % spanCount == 0) {//添加新条目后 我的频道已经占满，需要换行
                            View preLastRowHeadView = mRecyclerView.getLayoutManager().findViewByPosition(getMyLastPosition() - 3);
                            x = preLastRowHeadView.getLeft();
                            y = preLastRowHeadView.getTop() + preLastRowHeadView.getHeight();
                        }
                        info.setType(3);
                        if(onChannelDragListener != null){
                            // The target is the slot right after the last my-channel item.
                            onChannelDragListener.onMoveToMyChannel(position, lastMyPosition + 1);
                        }
                        startAnimation(view, x, y);
                    }else{//“我的频道”最后一项不可见或没有数据时，不做动画
                        int newLastPos;
                        info.setType(3);
                        // With no my channels the item is sent to position 1; otherwise to just
                        // after the last one.
                        newLastPos = (lastMyPosition == -1) ? 0 : lastMyPosition;
                        if(onChannelDragListener != null){
                            onChannelDragListener.onMoveToMyChannel(position, newLastPos + 1);
                        }
                    }

                }
            });
        }else if(holder instanceof ChancelItemThreeViewHolder){//编辑
            ChancelItemThreeViewHolder viewHolder = (ChancelItemThreeViewHolder) holder;
            // Kept so the long-press and edit handlers can update this row's texts when edit mode
            // changes.
            mEditViewHolder = viewHolder;

            viewHolder.mNameTv.setText(name);
            viewHolder.mEditTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles edit mode and swaps the button and tip texts to match the new state.
                    if(!mIsEdit){
                        startEditMode(true);
                        mEditViewHolder.mEditTv.setText("完成");
                        mEditViewHolder.mTipsTv.setText("拖拽可以排序");
                    }else {
                        startEditMode(false);
                        mEditViewHolder.mEditTv.setText("编辑");
                        mEditViewHolder.mTipsTv.setText("点击进入频道");
                    }
                }
            });
        }else if (holder instanceof ChancelItemFourViewHolder){
            ((ChancelItemFourViewHolder) holder).mNameTv.setText(name);
        }
    }

    /**
     * 启动动画
     *
     * @param view  要移动的view
     * @param destX 移动x
     * @param destY 移动y
     */
    private void startAnimation(final View view, final int destX, final int destY) {
        // The mirror goes into the RecyclerView's parent so it is drawn over the grid while the
        // real cell is hidden.
        final ViewGroup parent = (ViewGroup) mRecyclerView.getParent();
        final ImageView mirrorView = addMirrorView(parent, view);//把需要移动的view假如到parent中，初始化位置
        // Offsets are target minus the cell's current left and top, e.g. a cell at (200, 300) sent
        // to (0, 300) gets (-200, 0).
        final TranslateAnimation translateAnimator = getTranslateAnimator(destX - view.getLeft(), destY - view.getTop());
        view.setVisibility(View.INVISIBLE);//view先隐藏起来
        mirrorView.startAnimation(translateAnimator);//开始动画
        translateAnimator.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(mirrorView);
                // Once the mirror is removed the real cell is shown again.
                if (view.getVisibility() == View.INVISIBLE) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 把需要移动的view假如到parent中，初始化位置
     */
    private ImageView addMirrorView(ViewGroup parent, View view) {
        // Dropping the old cache first makes getDrawingCache render the cell's current look.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        ImageView mirrorView = new ImageView(view.getContext());
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int[] parenLocations = new int[2];
        mRecyclerView.getLocationOnScreen(parenLocations);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // The left margin is the cell's screen x, while the top margin is its screen y made
        // relative to the RecyclerView's top.
        params.setMargins(locations[0], locations[1] - parenLocations[1], 0, 0);
        parent.addView(mirrorView, params);
        return mirrorView;
    }


    /**
     * 构建平移动画
     *
     * @param toXDelta  destination x offset
     * @param toYDelta  destination y offset
     * @return TranslateAnimation
     */
    private TranslateAnimation getTranslateAnimator(float toXDelta, float toYDelta) {
        // Starts at the view's own position (0 relative to self) and ends at the absolute pixel
        // offsets given.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, toXDelta, Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, toYDelta);
        translateAnimation.setDuration(ANIM_TIME);
        // Fill-after holds the mirror at its end point until onAnimationEnd removes it.
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * 获取我的频道的长度
     *
     * @return 我的频道的长度
     */
    public int getMyChannelSize() {
        // Counts type-3 items; the click handlers call it before changing the clicked item's type,
        // which their row arithmetic depends on.
        int myChannelSize = 0;
        for (int i = 0; i < mChancelList.size(); i++) {
            if (mChancelList.get(i).getType() == 3) {// 如果是

                myChannelSize++;// 我的频道
            }
        }
        return myChannelSize;
    }

    /**
     * 我的频道item if 编辑状态，点击、移动效果是在“我的频道”和“其他频道”之间移动
     *
     * @return 第一个“其他频道”的位置
     */
    private int getOtherFirstPosition() {
        // Returns -1 when no item has type 4.
        int firstOtherChannel = -1;
        for (int i = 0; i < mChancelList.size(); i++) {
            if (4 == mChancelList.get(i).getType()) {
                firstOtherChannel = i;
                break;
            }
        }
        return firstOtherChannel;
    }

    /**
     * 其他频道item -> 我的频道item  获取最后一个“我的频道”的位置
     *
     * @return 最后一个“我的频道”的位置
     */
    private int getMyLastPosition() {
        // Scans from the end; returns -1 when no item has type 3.
        int lastMyChannelPosition = -1;
        for (int i = mChancelList.size() - 1; i > -1; i--) {
            if (3 == mChancelList.get(i).getType()) {
                lastMyChannelPosition = i;
                break;
            }
        }
        return lastMyChannelPosition;
    }

    /**
     * 开始编辑模式
     *
     * @param isEdit 是否处于编辑模式
     */
    private void startEditMode(boolean isEdit) {
        mIsEdit = isEdit;
        // Only attached children are updated; rows bound later pick up mIsEdit in
        // onBindViewHolder.
        int count = mRecyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = mRecyclerView.getChildAt(i);
            // Rows whose layout lacks this id return null and are skipped.
            final ImageView imageView = (ImageView) view.findViewById(R.id.adpater_chancel_item_one_iv);
            if (imageView == null) {
                continue;
            }
            final boolean isMyChannel = mRecyclerView.getChildViewHolder(view) instanceof ChancelItemOneViewHolder;
            // The icon shows only for my-channel rows while editing; every other row keeps it
            // invisible.
            imageView.setVisibility(isMyChannel && isEdit ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Holder for type-3 cells: the name, the edit-mode icon, and the layout that takes touch,
     * click and long-click.
     */
    private static class ChancelItemOneViewHolder extends RecyclerView.ViewHolder{
        private TextView mNameTv;
        private ImageView mIv;
        private RelativeLayout mMainLay;

        public ChancelItemOneViewHolder(View itemView) {
            super(itemView);
            mMainLay = (RelativeLayout) itemView.findViewById(R.id.adapter_chancel_item_one_main_lay);
            mNameTv = (TextView) itemView.findViewById(R.id.adpater_chancel_item_one_name);
            mIv = (ImageView) itemView.findViewById(R.id.adpater_chancel_item_one_iv);
        }
    }

    /**
     * Holder for type-4 cells; its layout takes the click that moves the item into my channels.
     */
    private static class ChancelItemTwoViewHolder extends RecyclerView.ViewHolder{
        private TextView mNameTv;
        private FrameLayout mMainLay;
        public ChancelItemTwoViewHolder(View itemView) {
            super(itemView);
            mMainLay = (FrameLayout) itemView.findViewById(R.id.adapter_chancel_item_two_main_lay);
            mNameTv = (TextView) itemView.findViewById(R.id.adpater_chancel_item_two_name);
        }
    }

    /**
     * Holder for the type-1 header with its name, edit button and tip text.
     */
    private static class ChancelItemThreeViewHolder extends RecyclerView.ViewHolder{
        private TextView mNameTv,mEditTv,mTipsTv;
        public ChancelItemThreeViewHolder(View itemView) {
            super(itemView);
            mNameTv = (TextView) itemView.findViewById(R.id.adpater_chancel_item_three_name);
            mTipsTv = (TextView) itemView.findViewById(R.id.adpater_chancel_item_three_tips);
            mEditTv = (TextView) itemView.findViewById(R.id.adpater_chancel_item_three_edit);
        }
    }

    /**
     * Holder for header rows that only show a name.
     */
    private static class ChancelItemFourViewHolder extends RecyclerView.ViewHolder{
        private TextView mNameTv;
        public ChancelItemFourViewHolder(View itemView) {
            super(itemView);
            mNameTv = (TextView) itemView.findViewById(R.id.adpater_chancel_item_four_name);
        }
    }

}
