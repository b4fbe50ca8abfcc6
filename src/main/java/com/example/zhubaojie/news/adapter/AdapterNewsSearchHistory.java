/*
 * Lists saved search strings as cells, each with a delete icon that shows only while edit mode is
 * on. changeEditMode flips the shared flag and rebinds every cell, and isEditMode lets the caller
 * read it. A tap on a cell's text reports code 0 and a tap on its delete icon code 1, each with
 * the position that was bound. Blank padding cells show an empty string and report nothing.
 */
package com.example.zhubaojie.news.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lib.common.interfa.RecyclerViewClickListener;
import com.example.zhubaojie.news.R;

import java.util.List;

/**
 * 搜索历史
 */
public class AdapterNewsSearchHistory extends RecyclerView.Adapter<AdapterNewsSearchHistory.NewsSearchHistoryHolder> {

    private Activity context;
    private List<String> mHistoryList;
    private RecyclerViewClickListener mClickListener;
    /**
     * Starts off; while on, every non-blank cell shows its delete icon.
     */
    private boolean isEditMode = false;
    public boolean isEditMode(){
        return isEditMode;
    }
    /**
     * notifyDataSetChanged is needed because the flag is only read in onBindViewHolder; without it
     * visible cells keep their old icon state.
     */
    public void changeEditMode(){
        isEditMode = !isEditMode;
        notifyDataSetChanged();
    }

    public AdapterNewsSearchHistory(Activity context, List<String> list, RecyclerViewClickListener listener){
        this.context = context;
        this.mHistoryList = list;
        this.mClickListener = listener;
    }

    @Override
    public NewsSearchHistoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsSearchHistoryHolder(LayoutInflater.from(context).inflate(R.layout.news_adapter_search_history, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsSearchHistoryHolder holder, final int position) {
        final String history;
        // With 5 entries the count is 6, so position 5 falls past the list and becomes the blank
        // padding cell.
        if(position < mHistoryList.size() ){
            history = mHistoryList.get(position);
        }else{
            history = "";
        }
        holder.mHistoryTv.setText(history);
        // The icon needs both a non-blank entry and edit mode; GONE removes its space entirely.
        holder.mDeleteIv.setVisibility(!"".equals(history) && isEditMode ? View.VISIBLE : View.GONE);

        // The listeners capture the position passed to this bind, not getAdapterPosition, so they
        // report the index the cell was last bound at.
        holder.mHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击历史
                if(!"".equals(history) && mClickListener != null)
                mClickListener.onItemClickListener(0, position);
            }
        });

        // A blank entry, including the padding cell, is never reported for deletion.
        holder.mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                if(!"".equals(history) && mClickListener != null)
                mClickListener.onItemClickListener(1, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // pad odd counts with one empty cell so rows stay full
        return mHistoryList == null ? 0 : (mHistoryList.size() % 2 == 1) ? ( mHistoryList.size() + 1 ) :  mHistoryList.size();
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the text and delete views.
     */
    static class NewsSearchHistoryHolder extends RecyclerView.ViewHolder{

        private TextView mHistoryTv;
        private ImageView mDeleteIv;

        public NewsSearchHistoryHolder(View itemView) {
            super(itemView);
            mHistoryTv = (TextView) itemView.findViewById(R.id.adapter_news_search_history_tv);
            mDeleteIv = (ImageView) itemView.findViewById(R.id.adapter_news_search_history_delete_iv);
        }
    }
}
