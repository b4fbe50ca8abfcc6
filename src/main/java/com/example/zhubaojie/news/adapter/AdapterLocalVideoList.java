/*
 * Fills a grid of local video tiles, each a square thumbnail with a duration label and a view
 * whose visibility follows whether the video is enabled. The square side is worked out once from
 * the screen width and applied to each newly inflated row. Rows are reused through an LvViewHolder
 * in the view tag, and thumbnails load through Glide.
 */
package com.example.zhubaojie.news.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lib.common.bean.LocalVideo;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;

import java.util.List;

/**
 * 本地视频列表
 */

public class AdapterLocalVideoList extends BaseAdapter {
    private Activity context;
    private List<LocalVideo> mVideoList;
    private LayoutInflater inflater;
    private int mImageWidHei;

    public AdapterLocalVideoList(Activity context, List<LocalVideo> mVideoList){
        this.context = context;
        this.mVideoList = mVideoList;
        this.inflater = LayoutInflater.from(context);
        // Three tiles share the screen width minus two 5dp gaps. For example, at 1080px wide and
        // density 3, 5dp is 15px, so the side is (1080 - 30) / 3 = 350px.
        mImageWidHei = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context, 5) * 2) / 3;
    }

    @Override
    public int getCount() {
        // A null list gives a count of 0, so the grid asks for no rows.
        return null == mVideoList ? 0 : mVideoList.size();
    }

    @Override
    public Object getItem(int i) {
        return mVideoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LvViewHolder viewHolder = null;
        if(view == null){
            viewHolder = new LvViewHolder();
            view = inflater.inflate(R.layout.news_adapter_local_video_item, viewGroup, false);
            viewHolder.mThumbIv = (ImageView)view.findViewById(R.id.adapter_local_video_list_thum_iv);
            viewHolder.mTimeTv = (TextView)view.findViewById(R.id.adapter_local_video_list_time_tv);
            viewHolder.mEnableView = view.findViewById(R.id.adapter_local_video_list_enable_view);
            // Setting width and height on the existing layout params before the view is laid out
            // makes every thumbnail the same square. This is done only at inflation because the
            // size never changes.
            viewHolder.mThumbIv.getLayoutParams().width = mImageWidHei;
            viewHolder.mThumbIv.getLayoutParams().height = mImageWidHei;
            view.setTag(viewHolder);
        }else{
            viewHolder = (LvViewHolder)view.getTag();
        }

        LocalVideo lv = mVideoList.get(i);
        // A null entry leaves the recycled tile showing whatever it held before.
        if(lv != null){
            String videoThum = lv.getVideoThumb();
            String videoTime = lv.getVideoTime();
            boolean videoEnable = lv.isVideoEnable();
            viewHolder.mTimeTv.setText(videoTime);
            // The view is shown for videos that are not enabled and hidden for enabled ones, and
            // it is set on every bind so recycled tiles follow the current video.
            viewHolder.mEnableView.setVisibility(videoEnable ? View.GONE : View.VISIBLE);
            // Each bind starts a new thumbnail load into the reused ImageView; a failed load shows
            // drawable_white_trans.
            Glide.with(context.getApplicationContext()).load(videoThum).error(R.drawable.drawable_white_trans).into(viewHolder.mThumbIv);
        }
        return view;
    }

    private static class LvViewHolder{
        private ImageView mThumbIv;
        private TextView mTimeTv;
        private View mEnableView;
    }
}
