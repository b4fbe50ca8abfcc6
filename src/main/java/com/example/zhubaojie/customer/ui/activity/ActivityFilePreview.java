/*
 * Shows a chat file message's type, name and size, with one button that downloads the file or
 * opens it in another app. The target File is fixed in onCreate: the message's local path when
 * that file exists, otherwise the file's bare name inside the download folder. Each click checks
 * whether the file exists at that moment. Download callbacks only post EventBus events, which
 * onDownloadStateChanged applies on the main thread.
 */
package com.example.zhubaojie.customer.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.ixlera.customer.model.MessageChat;
import com.example.ixlera.customer.util.BusEvent;
import com.example.ixlera.customer.util.DownloadUtil;
import com.example.lib.common.util.CacheUtil;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.customer.R;
import com.example.zhubaojie.mall.activity.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * 聊天文件消息：下载并用其他应用打开
 */
public class ActivityFilePreview extends BaseActivity {

    private MessageChat mMessage;
    private File mFile;
    private ProgressBar mProgressBar;
    private TextView mOptionTv;
    /**
     * Set from download start until a success or failure event; clicks are ignored meanwhile, so a
     * second download cannot begin.
     */
    private boolean mIsLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cus_activity_file_preview);
        EventBus.getDefault().register(this);
        mMessage = (MessageChat) getIntent().getSerializableExtra("FileMessage");

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.activity_file_preview_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });
        TextView typeTv = (TextView) findViewById(R.id.activity_file_preview_type_tv);
        TextView nameTv = (TextView) findViewById(R.id.activity_file_preview_name_tv);
        TextView sizeTv = (TextView) findViewById(R.id.activity_file_preview_size_tv);
        mProgressBar = (ProgressBar) findViewById(R.id.activity_file_preview_pb);
        mOptionTv = (TextView) findViewById(R.id.activity_file_preview_option_tv);

        String fileName = mMessage.getFileName();
        String fileType = "?";
        // Extension is the text after the last dot, e.g. "report.final.pdf" gives "pdf"; no dot or
        // a trailing dot shows "?".
        if (fileName.contains(".") && !fileName.endsWith(".")) {
            fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
        }
        typeTv.setText(fileType);
        nameTv.setText(fileName);
        sizeTv.setText(CacheUtil.getFormatSize(mMessage.getFileSize()));

        String localPath = mMessage.getFileLocalPath();
        if (!"".equals(localPath) && new File(localPath).exists()) {
            mFile = new File(localPath);
        } else {
            // getName drops any directory part of the sent name, e.g. "a/b/c.txt" becomes "c.txt";
            // "." and ".." get a "_" prefix because as-is they would name a directory, not a file.
            String safeName = new File(fileName).getName();
            if (".".equals(safeName) || "..".equals(safeName)) {
                safeName = "_" + safeName;
            }
            mFile = new File(CacheUtil.getDownloadFolder(), safeName);
        }
        mProgressBar.setVisibility(View.GONE);
        mOptionTv.setText(mFile.exists() ? "用其他应用打开" : "下载文件");
        mOptionTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsLoading) {
                    return;
                }
                if (mFile.exists()) {
                    openFile();
                } else {
                    downloadFile();
                }
            }
        });
    }

    private void downloadFile() {
        mIsLoading = true;
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(0);
        // Downloads from the message's msg field, passing mFile's name.
        DownloadUtil.get().downloadFileFromNet(mMessage.getMsg(), mFile.getName(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                EventBus.getDefault().post(new BusEvent.EventDownFile(BusEvent.EventDownFile.LOAD_STATE_SUCCESS));
            }

            @Override
            public void onDownloading(int progress) {
                EventBus.getDefault().post(new BusEvent.EventDownFile(BusEvent.EventDownFile.LOAD_STATE_LOAIDNG, progress));
            }

            @Override
            public void onDownloadFailed() {
                EventBus.getDefault().post(new BusEvent.EventDownFile(BusEvent.EventDownFile.LOAD_STATE_FAIL));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadStateChanged(BusEvent.EventDownFile event) {
        // Progress only moves the bar and label, e.g. 42 shows "正在下载 42%"; mIsLoading stays true
        // until a final state.
        if (BusEvent.EventDownFile.LOAD_STATE_LOAIDNG == event.getLoadState()) {
            mProgressBar.setProgress(event.getProgress());
            mOptionTv.setText("正在下载 " + event.getProgress() + "%");
            return;
        }
        mIsLoading = false;
        mProgressBar.setVisibility(View.GONE);
        if (BusEvent.EventDownFile.LOAD_STATE_SUCCESS == event.getLoadState()) {
            mOptionTv.setText("用其他应用打开");
        } else {
            // Any partial file is deleted so the next click downloads again instead of opening it.
            mFile.delete();
            mOptionTv.setText("重新下载");
            DialogUtil.showToastShort(this, "文件下载失败！");
        }
    }

    private void openFile() {
        String suffix = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(mFile).toString()).toLowerCase();
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        Uri uri = Uri.fromFile(mFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mime == null ? "*/*" : mime);
        IntentUtil.grantUriPermissionForAndrondN(this, intent, uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            DialogUtil.showToastShort(this, "没有可以打开此文件的应用！");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so events stop reaching this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
