/*
 * Shows second-level categories, each as a square image a fifth of the screen width wide with the
 * category name under it. getView reuses recycled rows through a CateHolder in the view tag, loads
 * the image with Glide and attaches a click listener. A tap starts ActivityGoodList with the
 * category id, read from the list when the tap happens.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityGoodList;
import com.example.ixlera.mall.bean.CategorySecond;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.List;

/**
 * 二级分类列表
 *
 */
public class AdapterSecondCate extends BaseAdapter {

    private Context context;
    private List<CategorySecond> mCateList;
    /**
     * Read once in the constructor, so a later change in screen width is not picked up by this
     * adapter.
     */
    private int mScreenWidth;


    public AdapterSecondCate(Context context, List<CategorySecond> cateList) {
        this.context = context;
        mCateList = cateList;
        mScreenWidth = AppConfigUtil.getScreenWidth();
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null.
        return mCateList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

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

        // Set on every bind so recycled rows keep the square size; e.g. 1080 px gives 216 by 216,
        // and integer division drops the remainder, so 1082 px also gives 216.
        holder.mCateIv.getLayoutParams().width = mScreenWidth/5;
        holder.mCateIv.getLayoutParams().height = mScreenWidth/5;

        String nameStr=mCateList.get(position).getGc_name();
        String catImgString=mCateList.get(position).getCat_image();

        // A null name is passed through StringUtil.convertNull before display.
        holder.mCateTv.setText(StringUtil.convertNull(nameStr));

        // Source data is cached on disk, the fade-in is off, and a transparent white drawable is
        // shown while loading and on failure.
        Glide.with(context.getApplicationContext())
                .load(catImgString)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .error(R.drawable.drawable_white_trans)
                .placeholder(R.drawable.drawable_white_trans)
                .into(holder.mCateIv);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The id is looked up at click time from the captured position, so it comes from
                // the list's contents at that moment, not at bind time.
                String catId = mCateList.get(position).getGc_id();
                Intent intent = new Intent();
                intent.setClass(context, ActivityGoodList.class);
                // ActivityGoodList reads the id under the extra key "categorycatid".
                intent.putExtra("categorycatid", catId);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the two cached child views for a recycled row.
     */
    private class CateHolder {
        private ImageView mCateIv;
        private TextView mCateTv;
    }



}
