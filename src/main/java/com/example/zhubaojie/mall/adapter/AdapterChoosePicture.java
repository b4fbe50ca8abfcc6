/*
 * Shows the images of one folder as a grid of equal squares and lets the user tick up to
 * mTotalSize of them. Ticked images are stored as full paths (folder, "/", file name) in
 * mSelectedList. That list is kept across updateAdapter, so ticks from one folder stay counted
 * while another folder is shown. Each successful tick or untick calls the optional ItemClick
 * callback, and the host reads the result through selectedPictureCount and getSelectedPictureList.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;

import java.util.LinkedList;
import java.util.List;

public class AdapterChoosePicture  extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private List<String> mImageList;
    private LinkedList<String> mSelectedList = new LinkedList<String>();
    /**
     * Default cap, replaced by the constructor argument.
     */
    private int mTotalSize = 9;
    private ItemClick mClick;
    private String mImageFolder="";
    /**
     * Tile side in pixels: the screen width less 32dp, split in three with integer division. On a
     * screen 1080px wide where 32dp is 96px, (1080 - 96) / 3 = 328.
     */
    private int mImageWidthHeight=0;
    public interface ItemClick{
        void onItemClicked();
    }
    private static class PicViewHolder {
        private ImageView mImageView;
        private ImageView mChooseIv;
        private View mUpView;
    }

    public void setItemClick(ItemClick click){
        mClick=click;
    }

    public AdapterChoosePicture( Activity context, List<String> imageList, String imageFolder, int totalSize) {
        this.context = context;
        mTotalSize=totalSize;
        this.mImageList = imageList;
        mImageFolder=imageFolder;
        inflater=LayoutInflater.from(context);
        mImageWidthHeight=(ResourceUtil.getScreenWidth(context) - Util.dip2px(context,32))/3;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mImageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final PicViewHolder viewHolder;
        if (view == null) {
            viewHolder = new PicViewHolder();
            view = inflater.inflate(R.layout.adapter_choose_picture, viewGroup, false);
            viewHolder.mImageView=view.findViewById(R.id.adapter_choose_pircure_iv);
            viewHolder.mChooseIv=view.findViewById(R.id.adapter_choose_pircure_check_iv);
            viewHolder.mUpView=view.findViewById(R.id.adapter_choose_pircure_selected_v);
            view.setTag(viewHolder);
        } else {
            viewHolder = (PicViewHolder) view.getTag();
        }
        // Inflating with the parent but not attaching still gives the row layout params, which are
        // forced to the square size on every bind.
        view.getLayoutParams().width = mImageWidthHeight;
        view.getLayoutParams().height = mImageWidthHeight;
        // Resets to the unticked look first, since a recycled tile may still show a tick. The
        // contains check then restores the ticked look only for selected paths.
        viewHolder.mChooseIv.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
        viewHolder.mUpView.setVisibility(View.GONE);
        // The full path is the key for the selection, so the same file name in two folders counts
        // as two entries.
        final String filePath =mImageFolder+"/"+mImageList.get(i);
        if(mSelectedList.contains(filePath)) {
            viewHolder.mChooseIv.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
            viewHolder.mUpView.setVisibility(View.VISIBLE);
        }
        //装载图片
        Glide.with(context).load(filePath).dontAnimate().centerCrop().placeholder(R.drawable.drawable_white_trans).error(R.drawable.drawable_white_trans).into(viewHolder.mImageView);
        viewHolder.mChooseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unticking is always allowed.
                if (mSelectedList.contains(filePath)) {
                    mSelectedList.remove(filePath);
                    viewHolder.mChooseIv.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_xuanzhong_nomal));
                    viewHolder.mUpView.setVisibility(View.GONE);
                } else {
                    // A new tick is accepted only while below the cap. At the cap (for example 9
                    // of 9), a toast states the limit and the method returns before the callback,
                    // so the host sees no change.
                    if (mSelectedList.size() < mTotalSize) {
                        mSelectedList.add(filePath);
                        viewHolder.mChooseIv.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_xuanzhong_selected));
                        viewHolder.mUpView.setVisibility(View.VISIBLE);
                    } else {
                        DialogUtil.showToastShort(context, "您最多只能选择" + mTotalSize + "张图片");
                        return;
                    }
                }
                if (mClick != null) {
                    mClick.onItemClicked();
                }
            }
        });
        return view;
    }

    /**
     * Clears and refills the list object passed to the constructor in place, so the caller's list
     * changes as well. The selection is left as it is.
     */
    public void updateAdapter(List<String> imageList, String imageFolder) {
        mImageList.clear();
        mImageList.addAll(imageList);
        mImageFolder=imageFolder;
        notifyDataSetChanged();
    }

    /**
     * 返回已经选择的图片数量
     */
    public int selectedPictureCount() {
        return mSelectedList.size();
    }

    /**
     * 返回已经选择的图片列表
     */
    public List<String> getSelectedPictureList() {
        // Returns the adapter's own list, not a copy, so changes made by the caller change the
        // selection and the tick marks shown after the next bind.
        return mSelectedList;
    }
}
