/*
 * A header view that, once updateHeader is called, posts a gold-price request, parses the reply
 * into mGoldList and draws one row per entry inside mConLay. initView inflates the layout and
 * hides it, and showContent later shows it only when the fetched list has entries. updateHeader
 * fetches only while the list is null or empty, so once rows have loaded, later calls do nothing.
 * The request callback writes mGoldList and then calls showContent, which clears and rebuilds all
 * rows each time it runs.
 */
package com.example.lib.common.view;

import android.content.Context;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lib.common.R;
import com.example.lib.common.bean.GoldPriceBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.ixlera.router.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsHeaderOne extends RelativeLayout{
	private Context context;
	private TextView mBotTv;
	private LinearLayout mConLay;
	
	/**
	 * Null until a successful response is parsed; it holds whatever list the reply's result field
	 * had, and showContent does nothing while it is null.
	 */
	private List<GoldPriceBean.GoldPriceInfo> mGoldList;
	
	private View contextView;
	
	public NewsHeaderOne(Context context) {
		super(context);
		// In the layout editor preview nothing is inflated, so the header shows as an empty
		// RelativeLayout there.
		if(!isInEditMode()){
			initView(context);
		}
	}
	public NewsHeaderOne(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!isInEditMode()){
			initView(context);
		}
	}
	/**
	 * Reports the header as disabled whatever setEnabled was given; the click and touch listeners
	 * below sit on child views, not on this view.
	 */
	@Override
	public boolean isEnabled() {
		return false;
	}

	public void initView(Context context){
		this.context=context;
		setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_white));
		// With this as the root, inflate attaches the layout to this view and returns it, so
		// contextView is the header itself and hiding it hides the whole header.
		contextView=inflate(context, R.layout.header_news_one, this);
		
		mBotTv=(TextView)contextView.findViewById(R.id.header_news_one_bot_tv);
		mConLay=(LinearLayout)contextView.findViewById(R.id.header_news_one_con_lay);
		
		ImageView mBotIv=(ImageView)contextView.findViewById(R.id.header_news_one_bot_iv);
		
		// Stays hidden until showContent receives a non-empty list.
		contextView.setVisibility(View.GONE);
		//今日黄金价格
		mBotIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Router.startActivity(context,"zjb://news/activity/newsGoldPrice");
			}
		});
		
		//焦点
		View focusView=contextView.findViewById(R.id.header_news_one_focus_view);
		// The listener only logs; it returns true on DOWN to claim the gesture so UP is delivered,
		// false on MOVE, and true for any other action such as CANCEL.
		focusView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						DialogUtil.showLogE("testViewTouch", "ACTION_DOWN");
						return true;
					case MotionEvent.ACTION_MOVE:
						DialogUtil.showLogE("testViewTouch", "ACTION_MOVE");
						return false;
					case MotionEvent.ACTION_UP:
						DialogUtil.showLogE("testViewTouch", "ACTION_UP");
						return true;
				}
				return true;
			}
		});
		
	}
	private void showContent(){
		//黄金
		if(mGoldList!=null){
			// An empty list hides the header instead of drawing a table with no rows.
			if (mGoldList.size()==0) {
				if (contextView.getVisibility()!=View.GONE) {
					contextView.setVisibility(View.GONE);
				}
			}else {
				if (contextView.getVisibility()!=View.VISIBLE) {
					contextView.setVisibility(View.VISIBLE);
				}
				
				// Old rows are removed first, so a second rebuild does not append a duplicate set.
				if (mConLay.getChildCount()>0) {
					mConLay.removeAllViews();
				}
				// The footer time text is refreshed on every rebuild, not taken from the data.
				mBotTv.setText("数据更新于 "+Util.getCurTimeDay2String());
				// 27dp is converted to pixels once and reused as the height of every row.
				int rowHeight=Util.dip2px(context, 27);
				for(GoldPriceBean.GoldPriceInfo goldpriceInfo:mGoldList){
					// Null entries are skipped and produce neither a row nor a divider.
					if (goldpriceInfo!=null) {
						String YuanLiang=StringUtil.convertNull(goldpriceInfo.getFld_propvalue());
						String type=StringUtil.convertNull(goldpriceInfo.getFld_name());
						String newPrice=StringUtil.convertNull(goldpriceInfo.getFld_newprice());
						String meijiaRound=StringUtil.convertNull(goldpriceInfo.getFld_fee());
						String time=StringUtil.convertNull(goldpriceInfo.getFld_secudate());
						LinearLayout itemLay=new LinearLayout(context);
						itemLay.setOrientation(LinearLayout.HORIZONTAL);
						itemLay.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));
						itemLay.setGravity(Gravity.CENTER_VERTICAL);
						
						TextView mYuanLiangTv=new TextView(context);
						// Each of the five cells has weight 1, so they split the row width
						// equally.
						mYuanLiangTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
						mYuanLiangTv.setSingleLine();
						// Only this first cell gets padding: 3dp on the sides and 7dp on top and
						// bottom.
						mYuanLiangTv.setPadding(Util.dip2px(context, 3), Util.dip2px(context, 7), Util.dip2px(context, 3), Util.dip2px(context, 7));
						mYuanLiangTv.setEllipsize(TruncateAt.END);
						mYuanLiangTv.setGravity(Gravity.CENTER);
						mYuanLiangTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context,R.dimen.textsize_eleven));
						mYuanLiangTv.setTextColor(getResources().getColor(R.color.color_textColor_8a8787));
						mYuanLiangTv.setText(YuanLiang);
						itemLay.addView(mYuanLiangTv);
						
						TextView mTypeTv=new TextView(context);
						mTypeTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
						mTypeTv.setSingleLine();
						mTypeTv.setEllipsize(TruncateAt.END);
						mTypeTv.setGravity(Gravity.CENTER);
						mTypeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context,R.dimen.textsize_twelve));
						mTypeTv.setTextColor(getResources().getColor(R.color.color_textColor_8a8787));
						mTypeTv.setText(type);
						itemLay.addView(mTypeTv);
						
						TextView mMoneyTv=new TextView(context);
						mMoneyTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
						mMoneyTv.setSingleLine();
						mMoneyTv.setEllipsize(TruncateAt.END);
						mMoneyTv.setGravity(Gravity.CENTER);
						mMoneyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context,R.dimen.textsize_eleven));
						mMoneyTv.setTextColor(getResources().getColor(R.color.color_textColor_8a8787));
						mMoneyTv.setText(newPrice);
						itemLay.addView(mMoneyTv);
						
						TextView mMeijiaRoundTv=new TextView(context);
						mMeijiaRoundTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
						mMeijiaRoundTv.setSingleLine();
						mMeijiaRoundTv.setEllipsize(TruncateAt.END);
						mMeijiaRoundTv.setGravity(Gravity.CENTER);
						mMeijiaRoundTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context,R.dimen.textsize_eleven));
						
						// Positive values turn red and get a plus sign, e.g. "1.5" shows as
						// "+1.5"; negative values turn green, e.g. "-0.8" stays "-0.8" since it
						// already has a minus; a value such as "0" turns grey and is replaced by
						// "--".
						if (Util.convert2Float(meijiaRound)>0.0f) {
							mMeijiaRoundTv.setTextColor(context.getResources().getColor(R.color.color_red));
							if (!meijiaRound.contains("+")) {
								meijiaRound="+"+meijiaRound;
							}
						}else if (Util.convert2Float(meijiaRound)<0.0f) {
							mMeijiaRoundTv.setTextColor(context.getResources().getColor(R.color.color_textColor_2ab55b));
							if (!meijiaRound.contains("-")) {
								meijiaRound="-"+meijiaRound;
							}
						}else {
							mMeijiaRoundTv.setTextColor(context.getResources().getColor(R.color.color_textColor_8a8787));
							meijiaRound="--";
						}
						mMeijiaRoundTv.setText(meijiaRound);
						itemLay.addView(mMeijiaRoundTv);
						
						TextView mTimeTv=new TextView(context);
						// The time cell is 31dp high, taller than the 27dp row it sits in.
						mTimeTv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.dip2px(context, 31), 1));
						mTimeTv.setSingleLine();
						mTimeTv.setEllipsize(TruncateAt.END);
						mTimeTv.setGravity(Gravity.CENTER);
						mTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context,R.dimen.textsize_eleven));
						mTimeTv.setTextColor(getResources().getColor(R.color.color_textColor_8a8787));
						mTimeTv.setText(time);
						itemLay.addView(mTimeTv);
						
						View lineView=new View(context);
						// A 1px divider; the LinearLayout keeps its width and height when the row
						// is added.
						lineView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,1));
						lineView.setBackgroundResource(R.color.color_lowgrey_dividercolor);
						
						// Row then divider, so every drawn row, the last included, is followed by
						// a line.
						mConLay.addView(itemLay);
						mConLay.addView(lineView);
						
					}
				}
			}
		}
	}
	/**
	 * 更新
	 */
	public void updateHeader(){
		// Fetches only while nothing has loaded; after a non-empty list arrives, calling this
		// again does not refresh prices.
		if (mGoldList==null||mGoldList.size()==0) {
			getGoldPrice();
		}
	}
	/**
	 * 获取黄金价格
	 */
	private void getGoldPrice() {
		Map<String, String> params = new HashMap<String, String>();
		// The sign is computed while the map is still empty, before method is added.
		String key = RequestHelper.getCheckSign(params);
		params.put("method","api.bbs.gold.get_recommend");
		params.put("sign", key);

		RequestManager.RequestHttpPostString(context, params,
				"headergoldprice", new RequestInterface() {
					@Override
					public void onRequestSuccess(String result) {
						// Replies that fail isReturnOk are dropped and leave mGoldList as it was.
						if (NetUtil.isReturnOk(result)) {
							try {
								GoldPriceBean newBeans =IntentUtil.getParseGson().fromJson(result,GoldPriceBean.class);
								// If the parsed result is null, showContent does nothing and the
								// next updateHeader call requests again.
								mGoldList = newBeans.result;
								showContent();
							} catch (Exception e) {
								// A parse failure is only printed; mGoldList keeps its previous
								// value.
								e.printStackTrace();
							}
						}
					}
					// Errors are ignored; the list stays null or empty, so the next updateHeader
					// call retries.
					@Override
					public void onRequestError(String VolleyError) {
						
					}
				});
	}
}
