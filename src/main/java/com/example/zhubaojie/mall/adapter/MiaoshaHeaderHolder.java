/*
 * Builds a banner header with one image for a given start time. The constructor stores the start
 * time and fires a one-item advertisement request whose url argument includes that time. A parsed
 * first entry sets mInfo and loads the image at full screen width. Taps do nothing until then, and
 * also do nothing for entries whose adv_url contains "ms:". Failed or malformed responses leave
 * the header empty.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlBean;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiaoshaHeaderHolder {
	public View view;

	private Context mContext;

	private ImageView imgView;
	private ImageUrlInfo mInfo;
	/**
	 * Must be set before getImageUrl runs, because the request's url argument is built from it. A
	 * null value becomes the text "null" through string concatenation.
	 */
	private String startTime;

	public MiaoshaHeaderHolder(Context context, String st) {
		mContext = context;
		startTime = st;
		view = LayoutInflater.from(context).inflate(R.layout.adapter_item_only_img, null);
		imgView = (ImageView) view.findViewById(R.id.adapter_item_only_img_img);
		imgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mInfo != null) {
					String url = StringUtil.convertNull(mInfo.getAdv_url());
					String title = StringUtil.convertNull(mInfo.getAdv_title());
					// Entries whose url contains "ms:" are not passed to IntentUtil, so tapping
					// them has no effect. A null url is turned into a non-null string by
					// convertNull before this check.
					if (url.contains("ms:")) {
						return;
					}
					IntentUtil.toIntent(mContext, mInfo);
				}
			}
		});

		getImageUrl();
	}

	private void getImageUrl() {
		Map<String, String> params = new HashMap<>();
		params.put("adv_pos_id", "1083");
		params.put("limit", "1");
		params.put("type", "array");
		// The sign covers only the three fields above. "method" and "sign" are added after it is
		// computed.
		String sign = RequestHelper.getCheckSign(params);

		params.put("method", "api.adv.get");
		params.put("sign", sign);
		String url = "getimg" + startTime;

		RequestManager.RequestHttpPostString(mContext, params, url, new RequestInterface() {
			@Override
			public void onRequestSuccess(String result) {
				if (!NetUtil.isReturnOk(result)) {
					return;
				}
				try {
					ImageUrlBean data = AppConfigUtil.getParseGson().fromJson(result, ImageUrlBean.class);
					if (data != null) {
						List<ImageUrlInfo> list = data.result;
						if (list != null && list.size() > 0) {
							mInfo = list.get(0);
							if (mInfo != null) {
								String imgurl = mInfo.getAdv_content();
								int width = AppConfigUtil.getScreenWidth();
								// The height follows the same 128:33 ratio with integer division.
								// For example, a 1080 px screen gives 278 px.
								int height = width * 33 / 128;
								imgView.getLayoutParams().width = width;
								imgView.getLayoutParams().height = height;
								Glide.with(mContext.getApplicationContext())
										.load(imgurl)
										.diskCacheStrategy(DiskCacheStrategy.SOURCE)
										.error(R.drawable.drawable_white_trans)
										.placeholder(R.drawable.drawable_white_trans)
										.into(imgView);
							}
						}
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestError(String error) {
			}
		});
	}
}
