/*
 * Runs a prize-wheel screen. It loads the wheel and pointer images, fetches the prize list and
 * then the wheel rotation data, and separately fetches a winners list that scrolls vertically.
 * Tapping the pointer posts a draw request once both images are shown and no draw or animation is
 * in progress. A result carrying prize_id, prize_name and rotate spins the pointer, and 300 ms
 * after the spin a handler message shows the prize name. The tap is gated by the readiness and
 * busy flags, and mResultMap is shared by the draw callback, the animation and the handler.
 */
package com.example.zhubaojie.mall.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.example.lib.common.adapter.AutoVerScrTvAdapter;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.bean.NomalMapStringBean;
import com.example.lib.common.bean.ResultBean;
import com.example.lib.common.request.RequestHelper;
import com.example.lib.common.request.RequestInterface;
import com.example.lib.common.request.RequestManager;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.NetUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.AutoVerScrTextView;
import com.example.lib.common.view.FramNetError;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.NomalListMapBean;
import com.example.ixlera.mall.bean.NomalMapIntBean;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

@SuppressLint("NewApi")
public class ActivityChoujiang extends BaseActivity 
{
	/**
	 * Holds this activity; it is passed to every dialog, toast and request call.
	 */
	private Activity context;
	private Dialog mDialog;
	private FramNetError mErrorLay;
	
	/**
	 * backgroundIv shows the wheel, and pointIv is both the tap target and the view that rotates.
	 */
	private ImageView backgroundIv,pointIv;
	private AutoVerScrTextView mArticleTv;
	
	/**
	 * Filled by getJiangxiangRotate; only a null map is rejected there, so an empty map is
	 * accepted.
	 */
	private Map<String,Integer> mJxRotateMap;
	/**
	 * Prize list from getJiangxiang; the rotation request is sent only when this map is non-empty.
	 */
	private Map<String,String> mJiangxiangMap;
	/**
	 * Result of the latest draw, replaced on each successful draw; startPointAnim reads "rotate"
	 * and the handler reads "prize_name".
	 */
	private Map<String,String> mResultMap;
	
	/**
	 * Set only in the Glide onResourceReady callbacks, so if an image fails and the error drawable
	 * is shown, the flag stays false and taps do nothing.
	 */
	private boolean mIsBgReady,mIsPointReady;
	private Random mRandom;
	/**
	 * isAnimStart is true from startAnimation until onAnimationEnd; mIsDrawing is true from the
	 * tap until the draw request calls back.
	 */
	private boolean isAnimStart=false;
	private boolean mIsDrawing=false;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choujiang);
		context=this;
		mRandom=new Random();
		setupViews();
	}
	private void setupViews()
	{
		// Shown in startNetReqeust and hidden by the prize-list or rotation callbacks, not by the
		// winners-list request.
		mDialog=DialogUtil.createLoadingDialog(context);
		
		MyTitleBar mTitleBar=(MyTitleBar)findViewById(R.id.acti_choujiang_titlebar);
		mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener()
		{
			@Override
			public void onLeftViewClick(View arg0)
			{
				finish();
			}
			@Override
			public void onRightViewClick(View arg0){}
		});
		mErrorLay=(FramNetError)findViewById(R.id.acti_choujiang_error_lay);
		mErrorLay.setReListener(new FramNetError.OnReloadListener()
		{
			@Override
			public void onReload()
			{
				// Without a connection the reload does nothing and the error layer stays visible.
				if(!NetUtil.hasNetConnect(context))
				{
					return;
				}
				mErrorLay.setVisibility(View.GONE);
				startNetReqeust();
			}
		});
		
		backgroundIv=(ImageView)findViewById(R.id.main_wheel);
		pointIv=(ImageView)findViewById(R.id.point);
		ImageView headIv=(ImageView)findViewById(R.id.acti_choujiang_header_iv);
		ImageView footIv=(ImageView)findViewById(R.id.acti_choujiang_footer_iv);
		mArticleTv=(AutoVerScrTextView)findViewById(R.id.acti_choujiang_zjmd_atv);
		
		pointIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// mIsDrawing is set before the request is sent, so a quick double tap sends only
				// one draw request; no spin can overlap a running one.
				if(!isAnimStart&&!mIsDrawing&&mIsBgReady&&mIsPointReady)
				{
					mIsDrawing=true;
					getChoujiang();
				}
			}
		});
		// Sizes follow screen width. For a width of 1080, the header is 1080*378/635 = 642
		// (integer division drops .9) and the footer is 1080*61/320 = 205.
		int windowsWith=getResources().getDisplayMetrics().widthPixels;
		//头富按比例缩放……
		headIv.getLayoutParams().width=windowsWith;
		headIv.getLayoutParams().height=windowsWith*378/635;
		//脚富按比例缩放……
		footIv.getLayoutParams().width=windowsWith;
		footIv.getLayoutParams().height=windowsWith*61/320;
		
		//转盘是方形的，需设置相同的宽高，否则产生伸展效果
		backgroundIv.getLayoutParams().width=windowsWith;
		backgroundIv.getLayoutParams().height=windowsWith;

		// With no connection only the error layer is shown, and nothing loads until onReload
		// succeeds.
		if(!NetUtil.hasNetConnect(context))
		{
			mErrorLay.setVisibility(View.VISIBLE);
		}else
		{
			startNetReqeust();
		}
	}
	
	/**
	 * Starts both image loads and two requests together; the rotation request is chained behind a
	 * successful prize-list response.
	 */
	private void startNetReqeust()
	{
		Glide.with(getApplicationContext()).load("http://m.shop.example/assets/image/luck_draw/ly-plate.png")
		.error(R.drawable.drawable_white_trans).priority(Priority.HIGH).into(new GlideDrawableImageViewTarget(backgroundIv)
		{
			@Override
			public void onResourceReady(GlideDrawable resource,GlideAnimation<? super GlideDrawable> animation)
			{
				super.onResourceReady(resource,animation);
				mIsBgReady=true;
			}
		});
		
		Glide.with(getApplicationContext()).load("http://m.shop.example/assets/image/luck_draw/rotate-static.png")
		.fitCenter()
		.error(R.drawable.drawable_white_trans)
		.into(new GlideDrawableImageViewTarget(pointIv)
		{
			@Override
			public void onResourceReady(GlideDrawable resource,GlideAnimation<? super GlideDrawable> animation)
			{
				super.onResourceReady(resource,animation);
				mIsPointReady=true;
			}
		});
		
		DialogUtil.showProgressDialog(mDialog);
		getJiangxiang();
		getZhongjiangList();
	}
	//动画的处理……
	private void startPointAnim()
	{
		// randomCycle from nextInt(6) is 0 to 5 and is raised to at least 4, so 0 through 4 give 4
		// turns and only 5 gives 5. For rotate 90 and 4 cycles, the pointer turns from 0 to
		// 90+1440 = 1530 degrees about its centre in 2 seconds.
		int targetRotate=Util.convertString2Int(mResultMap.get("rotate"));
		//旋转角度……基数以0为基准点……
		int randomCycle=mRandom.nextInt(6);
		if(randomCycle<4){randomCycle=4;}
		RotateAnimation anim=new RotateAnimation(0,targetRotate+360*randomCycle,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		anim.setDuration(2000);
		// Keeps the pointer at its final angle until clearAnimation runs when the prize dialog is
		// dismissed.
		anim.setFillAfter(true);
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation arg0)
			{
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0)
			{
			}
			
			@Override
			public void onAnimationEnd(Animation arg0)
			{
				// Clearing the flag here lets the next tap through; the prize dialog is posted as
				// message 0 after 300 ms instead of being shown at once.
				isAnimStart=false;
				mHandler.sendEmptyMessageDelayed(0,300);//动画结束后，比较流畅……
			}
		});
		isAnimStart=true;
		pointIv.startAnimation(anim);
	}
	
	private void initVerWinnerList(List<ImageUrlInfo> imgUrlList)
	{
		// The adapter gets null as its third argument; this is called only with a non-empty list.
		AutoVerScrTvAdapter adapter=new AutoVerScrTvAdapter(context,imgUrlList,null);
		mArticleTv.setAdapter(adapter);
		mArticleTv.start();
	}
	
	 /**
	          * 大转盘奖项信息列表
	 */
	private void getJiangxiang()
	{
		Map<String,String> infoMap=new HashMap<String,String>();
		String mSign=RequestHelper.getCheckSign(infoMap);
		infoMap.put("method","api.luck_draw.get_prize_list");
		infoMap.put("sign",mSign);
		// The "getjianglist" tag lets onDestroy cancel this request.
		RequestManager.RequestHttpPostString(context,infoMap,"getjianglist",new RequestInterface()
		{
			@Override
			public void onRequestSuccess(String result)
			{
				// A non-OK response, an empty or null prize map, and a parse failure all hide the
				// progress dialog and show a dialog whose button closes the screen.
				if(!NetUtil.isReturnOk(result))
				{
					DialogUtil.hideProgress(mDialog);
					DialogUtil.showCustomViewDialog(context,"温馨提示！","内容出错！",null,"确定",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();
							finish();
						}
					});
					return;
				}
				try
				{
					NomalMapStringBean bean=AppConfigUtil.getParseGson().fromJson(result,NomalMapStringBean.class);
					mJiangxiangMap=bean.result;
					if(mJiangxiangMap==null||mJiangxiangMap.size()<=0)
					{
						DialogUtil.hideProgress(mDialog);
						DialogUtil.showCustomViewDialog(context,"温馨提示！","没有抽奖活动！",null,"确定",new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,int which)
							{
								dialog.dismiss();
								finish();
							}
						});
						return;
					}
					// Fetching rotation data only after a non-empty prize list keeps the progress
					// dialog up until that second response.
					getJiangxiangRotate();
				}catch(Exception e)
				{
					e.printStackTrace();
					DialogUtil.hideProgress(mDialog);
					DialogUtil.showCustomViewDialog(context,"温馨提示！","内容出错！",null,"确定",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();
							finish();
						}
					});
					return;
				}
			}
			@Override
			public void onRequestError(String msg)
			{
				// A network error only hides the progress dialog; no message is shown and the
				// screen stays open.
				DialogUtil.hideProgress(mDialog);
			}
		});
	}
	
	
	
	
	/**
	          * 抽奖获取结果
	 */
	private void getChoujiang()
	{
		Map<String,String> infoMap=new HashMap<String,String>();
		String mSign=RequestHelper.getCheckSign(infoMap);
		infoMap.put("method","api.luck_draw.get_prize");
		infoMap.put("sign",mSign);
		// Unlike the other three requests, this one goes through RequestHttpPostStringByAuther;
		// its tag "getcjresult" is cancelled in onDestroy.
		RequestManager.RequestHttpPostStringByAuther(context,infoMap,"getcjresult",new RequestInterface()
		{
			@Override
			public void onRequestSuccess(String result)
			{
				// Cleared first so that every outcome, including each error dialog, allows another
				// tap.
				mIsDrawing=false;
				if(!NetUtil.isReturnOk(result))
				{
					// When the response carries a server message, that message is shown. An empty,
					// null or unparsable message falls back to the default text.
					if(NetUtil.isReturnMessage(result))
					{
						String msgStr="";
						try
						{
							ResultBean resultBean=AppConfigUtil.getParseGson().fromJson(result,ResultBean.class);
							msgStr=resultBean.message;
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						if("".equals(StringUtil.convertNull(msgStr)))
						{
							msgStr="内容出错！";
						}
						DialogUtil.showCustomViewDialog(context,"温馨提示！",msgStr,null,"确定",new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,int which)
							{
								dialog.dismiss();
							}
						});
						return;
					}
					DialogUtil.showCustomViewDialog(context,"温馨提示！","内容出错！",null,"确定",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();
						}
					});
					return;
				}
				try
				{
					NomalMapStringBean bean=AppConfigUtil.getParseGson().fromJson(result,NomalMapStringBean.class);
					mResultMap=bean.result;
					// All three keys must be present: rotate drives the animation and prize_name
					// the dialog, while prize_id is only checked here.
					if(mResultMap==null||!mResultMap.containsKey("prize_id")||!mResultMap.containsKey("prize_name")
					||!mResultMap.containsKey("rotate"))
					{
						DialogUtil.showCustomViewDialog(context,"温馨提示！","内容出错！",null,"确定",new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,int which)
							{
								dialog.dismiss();
							}
						});
						return;
					}
					//启动指针动画
					startPointAnim();
				}catch(Exception e)
				{
					e.printStackTrace();
					DialogUtil.showCustomViewDialog(context,"温馨提示！","内容出错！",null,"确定",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();
						}
					});
					return;
				}
			}
			@Override
			public void onRequestError(String msg)
			{
				mIsDrawing=false;
				DialogUtil.showCustomViewDialog(context,"温馨提示！",getResources().getString(R.string.text_net_error_tips),null,"确定",new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog,int which)
					{
						dialog.dismiss();
					}
				});
			}
		});
	}
	
	
	/**
	          *   大转盘旋转信息列表 */
	 
	private void getJiangxiangRotate()
	{
		Map<String,String> infoMap=new HashMap<String,String>();
		String mSign=RequestHelper.getCheckSign(infoMap);
		infoMap.put("method","api.luck_draw.get_prize_rotate");
		infoMap.put("sign",mSign);
		RequestManager.RequestHttpPostString(context,infoMap,"getjiangrotate",new RequestInterface()
		{
			@Override
			public void onRequestSuccess(String result)
			{
				// Hidden at once, so each success branch below shows its dialog without the
				// progress indicator.
				DialogUtil.hideProgress(mDialog);
				if(!NetUtil.isReturnOk(result))
				{
					DialogUtil.showCustomViewDialog(context,"温馨提示！","内容出错！",null,"确定",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();
							finish();
						}
					});
					return;
				}
				try
				{
					NomalMapIntBean bean=AppConfigUtil.getParseGson().fromJson(result,NomalMapIntBean.class);
					mJxRotateMap=bean.result;
					// Only null counts as no activity; the map's contents are not read here.
					if(mJxRotateMap==null)
					{
						DialogUtil.showCustomViewDialog(context,"温馨提示！","没有抽奖活动！",null,"确定",new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog,int which)
							{
								dialog.dismiss();
								finish();
							}
						});
						return;
					}
				}catch(Exception e)
				{
					e.printStackTrace();
					DialogUtil.showCustomViewDialog(context,"温馨提示！","内容出错！",null,"确定",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();
							finish();
						}
					});
					return;
				}
			}
			@Override
			public void onRequestError(String msg)
			{
				DialogUtil.hideProgress(mDialog);
			}
		});
	}
	
	
	/**
	 * Runs beside the prize requests with no progress dialog; any failure shows a short toast and
	 * leaves the screen open.
	 */
	private void getZhongjiangList()
	{
		Map<String,String> infoMap=new HashMap<String,String>();
		String mSign=RequestHelper.getCheckSign(infoMap);
		infoMap.put("method","api.luck_draw.get_win_list");
		infoMap.put("sign",mSign);
		RequestManager.RequestHttpPostString(context,infoMap,"getjiangwinner",new RequestInterface()
		{
			@Override
			public void onRequestSuccess(String result)
			{
				List<ImageUrlInfo> imgUrlList=null;
				if(NetUtil.isReturnOk(result))
				{
					try
					{
						NomalListMapBean bean=AppConfigUtil.getParseGson().fromJson(result,NomalListMapBean.class);
						if(bean!=null&&bean.result!=null&&bean.result.size()>0)
						{
							imgUrlList=new ArrayList<ImageUrlInfo>();
							// Entries without member_name are skipped. The name is cut with
							// cutStringToHalfInMiddle using "*", then joined with the prize name
							// passed through convertNull.
							for(Map<String,String> infoMap:bean.result)
							{
								String member_name=infoMap.get("member_name");
								String prize_name=infoMap.get("prize_name");
								if(member_name!=null)
								{
									String nameHaif=StringUtil.cutStringToHalfInMiddle(member_name,"*")+"抽中了"+StringUtil.convertNull(prize_name);
									ImageUrlInfo adImgInfo=new ImageUrlInfo();
									adImgInfo.setAdv_title(nameHaif);
									imgUrlList.add(adImgInfo);
								}
							}
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					// A parse exception leaves the list null or partly filled, and an empty list
					// is treated the same as a failed request.
					if(imgUrlList==null||imgUrlList.size()<=0)
					{
						DialogUtil.showToastShort(context,"中奖名单获取失败！");
						return;
					}
					initVerWinnerList(imgUrlList);
				}else
				{
					DialogUtil.showToastShort(context,"中奖名单获取失败！");
				}
			}
			@Override
			public void onRequestError(String msg)
			{
				DialogUtil.showToastShort(context,"中奖名单获取失败！");
			}
		});
	}
	
	/**
	 * Created with no looper argument during construction, so it handles messages on the thread
	 * that builds the activity.
	 */
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0:
					// mResultMap was set by the draw callback before the spin began, so it holds
					// the prize for this spin.
					String prizeName=mResultMap.get("prize_name");
					DialogUtil.showCustomViewDialog(context,"温馨提示！",StringUtil.convertNull(prizeName),null,"确定",new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog,int which)
						{
							dialog.dismiss();
							// Clearing the animation resets the pointer to its unrotated position
							// before the next spin starts from 0.
							pointIv.clearAnimation();//需反初始化。
						}
					});
					break;
				case 2:
					// Builds a local result with a random angle from 0 to 358 and spins without a
					// server request.
					int testRotate=mRandom.nextInt(359);
					mResultMap=new HashMap<String,String>();
					mResultMap.put("prize_name","谢谢参与"+testRotate);
					mResultMap.put("rotate",testRotate+"");
					startPointAnim();
					break;
			}

		}
	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Removing pending messages keeps the delayed prize dialog from appearing after
		// destruction; the three tagged requests are then cancelled.
		pointIv.clearAnimation();//需反初始化。
		mArticleTv.stop();
		if(mHandler!=null)
		{
			mHandler.removeCallbacksAndMessages(null);
		}
		RequestManager.cancelRequestTag(context,"getjiangrotate");
		RequestManager.cancelRequestTag(context,"getcjresult");
		RequestManager.cancelRequestTag(context,"getjianglist");
	}
}
