/*
 * Lets the user browse external storage from its root and pick one file to send. showDir fills two
 * parallel lists from the chosen folder: File objects and display names. The adapter shows the
 * names, and a tap uses the same index to fetch the File, which opens a folder or returns a file.
 * The chosen file goes back to the caller as a one-element HashSet of FileInfo, and back steps up
 * to the parent folder until the root is reached.
 */
package com.example.ixlera.customer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.customer.R;
import com.example.zhubaojie.mall.activity.BaseActivity;

import io.rong.imkit.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 聊天发送文件时选择本地文件，结果以"sendSelectedFiles"(HashSet<FileInfo>)返回给FileManagerPlugin
 */
public class ActivityFileManager extends BaseActivity {

    private File mRootDir;
    private File mCurDir;
    private TextView mPathTv;
    /**
     * mFileList and mNameList stay index-aligned: row i shows mNameList[i] and stands for
     * mFileList[i], so both lists must be cleared and filled together.
     */
    private final List<File> mFileList = new ArrayList<>();
    private final List<String> mNameList = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cus_activity_file_manager);

        MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.activity_file_manager_titlebar);
        titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });
        mPathTv = (TextView) findViewById(R.id.activity_file_manager_path_tv);
        ListView listView = (ListView) findViewById(R.id.activity_file_manager_lv);
        // The adapter reads mNameList directly, so showDir edits that list in place and then calls
        // notifyDataSetChanged.
        mAdapter = new ArrayAdapter<>(this, R.layout.listview_item_only_text, R.id.item_only_text, mNameList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mFileList.get(position);
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    sendFile(file);
                }
            }
        });

        mRootDir = Environment.getExternalStorageDirectory();
        showDir(mRootDir);
    }

    private void showDir(File dir) {
        mCurDir = dir;
        mPathTv.setText(dir.getAbsolutePath());
        mFileList.clear();
        mNameList.clear();
        // listFiles returns null when dir is not a directory or an I/O error occurs; the view then
        // shows an empty list instead of failing.
        File[] files = dir.listFiles();
        if (files != null) {
            // Folders sort before files, then names sort ignoring case. Example: a folder "b" and
            // the files "C.txt" and "a.txt" are listed as "b/", "a.txt", "C.txt".
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : files) {
                // Hidden entries are skipped after sorting, so they never appear and cannot be
                // tapped.
                if (!file.isHidden()) {
                    mFileList.add(file);
                    mNameList.add(file.isDirectory() ? file.getName() + "/" : file.getName());
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void sendFile(File file) {
        FileInfo info = new FileInfo();
        info.setFilePath(file.getAbsolutePath());
        info.setFileName(file.getName());
        info.setFileSize(file.length());
        HashSet<FileInfo> selected = new HashSet<>();
        selected.add(info);
        Intent intent = new Intent();
        intent.putExtra("sendSelectedFiles", selected);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Example: from root/Download, back shows the root, and at the root back leaves the
        // activity. A null parent also falls through to the normal back.
        if (mCurDir != null && !mCurDir.equals(mRootDir) && mCurDir.getParentFile() != null) {
            showDir(mCurDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
