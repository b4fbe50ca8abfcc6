/*
 * Hosts the cart view FramCart inside a frame layout with its title bar shown, and ties the cart's
 * refresh and stop calls to the activity lifecycle alongside MobclickAgent page tracking.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.fra.FramCart;
import com.umeng.analytics.MobclickAgent;

/**
 * 购物车
 */

public class ActivityCart extends BaseActivity {
    private Activity context;
    private FramCart mFramCart;        //购物车

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        initBaseView();
    }

    private void initBaseView() {
        context = this;

        // FramCart is added as a child view with addView rather than through a fragment
        // transaction.
        mFramCart = FramCart.newInstance(context);
        FrameLayout contentLayout = findViewById(R.id.acti_cart_content_lay);
        contentLayout.addView(mFramCart);

        mFramCart.setTitleBarVisible(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(ActivityCart.this);
        if (mFramCart != null) {
            // Refreshes the cart every time the activity returns to the foreground, not only on
            // first creation.
            mFramCart.updateDisplay();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(ActivityCart.this);
        if (mFramCart != null) {
            // Paired with updateDisplay in onResume, so each refresh is matched by a stop.
            mFramCart.stopDisplay();
        }
    }
}
