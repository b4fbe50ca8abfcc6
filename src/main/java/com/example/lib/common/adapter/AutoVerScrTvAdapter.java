/*
 * Supplies rows for an auto-scrolling title list: the caller inflates an empty row with getView,
 * then fills it with setItem. setItem can bind different items to the same view again and again.
 * Taps are passed to the listener together with the bound item.
 */
package com.example.lib.common.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.lib.common.R;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.StringUtil;

import java.util.List;

/**
 * 自动滚动标签的适配器 auto_verscr_tv_item.xml
 */
public class AutoVerScrTvAdapter {

    private Context context;
    private List<ImageUrlInfo> mDatas;
    private OnItemClickListener mListener;

    public AutoVerScrTvAdapter(Context context, List<ImageUrlInfo> mDatas, OnItemClickListener listener) {
        this.context = context;
        this.mDatas = mDatas;
        mListener = listener;
    }

    /**
     * 获取Item的长度
     */
    public int getCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 获取某一位置的数据
     */
    public ImageUrlInfo getItem(int position) {
        // Positions past the end return null, which setItem shows as an empty title.
        if (position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    /**
     * 在主线程中调用, 获取View
     */
    public View getView(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(
                R.layout.auto_verscr_tv_item, parent, false);
    }

    /**
     * 设置Item的内容, 在主线程中调用
     */
    public void setItem(View convertView, final ImageUrlInfo info, int textSize) {
        // A null info leaves the title null, and convertNull turns it into displayable text.
        String title = null;
        if (info != null)
            title = info.getAdv_title();

        TextView titleTv = (TextView) convertView.findViewById(R.id.verscr_tv_title);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        titleTv.setText(StringUtil.convertNull(title));

        // The listener receives the bound info, which may be null; without a listener, taps do
        // nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onItemClick(view, info);
                }
            }
        });
    }


    public interface OnItemClickListener {
        void onItemClick(View view, ImageUrlInfo info);
    }
}
