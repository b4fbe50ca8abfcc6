/*
 * Binds system push messages into list rows with an icon, title, content and date. A ViewHolder
 * kept in each row's tag lets recycled rows skip the view lookups. All four fields are set on
 * every bind, so no value from an earlier message stays on a reused row. Rows carry no click
 * listener.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.ixlera.mall.bean.PushMessage;
import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;

import java.util.List;

/**
 * 系统推送消息列表
 */
public class AdapterMessagePushList extends BaseAdapter {
    private Activity context;
    private List<PushMessage> mList;

    public AdapterMessagePushList(Activity context, List<PushMessage> list) {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_message_push_list, parent, false);
            holder = new ViewHolder();
            holder.imgIv = (ImageView) convertView.findViewById(R.id.message_push_img);
            holder.titleTv = (TextView) convertView.findViewById(R.id.message_push_title);
            holder.contentTv = (TextView) convertView.findViewById(R.id.message_push_content);
            holder.dateTv = (TextView) convertView.findViewById(R.id.message_push_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PushMessage message = mList.get(position);
        // Title, content and date each pass through StringUtil.convertNull before setText, so the
        // three texts are handled the same way.
        holder.titleTv.setText(StringUtil.convertNull(message.getMessageTitle()));
        holder.contentTv.setText(StringUtil.convertNull(message.getMessageContent()));
        holder.dateTv.setText(StringUtil.convertNull(message.getMessageDate()));
        // The app launcher icon stands in while the message icon loads and when loading fails.
        // fitCenter keeps the whole icon visible inside the ImageView.
        Glide.with(context.getApplicationContext()).load(message.getMessageIcon())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
                .error(R.drawable.ic_launcher).placeholder(R.drawable.ic_launcher).into(holder.imgIv);
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgIv;
        private TextView titleTv, contentTv, dateTv;
    }
}
