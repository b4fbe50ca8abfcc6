/*
 * Lists bases as rows, each with a square, circle-transformed image a third of the screen wide and
 * the base name. Tapping a row opens ActivityStore with the base's aid under the extra "jidiid".
 * The image size is fixed when a row is first inflated and carried by recycled rows through the
 * holder. isEnabled is false for every row, so taps reach only each row's own listener.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GlideCircleTransform2;
import com.example.zhubaojie.mall.R;
import com.example.zhubaojie.mall.activity.ActivityStore;
import com.example.ixlera.mall.bean.ZhubaoJidiBean;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.util.List;

/**
 * 基地列表适配器
 *
 */
public class AdapterJidi extends BaseAdapter {

    private Context context;
    private List<ZhubaoJidiBean.ZhubaoJidiInfo> mList;

    private LayoutInflater inflater;

    public AdapterJidi(Context context, List<ZhubaoJidiBean.ZhubaoJidiInfo> mList) {
        this.context = context;
        this.mList = mList;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list must be non-null, since it is stored as given.
        return mList.size();
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        JidiViewHolder holder;

        if (convertView == null) {

            holder = new JidiViewHolder();
            convertView = inflater.inflate(R.layout.adapter_item_jidi, parent, false);

            holder.mImg = (ImageView) convertView.findViewById(R.id.adapter_item_jidi_img);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.adapter_item_jidi_name_tv);

            // Example: a 1080 px wide screen gives a 360 px square, set once per inflated row
            // since recycled rows keep these params.
            int imgLengh = AppConfigUtil.getScreenWidth() / 3;
            holder.mImg.getLayoutParams().width = imgLengh;
            holder.mImg.getLayoutParams().height = imgLengh;

            convertView.setTag(holder);
        } else {
            holder = (JidiViewHolder) convertView.getTag();

        }

        // Final so the click listener captures this row's bean.
        final ZhubaoJidiBean.ZhubaoJidiInfo jd = mList.get(position);
        if (jd != null) {

            String jdName = StringUtil.convertNull(jd.getArea_name());
            String jdImgUrl = jd.getArea_img();

            // CenterCrop first fills the square, then GlideCircleTransform2 is applied.
            // drawable_white_trans is shown while loading and on error.
            Glide.with(context.getApplicationContext())
                    .load(jdImgUrl)
                    .error(R.drawable.drawable_white_trans)
                    .placeholder(R.drawable.drawable_white_trans)
                    .transform(
                            new CenterCrop(context),
                            new GlideCircleTransform2(context))
                    .into(holder.mImg);

            holder.mNameTv.setText(jdName);

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    // The aid is read at tap time, so it reflects the bean's value when clicked
                    // rather than when bound.
                    String jd_aid = StringUtil.convertNull(jd.getAid());

                    Intent intent = new Intent();
                    intent.setClass(context, ActivityStore.class);
                    intent.putExtra("jidiid", jd_aid);
                    context.startActivity(intent);

                }
            });

        }

        return convertView;

    }

    /**
     * Caches the image and name views for recycled rows.
     */
    private class JidiViewHolder {
        private ImageView mImg;
        private TextView mNameTv;

    }

}
