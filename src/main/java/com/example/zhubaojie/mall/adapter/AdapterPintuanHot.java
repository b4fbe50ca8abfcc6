/*
 * Fills grid cells with running group-buy entries. Each cell shows a square image, the name, the
 * group price in money style, the original price struck through, a progress bar of items joined
 * against stock, and a joined-count text. The constructor derives the cell width and the image
 * side from the screen width and a margin resource, and getView applies them only when a cell is
 * first inflated. Every cell is reported disabled, so taps reach only the listener getView sets,
 * which opens ActivityPintuanGoodDetails with the goods id and the group-buy id.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityPintuanGoodDetails;
import com.example.ixlera.mall.bean.TBuyInfo;

import java.util.List;

/***
 * 正在拼团的adapter
 *
 */

@SuppressWarnings("ConstantConditions")
public class AdapterPintuanHot extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;//得到一个layoutInfalter对象用来导入布局
    private List<TBuyInfo> mPintuanList;//数据列表
    private int mImgWidHei = 0;
    private int mItemWid = 0;

    public AdapterPintuanHot(Context context, List<TBuyInfo> pintuanList) {
        this.context = context;
        this.mPintuanList = pintuanList;
        inflater = LayoutInflater.from(context);
        // Cell width is half of what remains after three margins are taken off the screen width;
        // the margin read from the dimen resource is converted again with dip2px. If the margin
        // comes to 30px on a 1080px screen, the cell is (1080 - 90) / 2 = 495px.
        mItemWid = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.pintuan_details_margin)) * 3) / 2;
        // The image side also takes 10dp twice off the total before halving. With 10dp as 30px, it
        // is (1080 - 90 - 60) / 2 = 465px, which is 30px narrower than the cell.
        mImgWidHei = (ResourceUtil.getScreenWidth(context) - Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.pintuan_details_margin)) * 3 - Util.dip2px(context,10)*2) / 2;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a position.
        return mPintuanList == null ? 0 : mPintuanList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPintuanList.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every cell is disabled, so the grid's own item clicks are not used; the listener set in
        // getView handles taps.
        return false;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PintuanHolder holder;

        // Sizes are applied only when a cell is inflated, because they are the same for every
        // position; recycled cells keep them.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.adapter_pintuan_hot_gv_item, parent, false);

            holder = new PintuanHolder();
            holder.leftDv = convertView.findViewById(R.id.pintuan_hot_gvitem_left_dv);
            holder.mainLay = (RelativeLayout) convertView.findViewById(R.id.pintuan_hot_gvitem_main_lay);
            holder.imgIv = (ImageView) convertView.findViewById(R.id.pintuan_hot_gvitem_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.pintuan_hot_gvitem_name_tv);
            holder.jgTv = (TextView) convertView.findViewById(R.id.pintuan_hot_gvitem_price_tv);
            holder.oldjgTv = (TextView) convertView.findViewById(R.id.pintuan_hot_gvitem_price_old_tv);
            holder.countPb = (ProgressBar) convertView.findViewById(R.id.pintuan_hot_gvitem_count_pb);
            holder.countTv = (TextView) convertView.findViewById(R.id.pintuan_hot_gvitem_count_tv);

            holder.mainLay.getLayoutParams().width = mItemWid;
            holder.imgIv.getLayoutParams().width = mImgWidHei;
            holder.imgIv.getLayoutParams().height = mImgWidHei;

            convertView.setTag(holder);
        } else {
            holder = (PintuanHolder) convertView.getTag();
        }

        TBuyInfo pintuanInfo = mPintuanList.get(position);

        // A null entry binds nothing, leaving a recycled cell showing its earlier values and
        // listener.
        if (pintuanInfo != null) {
            String nameStr = StringUtil.convertNull(pintuanInfo.getGoods_name());
            String jgStr = StringUtil.convertNull(pintuanInfo.getGoods_price());
            // The group price goes through Util.convert2FloatString before ViewUtil formats it at
            // 14dp.
            String ptJgStr = Util.convert2FloatString(pintuanInfo.getPt_price());

            holder.nameTv.setText(nameStr);
            ViewUtil.convertMoneyToTextView(holder.jgTv, Util.dip2px(context, 14), ptJgStr);

            // The original price gets a ¥ sign only when it is non-empty, so a missing price shows
            // blank rather than a lone symbol. setFlags replaces the paint's flags with
            // strike-through alone.
            holder.oldjgTv.setText(!jgStr.equals("") ? "¥" + jgStr : "");
            holder.oldjgTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            // Stock is read first and the joined count second. The ratio is taken only when both
            // are non-zero; for example, 15 joined of 60 gives 0.25 and progress 25.
            int sum = Util.convertString2Count(pintuanInfo.getGoods_storage());
            int sumed = Util.convertString2Count(pintuanInfo.getGoods_used_storage());
            float ratio = 0;
            if (sum != 0 && sumed != 0) {
                ratio = sumed / (float) sum;
            }
            holder.countPb.setProgress((int) (ratio * 100));
            holder.countTv.setText("已拼" + sumed + "件");

            // The divider shows on even positions (0, 2, 4…) and hides on odd ones. Both cases are
            // set explicitly because cells are recycled.
            holder.leftDv.setVisibility(position % 2 != 0 ? View.GONE : View.VISIBLE);

            final String imgUrl = pintuanInfo.getGoods_image();

            // This image is cropped to fill the square rather than fitted. The memory cache is
            // skipped and the source is kept on disk.
            Glide.with(context.getApplicationContext())
                    .load(imgUrl)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .into(holder.imgIv);

            final String goodId = pintuanInfo.getGoods_id();
            final String ptId = pintuanInfo.getPt_id();
            // The listener is replaced on each bind, so the cell opens the entry now at its
            // position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, ActivityPintuanGoodDetails.class);
                    intent.putExtra("goodid", goodId);
                    intent.putExtra("pintuanId", ptId);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Static holder kept in each cell's tag, so the child views are looked up only once per
     * inflated cell.
     */
    private static class PintuanHolder {

        private View leftDv;
        private RelativeLayout mainLay;
        private ImageView imgIv;
        private TextView nameTv;
        private TextView jgTv;
        private TextView oldjgTv;
        private ProgressBar countPb;
        private TextView countTv;
    }
}
