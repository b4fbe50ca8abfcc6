/*
 * Shows the local video folders as rows, reusing each inflated row through an LfViewHolder kept in
 * the view tag. Each bind sets the folder name, the video count as text, a check mark for the
 * selected folder, and the folder thumbnail loaded with Glide. Selection lives in each
 * LocalVideoFolder's selected flag, so the caller changes that flag and refreshes the adapter to
 * move the check mark.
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
import com.example.lib.common.bean.LocalVideoFolder;
import com.example.zhubaojie.news.R;

import java.util.List;

public class AdapterLocalVideoFolder extends BaseAdapter {
    private Activity context;
    private List<LocalVideoFolder> mFolderList;
    private LayoutInflater inflater;

    public AdapterLocalVideoFolder(Activity context, List<LocalVideoFolder> mFolderList){
        this.context = context;
        this.mFolderList = mFolderList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are then never called for it.
        return null == mFolderList ? 0 : mFolderList.size();
    }

    @Override
    public Object getItem(int i) {
        return mFolderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The holder is always assigned in one of the two branches below; the null start has no
        // effect.
        LfViewHolder viewHolder = null;
        if(view == null){
            viewHolder = new LfViewHolder();
            view = inflater.inflate(R.layout.news_adapter_local_video_folder_item, viewGroup, false);
            viewHolder.mNameTv = (TextView)view.findViewById(R.id.adapter_local_video_folder_name_tv);
            viewHolder.mCountTv = (TextView)view.findViewById(R.id.adapter_local_video_folder_count_tv);
            viewHolder.mThumbIv = (ImageView)view.findViewById(R.id.adapter_local_video_folder_thumb_iv);
            viewHolder.mCheckedIv = (ImageView)view.findViewById(R.id.adapter_local_video_folder_check_iv);
            view.setTag(viewHolder);
        }else{
            viewHolder = (LfViewHolder)view.getTag();
        }

        LocalVideoFolder lf = mFolderList.get(i);
        if(lf != null){
            String folderName = lf.getFolderName();
            int folderVideoCount = lf.getFolderVideoCount();
            String folderThumb = lf.getFolderThumb();
            boolean isSelected = lf.isSelected();
            viewHolder.mNameTv.setText(folderName);
            // Concatenating with "" turns the int into text; passing the int alone would make
            // setText treat it as a resource id.
            viewHolder.mCountTv.setText("" + folderVideoCount);
            // INVISIBLE rather than GONE keeps the check mark's space, so row layout does not
            // shift between selected and unselected folders.
            viewHolder.mCheckedIv.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            // The application context keeps the load independent of the activity; a failed load
            // shows drawable_white_trans.
            Glide.with(context.getApplicationContext()).load(folderThumb).error(R.drawable.drawable_white_trans).into(viewHolder.mThumbIv);
        }
        return view;
    }

    private static class LfViewHolder {
        private TextView mNameTv;
        private TextView mCountTv;
        private ImageView mThumbIv;
        private ImageView mCheckedIv;
    }
}
