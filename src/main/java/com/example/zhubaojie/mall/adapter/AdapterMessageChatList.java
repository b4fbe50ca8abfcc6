/*
 * Binds customer-service conversations into list rows showing the other party's circular avatar,
 * their name and a red-dot image when the conversation has unread messages. Rows are reused
 * through a ViewHolder stored in the view tag, and every field is rebound on each call. The
 * adapter sets no click handling, so taps on rows are left to the list that hosts it.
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
import com.example.ixlera.mall.bean.ChatMessageList;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.GlideCircleTransform;
import com.example.zhubaojie.mall.R;

import java.util.List;

/**
 * 客服会话列表：对方头像、名称，有新消息时显示红点
 */
public class AdapterMessageChatList extends BaseAdapter {
    private Activity context;
    private List<ChatMessageList> mList;

    public AdapterMessageChatList(Activity context, List<ChatMessageList> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_message_chat_list, parent, false);
            holder = new ViewHolder();
            holder.imgIv = (ImageView) convertView.findViewById(R.id.message_chat_list_img);
            holder.nameTv = (TextView) convertView.findViewById(R.id.message_chat_list_name);
            holder.newTipsIv = (ImageView) convertView.findViewById(R.id.message_chat_list_new_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatMessageList message = mList.get(position);
        holder.nameTv.setText(StringUtil.convertNull(message.getTarget_name()));
        // Visibility is set in both directions so a recycled row that showed a dot loses it. GONE
        // also removes the dot's space from the row layout.
        holder.newTipsIv.setVisibility(message.isMessageHasNew() ? View.VISIBLE : View.GONE);
        // GlideCircleTransform crops the avatar to a circle, and the default portrait shows while
        // loading and on failure. Loading with the application context ties the request to the app
        // rather than to this Activity's lifecycle.
        Glide.with(context.getApplicationContext()).load(message.getTarget_photo())
                .diskCacheStrategy(DiskCacheStrategy.SOURCE).transform(new GlideCircleTransform(context))
                .error(R.drawable.default_user_portrait).placeholder(R.drawable.default_user_portrait).into(holder.imgIv);
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgIv, newTipsIv;
        private TextView nameTv;
    }
}
