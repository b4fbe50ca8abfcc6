/*
 * Hosts a FramStore view inside a FrameLayout, built from the "searchkey" and "jidiid" extras of
 * the intent that started this screen. The activity keeps the one FramStore reference so it can
 * stop the display when it is destroyed. It also passes a new search key into the same view when a
 * request coded 1000 comes back with RESULT_OK and data.
 */
package com.example.zhubaojie.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.fra.FramStore;

//店铺详情
public class ActivityStore extends BaseActivity{
    private FramStore mStoreFram;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        initBaseView();
    }

    private void initBaseView() {
        FrameLayout mContentLay = findViewById(R.id.acti_store_content_lay);
        mStoreFram = FramStore.newInstance(this,getIntent().getStringExtra("searchkey"),getIntent().getStringExtra("jidiid"),false);
        mContentLay.addView(mStoreFram);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mStoreFram !=null){
            mStoreFram.stopDisplay();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancel, or null data leave the current display unchanged.
        if(requestCode == 1000 && resultCode == RESULT_OK){
            if(data != null){
                String key = data.getStringExtra("searchkey");
                if(mStoreFram !=null){
                    mStoreFram.updateDisplay(key);
                }
            }
        }
    }
}
