/*
 * RecyclerView adapter over a list of SubscriptionLetter items; its item count follows that list,
 * and getItemViewType defers to the base class, so every row shares one view type.
 */
package com.example.zhubaojie.news.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.example.zhubaojie.news.bean.SubscriptionLetter;

import java.util.List;

public class AdapterSubscriptionLetter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity context;

    private List<SubscriptionLetter> mLetterList;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows instead of throwing.
        if (null == mLetterList) {
            return 0;
        } else {
            return mLetterList.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
