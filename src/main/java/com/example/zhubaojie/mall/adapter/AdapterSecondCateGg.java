/*
 * Shows category advertisements in the same cell layout as AdapterSecondCate: a square image a
 * fifth of the screen width wide and a caption. Each ImageUrlInfo gives its adv_title as the
 * caption and its adv_content as the image URL. A tap hands the whole entry to
 * IntentUtil.toIntent, which decides what to open.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.bean.ImageUrlInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.List;

/**
 * 二级分类广告列表
 *
 */
public class AdapterSecondCateGg extends BaseAdapter {

    private Context context;
    private List<ImageUrlInfo> mGgList;
    /**
     * Read once in the constructor and used to size every cell.
     */
    private int mScreenWidth;


    public AdapterSecondCateGg(Context context, List<ImageUrlInfo> cateList) {
        this.context = context;
        mGgList = cateList;
        mScreenWidth = AppConfigUtil.getScreenWidth();
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
        return mGgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CateHolder holder ;

        if(convertView == null){

            holder = new CateHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_item_secondcate, parent, false);

            holder.mCateIv =(ImageView) convertView.findViewById(R.id.adapter_item_secondcate_img);
            holder.mCateTv =(TextView) convertView.findViewById(R.id.adapter_item_secondcate_nametv);

            convertView.setTag(holder);

        }else{
            holder = (CateHolder) convertView.getTag();
        }

        // E.g. a 720 px wide screen gives 144 by 144 cells; set on every bind so recycled rows
        // keep the size.
        holder.mCateIv.getLayoutParams().width = mScreenWidth/5;
        holder.mCateIv.getLayoutParams().height = mScreenWidth/5;

        // Final so the click listener keeps this bound entry, not whatever sits at the position
        // when the tap happens.
        final ImageUrlInfo gi=mGgList.get(position);
        // cateId holds the ad title and is shown as the caption.
        String cateId = gi.getAdv_title();
        String catImgString=gi.getAdv_content();

        holder.mCateTv.setText(StringUtil.convertNull(cateId));

        // Unlike AdapterSecondCate, no dontAnimate call here, so Glide's default fade-in applies.
        Glide.with(context.getApplicationContext())
                .load(catImgString)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans)
                .into(holder.mCateIv);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The whole entry goes to IntentUtil.toIntent, so the target depends on its
                // fields.
                IntentUtil.toIntent(context,gi);
            }
        });

        return convertView;
    }

    private class CateHolder {
        private ImageView mCateIv;
        private TextView mCateTv;
    }



}
