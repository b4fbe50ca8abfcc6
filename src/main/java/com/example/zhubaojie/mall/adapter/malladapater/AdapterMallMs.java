/*
 * Renders one Miaosha row: a label for whether the countdown runs to the start or to the end, an
 * hours, minutes and seconds countdown, a single-row GridView of goods, and a link to
 * ActivityMiaosha. The current time is read from the MiaoshaInfo on the first bind. After that it
 * is advanced by timer ticks and by the seconds spent detached, so a rebind does not fall back to
 * the stored server value. Detaching cancels the timer and records when; attaching rebinds if the
 * holder has no timer.
 */
package com.example.zhubaojie.mall.adapter.malladapater;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.example.lib.common.util.DialogUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityMiaosha;
import com.example.zhubaojie.mall.adapter.AdapterMailMiaosha;
import com.example.ixlera.mall.bean.MiaoshaBean;
import com.example.ixlera.mall.bean.MiaoshaGood;

import java.util.List;

public class AdapterMallMs extends DelegateAdapter.Adapter<AdapterMallMs.MallMsViewHolder>{

    private Activity mContext;
    private MiaoshaBean.MiaoshaInfo mMiaoshaInfo;
    private SingleLayoutHelper mLayoutHelper;
    private LayoutInflater inflater;
    private OnTimeFineshListener mTimelistener;

    //秒杀条目宽度,只计算一次
    private int mMiaoshaItemWidth = 0;
    //第一次绑定时取接口返回的当前时间,之后由倒计时自行递增
    private long mCurTime = -1;
    //倒计时离开窗口的时刻,重新绑定时补上离开的秒数
    private long mDetachAt = 0;
    //秒杀有个自己的adapter
    private AdapterMailMiaosha mAdapter;

    public AdapterMallMs(Activity context,MiaoshaBean.MiaoshaInfo mInfo,SingleLayoutHelper layoutHelper,OnTimeFineshListener listener){
        this.mContext = context;
        this.mMiaoshaInfo = mInfo;
        this.mLayoutHelper = layoutHelper;
        inflater = LayoutInflater.from(mContext);
        this.mTimelistener = listener;
    }

    @Override
    public void onBindViewHolder(final MallMsViewHolder holder, int position) {
        DialogUtil.showLogE("testAdapterNotify","onBindViewHolder------------AdapterMallMs--curTime="+mCurTime);
        if(mMiaoshaInfo != null){
            long ms_cur_time = Util.convertString2Long(mMiaoshaInfo.getAct_now_time());
            // The time from mMiaoshaInfo is used on the first bind, or after onFinish has reset
            // the field to -1. Otherwise the internal value, advanced by the whole seconds spent
            // detached, is used. A detach at elapsed 50000 ms and a rebind at 62500 ms add 12
            // seconds.
            if(-1 == mCurTime){
                mCurTime = ms_cur_time;
            }else{
                //使用内部递增后的当前时间
                if(mDetachAt > 0) mCurTime += (SystemClock.elapsedRealtime() - mDetachAt) / 1000;
                ms_cur_time = mCurTime;
            }
            // This is cleared so the same detached span is not added again on a later bind.
            mDetachAt = 0;

            final String startTime = mMiaoshaInfo.getAct_start_time();
            //秒杀开始时间
            final long sms_start = Util.convertString2Long(mMiaoshaInfo.getAct_start_time());
            //秒杀结束时间
            final long sms_end = Util.convertString2Long(mMiaoshaInfo.getAct_end_time());


            long curTime;
            // All three times are in seconds and are scaled to milliseconds for CountDownTimer.
            // With start 1000, now 1200 and end 4800 the timer runs 3600000 ms to the end; with
            // now 900 it runs 100000 ms to the start.
            if (sms_start <= ms_cur_time) {
                curTime = (sms_end - ms_cur_time) * 1000;
                holder.mMiaoshaTipsTv.setText("距结束");
            } else {
                curTime = (sms_start - ms_cur_time) * 1000;
                holder.mMiaoshaTipsTv.setText("距开始");
            }
            // Any timer already on this holder is cancelled before it is replaced, so two timers
            // never write the same digits.
            if(holder.mDownTimer != null) holder.mDownTimer.cancel();
            holder.mDownTimer = new CountDownTimer(curTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The remaining time is split into two-digit fields: 3725 s gives h=1, m=2,
                    // s=5, shown as 01, 02, 05. Hours are not capped, so 100 hours shows as 100.
                    long totalSecond = millisUntilFinished / 1000;

                    // 对于剩余的秒，做取整处理
                    int h = (int) (totalSecond / 3600);
                    int m = (int) ((totalSecond - h * 3600) / 60);
                    int s = (int) (totalSecond - h * 3600 - m * 60);
                    // One second is added per tick, keeping mCurTime in step with the countdown
                    // for the next rebind.
                    mCurTime++;

                    holder.mMiaoshaHourTv.setText("" + (h > 9 ? h : ("0" + h)));
                    holder.mMiaoshaMineTv.setText("" + (m > 9 ? m : ("0" + m)));
                    holder.mMiaoshaSecoTv.setText("" + (s > 9 ? s : ("0" + s)));
                }

                @Override
                public void onFinish() {
                    //置0
                    holder.mMiaoshaHourTv.setText("00");
                    holder.mMiaoshaMineTv.setText("00");
                    holder.mMiaoshaSecoTv.setText("00");
                    //计时器结束了置为-1,下次绑定时重新赋值
                    mCurTime = -1;
                    if(mTimelistener != null){
                        mTimelistener.timeFinished();
                    }
                }
            };
            // A span of zero or less builds a timer that never starts, so onFinish and the
            // listener are not called and the digits keep their earlier text. The holder still
            // holds that timer, so onViewAttachedToWindow will not rebind it.
            if (curTime > 0) holder.mDownTimer.start();

            holder.mMiaoshaMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext,ActivityMiaosha.class);
                    intent.putExtra("startTime",startTime);
                    mContext.startActivity(intent);
                }
            });

            //填充秒杀
            List<MiaoshaGood> list = mMiaoshaInfo.getAct_goods_list();
            if(list != null && list.size() != 0){
                int size = list.size();
                //计算秒杀的宽度
                if(mMiaoshaItemWidth == 0){
                    // The width is two sevenths of the screen after three 1dp gaps: (1080-9)*2/7 =
                    // 306 at 1080px and 3px per dp.
                    mMiaoshaItemWidth = (ResourceUtil.getScreenWidth(mContext)-Util.dip2px(mContext,1)*3)*2/7;
                }
                //根据个数设宽
                holder.mMiaoshaGv.getLayoutParams().width = mMiaoshaItemWidth*size+Util.dip2px(mContext,1)*(size-1);
                holder.mMiaoshaGv.setColumnWidth(mMiaoshaItemWidth);
                holder.mMiaoshaGv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                holder.mMiaoshaGv.setNumColumns(size);
                holder.mMiaoshaGv.setFocusable(false);
                // The inner adapter is created once, from the first bind that has goods, and
                // reused on later binds.
                if(mAdapter == null){
                    mAdapter = new AdapterMailMiaosha(mContext,list);
                }
                holder.mMiaoshaGv.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public MallMsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MallMsViewHolder(inflater.inflate(R.layout.adapter_mall_miaosha,parent,false));
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    @Override
    public void onViewAttachedToWindow(MallMsViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // A holder whose timer was dropped on detach is rebound here, so its countdown restarts
        // with the detached span added.
        if(holder.mDownTimer == null) onBindViewHolder(holder, holder.getAdapterPosition());
    }

    @Override
    public void onViewDetachedFromWindow(MallMsViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder.mDownTimer != null){
            holder.mDownTimer.cancel();
            holder.mDownTimer = null;
            // The detach moment is recorded on the monotonic elapsedRealtime clock, and only when
            // the holder held a timer.
            mDetachAt = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    static class MallMsViewHolder extends RecyclerView.ViewHolder{
        private TextView mMiaoshaTipsTv;
        private TextView mMiaoshaHourTv,mMiaoshaMineTv,mMiaoshaSecoTv,mMiaoshaMoreTv;
        private GridView mMiaoshaGv;
        private CountDownTimer mDownTimer;

        public MallMsViewHolder(View view) {
            super(view);
            //秒杀时间
            mMiaoshaTipsTv = (TextView) view.findViewById(R.id.main_miaosha_time_tips);
            mMiaoshaHourTv = (TextView) view.findViewById(R.id.main_miaosha_time_h);
            mMiaoshaMineTv = (TextView) view.findViewById(R.id.main_miaosha_time_m);
            mMiaoshaSecoTv = (TextView) view.findViewById(R.id.main_miaosha_time_s);
            mMiaoshaMoreTv = (TextView) view.findViewById(R.id.main_miaosha_more);
            //秒杀列表
            mMiaoshaGv = (GridView) view.findViewById(R.id.mail_miaosha_gridview);
        }
    }

    /**
     * The caller implements this to react when a countdown reaches zero; onFinish calls it after
     * the digits are set to 00.
     */
    public interface OnTimeFineshListener{
        void timeFinished();
    }

    @Override
    public int getItemViewType(int position) {
        return 8;
    }
}
