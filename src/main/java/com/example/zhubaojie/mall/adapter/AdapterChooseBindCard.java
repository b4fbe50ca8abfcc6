/*
 * Lists bound payment accounts, each row showing the account id and an icon chosen by card type.
 * It keeps no selection and sets no click listeners, so choosing an account is handled by the list
 * that hosts it.
 */
package com.example.zhubaojie.mall.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lib.common.util.StringUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.BindCardBean;

import java.util.List;

public class AdapterChooseBindCard extends BaseAdapter {
    private Activity context;
    private LayoutInflater inflater;
    private List<BindCardBean.BindCardInfo> mCardList;
    private static class CardViewHolder {
        private TextView mNameTv;
        private ImageView mImgIv;
    }

    public AdapterChooseBindCard( Activity context,List<BindCardBean.BindCardInfo> cardList) {
        this.context = context;
        this.mCardList = cardList;
        // Built once here and reused for every newly inflated row.
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCardList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCardList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CardViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_choose_bind_card, viewGroup, false);
            viewHolder = new CardViewHolder();
            viewHolder.mImgIv=view.findViewById(R.id.choose_bind_card_iv);
            viewHolder.mNameTv=view.findViewById(R.id.choose_bind_card_tv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CardViewHolder) view.getTag();
        }
        BindCardBean.BindCardInfo info=mCardList.get(i);
        // For a null entry the row is left as it was last bound, whether fresh or recycled.
        if(info!=null){
            String zffs=info.getCard_type();
            String card_name=info.getAccount_id();
            viewHolder.mNameTv.setText(StringUtil.convertNull(card_name));
            // Type "1" gets bg_ic_bank and "2" gets bg_ic_alipay. Any other value, including null,
            // falls to bg_zffs_wx; equals is called on the literal, so a null type cannot throw
            // here.
            if("1".equals(zffs)){
                viewHolder.mImgIv.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_ic_bank));
            }else if("2".equals(zffs)){
                viewHolder.mImgIv.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_ic_alipay));
            }else {
                viewHolder.mImgIv.setImageDrawable(context.getResources().getDrawable(R.drawable.bg_zffs_wx));
            }
        }
        return view;
    }
}
