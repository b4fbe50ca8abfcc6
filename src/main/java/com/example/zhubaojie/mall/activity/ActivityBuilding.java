/*
 * Shows a placeholder screen with a back-only title bar and a logo image sized relative to the
 * screen width.
 */
package com.example.zhubaojie.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;

/**
 * 正在建设中
 */

public class ActivityBuilding extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building);
        initBaseView();
    }

    private void initBaseView() {
        MyTitleBar mTitleBar = findViewById(R.id.acti_building_title_bar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                finish();
            }

            @Override
            public void onRightViewClick(View v) {

            }
        });

        ImageView buildingIv = findViewById(R.id.acti_building_img);
        // Width is half the screen and height two thirds of that, using integer division. For
        // example, 1080 pixels gives 540 by 360.
        int mWidth = AppConfigUtil.getScreenWidth() / 2;
        int mHeight = mWidth * 2 / 3;
        // The size is written straight into the inflated layout params before Glide loads the
        // image into the view.
        buildingIv.getLayoutParams().width = mWidth;
        buildingIv.getLayoutParams().height = mHeight;
        // Placeholder, error and source are the same drawable, so a failed load looks the same as
        // a successful one.
        Glide.with(ActivityBuilding.this)
                .load(R.drawable.common_bg_start_logo)
                .fitCenter()
                .error(R.drawable.common_bg_start_logo)
                .placeholder(R.drawable.common_bg_start_logo)
                .into(buildingIv);
    }
}
