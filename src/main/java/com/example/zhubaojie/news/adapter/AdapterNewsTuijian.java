/*
 * Binds a list of NewsListInfo items to list rows showing a thumbnail, title, author, hit count
 * and date, and reuses inflated rows through a holder kept in each view's tag. getView fills a
 * row, colours the title by whether ShareUtil has the item recorded as read, and sets the bottom
 * bar's width from the title's line count. Clicking a row records the item as read, which calls
 * notifyDataSetChanged so the title recolours, then routes to one of three detail screens by news
 * type. The adapter keeps the caller's list by reference.
 */
package com.example.zhubaojie.news.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.lib.common.R;
import com.example.lib.common.bean.NewsListInfo;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.util.ResourceUtil;
import com.example.ixlera.router.Router;

import java.util.List;

public class AdapterNewsTuijian extends BaseAdapter {

    private LayoutInflater inflater;
    private List<NewsListInfo> mList;
    private Activity context;
    /**
     * Bottom bar width used beside the thumbnail: screen width minus the item margin and the image
     * width in pixels. For example, a 1080-pixel screen with those dimensions converting to 30 and
     * 330 pixels gives 720.
     */
    private int mBotLayNomalWidth;
    /**
     * Full screen width, used once the title runs past two lines.
     */
    private int mBotLayOverWidth;
    private int mTextSize;

    public AdapterNewsTuijian(Activity context, List<NewsListInfo> mList) {
        this.context = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
        mBotLayNomalWidth = IntentUtil.getScreenWidth()
                - Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.news_list_item_margin))
                - Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.news_list_item_nomal_img_width));
        mBotLayOverWidth = IntentUtil.getScreenWidth();

        // One less than the shared news-list title size; it is applied in dip at inflation.
        mTextSize=StringUtil.getNewsListTitleTextSize(context)-1;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable by the list itself; clicks come only from the listener each row
        // gets in getView.
        return false;
    }

    @Override
    public View getView(final int curPosition, View convertView, ViewGroup parent) {
        final NewsViewHolder holder;
        // A row is inflated and a holder created only when there is no recycled view to reuse.
        if (convertView == null) {
            holder = new NewsViewHolder();
            convertView = inflater.inflate(com.example.zhubaojie.news.R.layout.news_adapter_news_tuijian_lv, parent, false);
            holder.mImgIv = (ImageView) convertView.findViewById(com.example.zhubaojie.news.R.id.adapter_news_tuijian_img);
            holder.mTitleTv = (TextView) convertView.findViewById(com.example.zhubaojie.news.R.id.adapter_news_tuijian_title);
            holder.mAutherTv = (TextView) convertView.findViewById(com.example.zhubaojie.news.R.id.adapter_news_tuijian_auther);
            holder.mLiulanTv = (TextView) convertView.findViewById(com.example.zhubaojie.news.R.id.adapter_news_tuijian_liulan);
            holder.mTimeTv = (TextView) convertView.findViewById(com.example.zhubaojie.news.R.id.adapter_news_tuijian_date);
            holder.mBotLay=(RelativeLayout)convertView.findViewById(com.example.zhubaojie.news.R.id.adapter_news_tuijian_bot_lay);

            // Set once per inflated row, since mTextSize never changes after construction.
            holder.mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        // For a null entry nothing is bound and the view is returned as inflated or recycled.
        final NewsListInfo ni = mList.get(curPosition);
        final String artId;
        if (ni != null) {
            final String title = StringUtil.convertNull(ni.getNews_title());
            final String hits = Util.convertSubscriptionCount(ni.getNews_hits(), false);
            final String date = Util.convertDate(Util.convertTimeLong2String(ni.getAdd_time()), Util.DATE_TYPE_MINUTE, Util.DATE_MODEL_DAY, 1);
            final String writer = StringUtil.convertNull(ni.getWriter_name());
            artId = ni.getNews_id();
            holder.mTitleTv.setText(title);
            // Chosen on every bind because a recycled row may last have shown an item with the
            // other read state.
            holder.mTitleTv.setTextColor(context.getResources().getColor(isItemClicked(curPosition)?R.color.color_news_list_title_clicked:R.color.color_news_list_title));
            holder.mAutherTv.setText(writer);
            // Appends the Chinese word for "reads" to the formatted hit count.
            holder.mLiulanTv.setText(hits + "阅读");
            holder.mTimeTv.setText(date);

            // getLineCount returns 0 while the title has no layout, which falls through to the
            // normal width; the posted check below corrects it.
            if (holder.mTitleTv.getLineCount() > 2) {
                holder.mBotLay.getLayoutParams().width = mBotLayOverWidth;
            } else {
                holder.mBotLay.getLayoutParams().width = mBotLayNomalWidth;
            }
            // 新建的条目还未排版时行数为0，排版后再按标题行数定底部宽度
            if (holder.mTitleTv.getLayout() == null) {
                // The runnable runs after layout, when the line count is real; requestLayout is
                // needed because changing the width in LayoutParams does not by itself remeasure
                // the bar.
                holder.mTitleTv.post(new Runnable() {
                    @Override
                    public void run() {
                        holder.mBotLay.getLayoutParams().width = holder.mTitleTv.getLineCount() > 2 ? mBotLayOverWidth : mBotLayNomalWidth;
                        holder.mBotLay.requestLayout();
                    }
                });
            }
            List<String> news_thumb = ni.getNews_thumb();
            // A null or empty thumbnail list hides the image; otherwise only the first URL is
            // loaded.
            if (news_thumb != null && news_thumb.size() > 0) {
                holder.mImgIv.setVisibility(View.VISIBLE);
                String thumbUrl = news_thumb.get(0);
                // The same drawable serves as placeholder and error image, and SOURCE caches the
                // original downloaded data on disk.
                Glide.with(IntentUtil.getContext())
                        .load(StringUtil.convertNewsImageUrl(thumbUrl))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .centerCrop()
                        .dontAnimate()
                        .error(R.drawable.news_image_loading_bg)
                        .placeholder(R.drawable.news_image_loading_bg)
                        .into(holder.mImgIv);
            } else {
                holder.mImgIv.setVisibility(View.GONE);
            }
            // Replaced on every bind so it captures this position and item. Type "2" passes the
            // whole item as JSON, "3" opens the video screen by id, and any other type, including
            // null, opens the standard details screen by id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveNewsHistory(curPosition);
                    if ("2".equals(ni.getNews_type())) {
                        String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/pictureDetails", "newsInfo=" + IntentUtil.getParseGson().toJson(ni));
                        Router.startActivity(context, schemeUrl);
                    } else if ("3".equals(ni.getNews_type())) {
                        String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetailsVideo", "artid=" + artId);
                        Router.startActivity(context, schemeUrl);
                    } else {
                        String schemeUrl = StringUtil.convertStrings2SchemeUrl("zjb://news/activity/newsDetails", "artid=" + artId);
                        Router.startActivity(context, schemeUrl);
                    }
                }


            });

        }
        return convertView;
    }

    /**
     * False for a null entry; otherwise true when ShareUtil has this news id recorded as read.
     */
    private boolean isItemClicked(int position){
        NewsListInfo info= mList.get(position);
        if (info!=null){
            String news_id=info.getNews_id();
            return ShareUtil.isNewsHited(context,news_id) ;
        }
        return false;
    }

    /**
     * Already-read items return early, so the id is saved and the list refreshed only on the first
     * click.
     */
    private void saveNewsHistory(int position){
        if (isItemClicked(position)){
            return;
        }
        NewsListInfo info= mList.get(position);
        if (info!=null){
            String news_id=info.getNews_id();
            ShareUtil.saveNewsHitsHistory(context,news_id) ;
            notifyDataSetChanged();
        }
    }
    /**
     * Holds a row's child views, found once at inflation and stored as the row's tag.
     */
    public class NewsViewHolder {
        private ImageView mImgIv;
        private TextView mTitleTv;
        private TextView mAutherTv;
        private TextView mLiulanTv;
        private TextView mTimeTv;
        /**
         * The bar whose width getView switches between the normal and full widths.
         */
        private RelativeLayout mBotLay;
    }

}
