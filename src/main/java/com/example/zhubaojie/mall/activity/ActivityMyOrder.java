/*
 * Shows the user's orders as five tabs, each a FragmentMyOrderList created with a different state
 * code, and opens the tab that matches the "orderstate" intent extra. It registers with the
 * default EventBus on create and unregisters on destroy. An OrderRefreshEvent marks every fragment
 * as needing a refresh and sets a flag, so the next onResume reloads the visible tab at once.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.adapter.AdapterMyOrderPager;
import com.example.zhubaojie.mall.fra.FragmentMyOrderList;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityMyOrder extends BaseActivity {
	private Activity context;
	
	private ViewPager mViewPager;
	/**
	 * Order matters: a fragment's index in this list is its pager position, and both the adapter
	 * and the switch in initBaseView rely on it (0 → 99, 1 → 10, 2 → 20, 3 → 30, 4 → 101).
	 */
	private List<FragmentMyOrderList> mFragList = new ArrayList<>(5);

    /**
     * initBaseView overwrites this from the intent extra, so the initial 99 is never read.
     */
    private int mOrderState = 99;

    /**
     * The bus event sets this flag; onResume clears it and acts on it.
     */
    private boolean mIsNeedRefreshCurPage = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		initBaseView();
		
	}
	
	private void initBaseView(){
		context = this;

        // Registration here is matched by unregister in onDestroy, and it needs at least one
        // @Subscribe method, which shareNewsEventBus provides.
        EventBus.getDefault().register(context);

		MyTitleBar titleBar = (MyTitleBar) findViewById(com.example.zhubaojie.mall.R.id.acti_my_order_titlebar);
		TabLayout tabLayout = (TabLayout) findViewById(com.example.zhubaojie.mall.R.id.acti_my_order_tab_lay);
		mViewPager = (ViewPager) findViewById(com.example.zhubaojie.mall.R.id.acti_my_order_vp);
		
		titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onLeftViewClick(View v) {
				ActivityMyOrder.this.finish();
			}
			@Override
			public void onRightViewClick(View v) {
			}
		});

		mFragList.add(FragmentMyOrderList.newInstance(context, 99));
        mFragList.add(FragmentMyOrderList.newInstance(context, 10));
        mFragList.add(FragmentMyOrderList.newInstance(context, 20));
        mFragList.add(FragmentMyOrderList.newInstance(context, 30));
        mFragList.add(FragmentMyOrderList.newInstance(context, 101));

        AdapterMyOrderPager adapterPager = new AdapterMyOrderPager(mFragList, getSupportFragmentManager());
        mViewPager.setAdapter(adapterPager);

        tabLayout.setupWithViewPager(mViewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        String orderState = getIntent().getStringExtra("orderstate");
        // For example, "20" selects tab 2; any value not listed in the switch falls through to tab
        // 0, as 99 does.
        mOrderState = Util.convertString2Int(orderState);

        switch (mOrderState) {
            case 10:
                mViewPager.setCurrentItem(1);
                break;
            case 20:
                mViewPager.setCurrentItem(2);
                break;
            case 30:
                mViewPager.setCurrentItem(3);
                break;
            case 101:
                mViewPager.setCurrentItem(4);
                break;
            case 99:
            default:
                mViewPager.setCurrentItem(0);
                break;
        }
    }

    /**
     * MAIN delivery keeps these flag writes on the same thread as onResume, which reads them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareNewsEventBus(BusEvent.OrderRefreshEvent orderRefreshEvent) {
        mIsNeedRefreshCurPage = true;

        for (FragmentMyOrderList fragmentMyOrderList : mFragList) {
            // Every fragment gets the flag, the visible one included; only the visible one is
            // refreshed directly, in onResume.
            fragmentMyOrderList.setNeedRefresh(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mIsNeedRefreshCurPage) {
            //需要刷新，刷新当前页面
            mIsNeedRefreshCurPage = false;

            // getCurrentItem can index mFragList directly because the adapter was built from the
            // same list in the same order.
            FragmentMyOrderList currentFrag = mFragList.get(mViewPager.getCurrentItem());
            if (currentFrag != null) {
                currentFrag.refreshList();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(context);
    }
}
