/*
 * Lays out the order list as an expandable list: each group is one OrderInfo, and its children are
 * that order's sub-orders followed by one extra bottom row. Group views are empty placeholders.
 * The child whose index equals the sub-order count uses the bottom layout, with the item count and
 * total of sub-orders in state 10 plus pay and cancel buttons. The other children use the
 * sub-order layout, with the store, status, subtotal, a nested AdapterOrderGood list and confirm
 * or review buttons. Clicks are not handled here; they are posted to the constructor's Handler,
 * with the message's what naming the action.
 */
package com.example.zhubaojie.mall.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.util.ViewUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.OrderInfo;
import com.example.ixlera.mall.bean.OrderListGood;
import com.example.ixlera.mall.bean.OrderListInfo;
import com.example.zhubaojie.mall.view.ListViewNoScrollNoFocus;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表listview对应adapter
 */

public class AdapterOrderListExpandable extends BaseExpandableListAdapter {
    private Context context;
    private List<OrderInfo> mOrderList;
    /**
     * Receives every click as a message. what 0 (pay) and 1 (cancel) carry the group position, 2
     * (confirm) and 3 (row tap) carry the order id, and 4 (review) carries the OrderListInfo
     * itself.
     */
    private Handler handler;
    /**
     * Set once at construction; together with an order's pay status it decides whether the bottom
     * row's info block and buttons show.
     */
    private boolean isShowBottom;//bottom是否显示

    public AdapterOrderListExpandable(Context context, Handler handler, boolean isShowBottom, List<OrderInfo> orderList){
        this.context = context;
        this.handler = handler;
        this.isShowBottom = isShowBottom;
        // A null list is replaced by an empty one, so getGroupCount returns 0 instead of failing.
        mOrderList = orderList == null ? new ArrayList<OrderInfo>() : orderList;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Valid only for child positions below the sub-order count; the extra bottom row has no
        // backing object in the list.
        return mOrderList.get(groupPosition).getOrder_list().get(childPosition);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The child at index size(), one past the last sub-order, is type 0, the bottom row; every
        // other index is type 1. With two sub-orders, children 0 and 1 are type 1 and child 2 is
        // type 0.
        return childPosition == mOrderList.get(groupPosition).getOrder_list().size() ? 0 : 1;
    }

    @Override
    public int getChildTypeCount() {
        // Two types let the list view recycle bottom rows and sub-order rows separately, so a
        // convertView always carries the holder of the type being bound.
        return 2;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        if(type == 0){ //bottom childview
            BottomViewHolder holder;
            if(convertView == null){
                holder = new BottomViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_bottom, parent, false);
                holder.mBotInfoLay = (LinearLayout)convertView.findViewById(R.id.adapter_order_bottom_info_lay);
                holder.mSpcountTv = (TextView)convertView.findViewById(R.id.adapter_order_bottom_spcount);
                holder.mSpjineTv = (TextView)convertView.findViewById(R.id.adapter_order_bottom_alljine);
                holder.mFukuanTv = (TextView)convertView.findViewById(R.id.adapter_order_bottom_fukuan);
                holder.mQuxiaoTv = (TextView)convertView.findViewById(R.id.adapter_order_bottom_quxiao);
                convertView.setTag(holder);
            }else{
                holder = (BottomViewHolder)convertView.getTag();
            }
            // The info block and buttons are hidden first because a recycled bottom row may still
            // show them from another group; they reappear only when isGroupBottomShow allows.
            holder.mBotInfoLay.setVisibility(View.GONE);
            holder.mFukuanTv.setVisibility(View.GONE);
            holder.mQuxiaoTv.setVisibility(View.GONE);

            OrderInfo orderItem = mOrderList.get(groupPosition);
            if(orderItem != null){
                if(isGroupBottomShow(groupPosition, childPosition)){
                    holder.mBotInfoLay.setVisibility(View.VISIBLE);//显示info
                    holder.mFukuanTv.setVisibility(View.VISIBLE);//显示fukuan
                    holder.mQuxiaoTv.setVisibility(View.VISIBLE);//显示quxiao
                }
                List<OrderListInfo> list = orderItem.getOrder_list();
                float priceAll = 0;
                int countAll = 0;
                // Only sub-orders whose state is 10 are summed; nulls and other states are
                // skipped. For two state-10 sub-orders with amounts 12.5 and 7.5 and 1 and 2
                // goods, the text reads 共3件商品，合计: and the total 20 is formatted by
                // Util.convert2FloatString.
                if(list != null && list.size() > 0){
                    for(OrderListInfo info : list){
                        if(info == null){
                            continue;
                        }
                        if(!"10".equals(StringUtil.convertNull(info.getOrder_state()))){
                            continue;
                        }
                        float jineF = Util.convert2Float(info.getOrder_amount());
                        int goodcount = info.getGoods_total_num();
                        countAll += goodcount;
                        priceAll += jineF;
                    }
                    String allSpcountStr = "共" + countAll + "件商品，合计:";
                    String jineStr = Util.convert2FloatString(priceAll);

                    holder.mSpcountTv.setText(allSpcountStr);
                    // The money view gets the formatted total with a 14dp size in pixels, the same
                    // size used for the product price rows.
                    ViewUtil.convertMoneyToTextView(
                            holder.mSpjineTv,
                            Util.dip2px(context, 14),
                            jineStr);
                    // groupPosition is final so the listeners can capture it; obj is the group
                    // position, not the OrderInfo, with what 0 for payment and 1 for cancel.
                    holder.mFukuanTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handler.sendMessage(handler.obtainMessage(0, groupPosition));
                        }
                    });

                    holder.mQuxiaoTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handler.sendMessage(handler.obtainMessage(1, groupPosition));
                        }
                    });
                }
            }
        }else{ //order item
            ChildViewHolder holder;
            if(convertView == null){
                // A new sub-order row is inflated once and its nine views are held in the tag.
                View view = LayoutInflater.from(context).inflate(R.layout.adapter_order_list, parent, false);
                holder = new ChildViewHolder();
                holder.mSjmcTv = (TextView)view.findViewById(R.id.adapter_order_child_sjmc);
                holder.mStateTv = (TextView)view.findViewById(R.id.adapter_order_child_state);
                holder.mXiaojiTv = (TextView)view.findViewById(R.id.adapter_order_child_spcount);
                holder.mOpQuerenTv = (TextView)view.findViewById(R.id.adapter_order_child_op_queren);
                holder.mOpPinglunTv = (TextView)view.findViewById(R.id.adapter_order_child_op_pinglun);
                holder.mOpDivider = (TextView)view.findViewById(R.id.adapter_order_child_op_rv);
                holder.mXiaojiDivider = view.findViewById(R.id.adapter_order_child_count_divider);
                holder.mBottomDivider = view.findViewById(R.id.adapter_order_child_op_divider);
                holder.mGoodLv = (ListViewNoScrollNoFocus) view.findViewById(R.id.adapter_order_child_lv);
                view.setTag(holder);
                convertView = view;
            }else{
                holder = (ChildViewHolder)convertView.getTag();
            }
            //init default data
            holder.mOpQuerenTv.setVisibility(View.GONE);
            // The operation buttons and dividers are reset to hidden, and the subtotal divider to
            // visible, before binding, since the row may be recycled from a sub-order that showed
            // them.
            holder.mOpPinglunTv.setVisibility(View.GONE);
            holder.mOpDivider.setVisibility(View.GONE);
            holder.mBottomDivider.setVisibility(View.GONE);
            holder.mXiaojiDivider.setVisibility(View.VISIBLE);

            OrderInfo orderItem = mOrderList.get(groupPosition);
            if(orderItem != null){
                List<OrderListInfo> list = orderItem.getOrder_list();
                if(list != null && list.size() > 0){
                    //订单子内容存在
                    final OrderListInfo oli = list.get(childPosition);
                    // childPosition is below the list size here, because only type-1 children
                    // reach this branch.
                    if(oli != null){
                        String sdmc = StringUtil.convertNull(oli.getStore_name());//店铺名称
                        String zfzt = StringUtil.convertNull(oli.getOrder_status_text());//支付状态
                        String cztype = StringUtil.convertNull(oli.getOrder_state());//订单状态
                        // A lock_state of 1 suppresses the review button.
                        boolean isLock = "1".equals(StringUtil.convertNull(oli.getLock_state()));//锁
                        boolean isUnPinglun = "0".equals(oli.getEvaluation_state());//评价状态
                        boolean isqueren = "30".equals(cztype);//已发货，去确认
                        boolean ispinglun = "40".equals(cztype);//待评价
                        //set sjmc sdzt
                        holder.mStateTv.setText(zfzt);
                        holder.mSjmcTv.setText(sdmc);
                        // Confirm shows for state 30, and review shows for state 40 only when
                        // evaluation_state is 0 and the order is not locked. When either button
                        // shows, the operation dividers replace the subtotal divider. For example,
                        // state 40 with evaluation 0 and lock 1 shows no button and keeps the
                        // default dividers.
                        if(isqueren || (ispinglun && isUnPinglun && !isLock)){
                            holder.mOpDivider.setVisibility(View.VISIBLE);
                            holder.mBottomDivider.setVisibility(View.VISIBLE);
                            holder.mXiaojiDivider.setVisibility(View.GONE);
                            if(isqueren){
                                holder.mOpQuerenTv.setVisibility(View.VISIBLE);
                            }
                            if(ispinglun && isUnPinglun && !isLock){
                                holder.mOpPinglunTv.setVisibility(View.VISIBLE);
                            }
                        }
                        //小计date
                        int goods_total_num = oli.getGoods_total_num();
                        String order_amount = StringUtil.convertNull(oli.getOrder_amount());
                        float yf = Util.convert2Float(oli.getShipping_fee());
                        String yfstr;
                        // A shipping fee of 0 or more adds the (含运费…元) note, so a fee of 0 still
                        // prints it; only a negative value drops it.
                        if(yf >= 0){
                            yfstr = "(含运费"+Util.convert2FloatString(yf)+"元)";
                        }else{
                            yfstr = "";
                        }
                        // For example, 2 goods with amount 99 and fee 10 give 共2件商品  小计：, then 99
                        // formatted, 元, and (含运费, 10 formatted, 元).
                        holder.mXiaojiTv.setText("共"+goods_total_num+"件商品  小计："+ Util.convert2FloatString(order_amount)+"元"+yfstr);
                        List<OrderListGood> goodArr = oli.getGoods_list();
                        // A new AdapterOrderGood is created on each bind for this sub-order's
                        // goods and replaces the nested list's previous adapter.
                        AdapterOrderGood orderGoodAdapter = new AdapterOrderGood(context, goodArr);
                        holder.mGoodLv.setAdapter(orderGoodAdapter);

                        //操作按钮点击回调【确认收货，评论】,item 点击
                        holder.mOpQuerenTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Confirm receipt sends what 2 with the sub-order's order id.
                                handler.sendMessage(handler.obtainMessage(2, oli.getOrder_id()));
                            }
                        });
                        holder.mOpPinglunTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Review sends the whole OrderListInfo as what 4, not just its id.
                                handler.sendMessage(handler.obtainMessage(4, oli));
                            }
                        });
                        // A tap elsewhere on the sub-order row sends what 3 with the order id;
                        // this listener is reset on every bind, so it always points at the current
                        // sub-order.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                handler.sendMessage(handler.obtainMessage(3, oli.getOrder_id()));
                            }
                        });
                    }
                }
            }
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The count is one more than the number of sub-orders, for the bottom row, so an order
        // with no sub-orders still has one child.
        return mOrderList.get(groupPosition).getOrder_list().size() + 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mOrderList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mOrderList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Each group renders as a new empty View with full width and wrap-content height, so only
        // the children are visible; no convertView is reused.
        View view = new View(context);
        view.setLayoutParams(new AbsListView.LayoutParams(-1,-2));//width:match parent, height:auto
        return view;
    }

    /**
     * The bottom info block and buttons show only when the adapter was built with isShowBottom
     * true and this order's pay status is true; childPosition plays no part.
     */
    private boolean isGroupBottomShow(int groupPosition, int childPosition){
        boolean isPay = false;
        OrderInfo orderItem = mOrderList.get(groupPosition);
        if(orderItem != null){
            boolean tempP = orderItem.isPay_status();
            if(isShowBottom && tempP){
                isPay = true;
            }
        }
        return isPay;
    }

    private boolean isChildBottomShow(int groupPosition, int childPosition){
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are never selectable, so clicks reach the handler only through the listeners
        // set in getChildView.
        return false;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they do not stay with an item when the data changes.
        return false;
    }

    private class BottomViewHolder{
        private LinearLayout mBotInfoLay;//平时不显示
        private TextView mSpcountTv;//商品件数
        private TextView mSpjineTv;//商品金额
        private TextView mFukuanTv;//付款
        private TextView mQuxiaoTv;//取消
    }

    /**
     * Holder for type-1 sub-order rows. mOpDivider is looked up as a TextView, while the other two
     * dividers are plain Views.
     */
    private class ChildViewHolder{
        private TextView mSjmcTv;
        private TextView mStateTv;
        private TextView mXiaojiTv;
        private TextView mOpQuerenTv, mOpPinglunTv, mOpDivider;
        private View mXiaojiDivider, mBottomDivider;
        private ListViewNoScrollNoFocus mGoodLv;
    }
}
