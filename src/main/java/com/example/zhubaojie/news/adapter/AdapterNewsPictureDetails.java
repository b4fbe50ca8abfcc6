/*
 * ViewPager adapter for swiping through full-screen, zoomable pictures given as URLs. Each page
 * shows a looping loading GIF until Glide reports the picture ready, then hides it. Taps and long
 * presses are not handled here: they post a NewsPictureEvent carrying 0 or 1 and the page position
 * on the default EventBus. The page view itself is the key object, which is why isViewFromObject
 * compares identity and destroyItem removes it.
 */
package com.example.zhubaojie.news.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.lib.common.busevent.BusEvent;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.view.PinchImageView;
import com.example.zhubaojie.news.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdapterNewsPictureDetails extends PagerAdapter {
    private Context context;
    private List<String> imgurlList;

    public AdapterNewsPictureDetails(Context context, List<String> imgurlList) {
        this.context = context;
        this.imgurlList = imgurlList;
    }

    @Override
    public int getCount() {
        return imgurlList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.adapter_show_news_img, container, false);
        PinchImageView mPinchImageView =
                (PinchImageView) convertView.findViewById(R.id.adapter_show_news_img_img);
        final ImageView ldIv = (ImageView) convertView.findViewById(R.id.adapter_show_news_img_ld_iv);
        String url = imgurlList.get(position);

        // position is final so the listeners can capture it; each page always reports its own
        // index.
        mPinchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault()
                        .post(new BusEvent.NewsPictureEvent(0, position));
            }
        });

        mPinchImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                EventBus.getDefault()
                        .post(new BusEvent.NewsPictureEvent(1, position));
                // Returning true consumes the long press, so the click event is not also posted.
                return true;
            }
        });

        Glide.with(IntentUtil.getContext())
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        // Returning false lets Glide apply its default failure handling. The
                        // loading GIF stays visible when a picture fails.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        ldIv.setVisibility(View.GONE);
                        return false;
                    }
                })
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mPinchImageView);

        // The loading indicator is played as an animated GIF and uses itself as placeholder, so it
        // appears at once.
        Glide.with(IntentUtil.getContext())
                .load(R.drawable.news_bg_image_loading_gf)
                .asGif()
                .placeholder(R.drawable.news_bg_image_loading_gf)
                .into(ldIv);
        container.addView(convertView, 0);
        return convertView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
