/*
 * Lets the user pick a local video and hands its path and thumbnail back to the calling screen. On
 * creation a loading dialog is shown and a background task fills the folder list from FileUtil.
 * When that task finishes, a combined first entry holding every folder's videos is inserted and
 * selected, and its videos fill the grid. Tapping the folder header or the overlay behind the
 * folder list toggles an animated dropdown, and choosing a folder swaps the grid contents. Both
 * adapters are built over mVideoFolderList and mVideoList, so those lists are changed in place and
 * then the adapters are notified, never reassigned.
 */
package com.example.zhubaojie.news.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.bean.LocalVideo;
import com.example.lib.common.bean.LocalVideoFolder;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.FileUtil;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.news.R;
import com.example.zhubaojie.news.adapter.AdapterLocalVideoFolder;
import com.example.zhubaojie.news.adapter.AdapterLocalVideoList;

import java.util.ArrayList;
import java.util.List;

public class ActivityLocalVideoList extends BaseActivity
{
    private Activity context;

    private Dialog mDialog;
    private GridView mGridView;
    private ListView mListView;
    /**
     * Backs the folder ListView adapter; after loading, index 0 is the combined all-videos entry
     * and the rest follow in the order FileUtil returned them.
     */
    private List<LocalVideoFolder> mVideoFolderList = new ArrayList<>();
    /**
     * Backs the grid adapter and holds the videos of the selected folder; it is cleared and
     * refilled rather than replaced so the adapter keeps seeing it.
     */
    private List<LocalVideo> mVideoList = new ArrayList<>();

    private TextView mFolderNameTv;
    private TextView mFolderTipsTv;
    private FrameLayout mFolderLay;
    private ImageView mChangeFolderIv;

    private AdapterLocalVideoFolder mAdapterFolder;
    private AdapterLocalVideoList mAdapterVideo;

    /**
     * Each animation is loaded on first use and then reused, so its listener is attached only
     * once.
     */
    private Animation mShowAnim;
    private Animation mHiddenAnim;

    /**
     * Flipped by changeFolder before the animation and the hint are chosen from it.
     */
    private boolean isShowing = false;
    /**
     * Index of the selected folder; starts at 0 to match the combined entry that the loader marks
     * selected.
     */
    private int mCurPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_local_video_list);
        initBaseView();
    }

    private void initBaseView()
    {
        context = ActivityLocalVideoList.this;

        mDialog = DialogUtil.createLoadingDialog(context);

        ImageView backIv = findViewById(R.id.acti_video_list_back_iv);
        RelativeLayout folderNameLay = findViewById(R.id.acti_video_list_folder_lay);
        mFolderNameTv = findViewById(R.id.acti_video_list_folder_tv);
        mFolderTipsTv = findViewById(R.id.acti_video_list_change_folder_tv);
        mChangeFolderIv = findViewById(R.id.acti_video_list_change_folder_iv);
        mGridView = findViewById(R.id.acti_video_list_gv);
        mListView = findViewById(R.id.acti_video_list_folder_lv);
        mFolderLay = findViewById(R.id.acti_video_list_folder_lv_parent);

        mFolderLay.setOnClickListener(new ViewClickListener());
        backIv.setOnClickListener(new ViewClickListener());
        folderNameLay.setOnClickListener(new ViewClickListener());

        // The dropdown's height is set to the screen width, whatever the number of folders.
        mListView.getLayoutParams().height = ResourceUtil.getScreenWidth(context);

        mAdapterVideo = new AdapterLocalVideoList(context, mVideoList);
        mGridView.setAdapter(mAdapterVideo);
        // Picking a video ends the screen with RESULT_OK and the extras editedVideoPath and
        // editedVideoThumb; a null entry leaves the screen open.
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocalVideo video = mVideoList.get(position);
                if (video != null) {
                    Intent intent = new Intent();
                    intent.putExtra("editedVideoPath", video.getVideoPath());
                    intent.putExtra("editedVideoThumb", video.getVideoThumb());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        mAdapterFolder = new AdapterLocalVideoFolder(context, mVideoFolderList);
        mListView.setAdapter(mAdapterFolder);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Tapping the already selected folder skips the swap, but changeFolder below still
                // runs and, since the list is open, closes it.
                if (mCurPosition != position)
                {
                    LocalVideoFolder folder = mVideoFolderList.get(position);
                    String folderName = folder.getFolderName();
                    mFolderNameTv.setText(folderName);

                    // The new folder is marked before the old one is unmarked while mCurPosition
                    // still holds the old index; updating mCurPosition first would unmark the new
                    // choice.
                    folder.setSelected(true);
                    mVideoFolderList.get(mCurPosition).setSelected(false);
                    mAdapterFolder.notifyDataSetChanged();

                    mCurPosition = position;

                    // The grid now shows only this folder's videos, e.g. choosing a folder with 3
                    // videos leaves exactly those 3.
                    mVideoList.clear();
                    mVideoList.addAll(folder.getFolderVideoList());
                    mAdapterVideo.notifyDataSetChanged();
                }

                changeFolder();
            }
        });

        // The dialog is hidden again in the task's onPostExecute.
        DialogUtil.showProgressDialog(mDialog);
        new GetAllFolderVideoTask().execute();
    }


    /**
     * 切换相册，当前显示相册或者收起相册
     */
    private void changeFolder()
    {
        // Flipping first lets showOrHiddenLv and changeFolderTips both read the new state.
        isShowing = ! isShowing;
        showOrHiddenLv();
        changeFolderTips();
    }

    /**
     * 根据开关显示或者隐藏布局动画
     */
    private void showOrHiddenLv()
    {
        // Stops any running animation so a quick second tap starts the other direction at once;
        // the overlay is made visible in both directions and is hidden only when the hide
        // animation ends.
        mListView.clearAnimation();
        mFolderLay.setVisibility(View.VISIBLE);

        if (isShowing)
        {
            if (mShowAnim == null)
            {
                mShowAnim = AnimationUtils.loadAnimation(context, R.anim.news_anim_video_folder_show);
                mShowAnim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
            }

            mListView.startAnimation(mShowAnim);
        }
        else
        {
            if (mHiddenAnim == null)
            {
                mHiddenAnim = AnimationUtils.loadAnimation(context, R.anim.news_anim_video_folder_hidden);
                mHiddenAnim.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Hiding the overlay only after the animation lets the list slide out
                        // visibly, and afterwards the overlay no longer takes taps.
                        mFolderLay.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {

                    }
                });
            }

            mListView.startAnimation(mHiddenAnim);
        }
    }

    /**
     * 更改相册提示语和箭头图标
     */
    private void changeFolderTips()
    {
        // While the list is shown the hint offers to collapse the album, otherwise to change it.
        mFolderTipsTv.setText(new StringBuilder().append("轻触").append(isShowing ? "收起" : "更改").append("相册").toString());
        // The arrow points down while the list is shown and right while it is hidden.
        mChangeFolderIv.setImageDrawable(getResources().getDrawable(isShowing ? R.drawable.bg_arrow_down_twenty
                                                                              : R.drawable.bg_arrow_right_twenty));
    }


    /**
     * Shared by the back button, the folder header and the overlay; the header and the overlay
     * both toggle the list, so a tap on the overlay around the list also closes it.
     */
    private class ViewClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            int viewId = v.getId();
            if (R.id.acti_video_list_back_iv == viewId)
            {
                finish();
            }
            else if (R.id.acti_video_list_folder_lay == viewId)
            {
                changeFolder();
            }
            else if (R.id.acti_video_list_folder_lv_parent == viewId)
            {
                changeFolder();
            }
        }
    }

    /**
     * 执行异步任务获取本地所有文件夹及文件夹下视频
     */
    private class GetAllFolderVideoTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... voids)
        {
            // Runs off the UI thread and appends each folder FileUtil returns; the adapters are
            // notified of the change only in onPostExecute.
            List<LocalVideoFolder> allVideoList = FileUtil.getAllVideoList(context);
            mVideoFolderList.addAll(allVideoList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            DialogUtil.hideProgress(mDialog);

            // Concatenates all folders' videos in folder order, e.g. folders with 2 and 3 videos
            // give a combined list of 5.
            List<LocalVideo> list = new ArrayList<>();
            for (LocalVideoFolder folder : mVideoFolderList)
            {
                list.addAll(folder.getFolderVideoList());
            }

            // Inserted at index 0 and marked selected, matching mCurPosition's starting value of
            // 0, so the first folder tap unmarks this entry.
            LocalVideoFolder folder = new LocalVideoFolder("视频相册", list);
            folder.setSelected(true);
            mVideoFolderList.add(0, folder);

            // Both adapters are notified only after the loaded folders and the combined entry are
            // in place.
            mVideoList.clear();
            mVideoList.addAll(list);
            mAdapterVideo.notifyDataSetChanged();
            mAdapterFolder.notifyDataSetChanged();
        }
    }
}
