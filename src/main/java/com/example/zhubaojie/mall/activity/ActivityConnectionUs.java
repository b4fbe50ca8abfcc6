/*
 * Shows a contact screen whose left title button closes it and whose phone row opens the dialer
 * with a fixed number filled in.
 */
package com.example.zhubaojie.mall.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;

public class ActivityConnectionUs extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connetion_us);
		
		MyTitleBar titleBar = (MyTitleBar) findViewById(R.id.acti_conus_titlebar);
		titleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
			@Override
			public void onRightViewClick(View view) {
			}
			
			@Override
			public void onLeftViewClick(View view) {
				finish();
			}
		});
		
		LinearLayout phoneLayout = (LinearLayout) findViewById(R.id.acti_conus_phone_lay);
		phoneLayout.setOnClickListener(new ViewClickListener());
	}
	
	private class ViewClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.acti_conus_phone_lay) {
				// ACTION_DIAL only opens the dialer with the number filled in. The user still
				// places the call, so no call permission is needed.
				Intent phoneIntent = new Intent("android.intent.action.DIAL");
				phoneIntent.setData(Uri.parse("tel:4000000000"));
				startActivity(phoneIntent);
			}
		}
	}
}
