/*
 * ImageView for chat picture thumbnails that loads a Uri through Glide, scaled with fitCenter to
 * fit inside the view.
 */
package com.example.zhubaojie.customer.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 聊天图片消息的缩略图
 */
public class PictureImageView extends ImageView {

    public PictureImageView(Context context) {
        super(context);
    }

    public PictureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResource(Uri uri) {
        // Glide is bound to the application context, so the load is not tied to an activity's
        // lifecycle.
        Glide.with(getContext().getApplicationContext()).load(uri).fitCenter().into(this);
    }
}
