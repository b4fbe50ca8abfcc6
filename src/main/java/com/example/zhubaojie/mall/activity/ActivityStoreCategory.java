/*
 * Builds a two-level category list for a store from the "categoryguige" extra, adding each row to
 * a vertical LinearLayout by code rather than through an adapter. Each root category gets a header
 * row framed by divider lines. A root with children also gets a FlowLayout of child tiles plus a
 * trailing "全部商品" entry, and a tap on its header folds or unfolds them; a root without children
 * opens directly when tapped. Every tap, including the fixed "all" text, which sends an empty id,
 * goes through intentToSearchActi. That method either hands the chosen id back to the caller or
 * starts ActivitySearchByStore, depending on the "searchfrom" extra.
 */
package com.example.zhubaojie.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lib.common.util.StringUtil;
import com.example.lib.common.util.Util;
import com.example.lib.common.view.FlowLayout;
import com.example.lib.common.view.MyTitleBar;
import com.example.lib.util.ResourceUtil;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.mall.bean.StoreCategory;
import com.example.ixlera.mall.bean.StoreCategoryRoot;
import com.example.ixlera.mall.utils.AppConfigUtil;

import java.io.Serializable;
import java.util.List;

//使用二级列表来展示
public class ActivityStoreCategory extends BaseActivity{
    private LinearLayout mContentLay;
    private String mStoreId;
    private List<StoreCategoryRoot> mCategoryGuigeList;
    private int mScreenWidth;
    /**
     * True only when the "searchfrom" extra equals "searchfromsearch"; the chosen category is then
     * returned as a result instead of opening a new screen.
     */
    private boolean mFromCateType;
    private LayoutInflater inflater;
    private int mRootItemHeight;//一级分类高度
    private int mChildItemHeight;//二级分类高度
    private Activity context;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_category);
        initBaseView();
    }

    private void initBaseView() {
        context = this;
        mScreenWidth= AppConfigUtil.getScreenWidth();
        inflater = LayoutInflater.from(context);
        // Both heights come from the same dimen value, but the child height subtracts 7 before the
        // dp-to-px conversion, so child tiles are a little shorter than root rows.
        mRootItemHeight = Util.dip2px(context, ResourceUtil.getXmlDef(context, R.dimen.nomal_item_height));
        mChildItemHeight = Util.dip2px(context,ResourceUtil.getXmlDef(context, R.dimen.nomal_item_height)-7);

        MyTitleBar myTitleBar = findViewById(R.id.acti_storecate_titlebar);
        myTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View v) {
                finish();
            }

            @Override
            public void onRightViewClick(View v) {

            }
        });
        TextView tvNoneGuige = findViewById(R.id.acti_store_cate_all_tv);
        tvNoneGuige.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends an empty category id through the same return-or-launch path that the
                // category taps use.
                intentToSearchActi("");
            }
        });

        mContentLay = findViewById(R.id.acti_store_cate_lay);

        Intent intent = getIntent();
        // Null when the extra is absent; initGuigeLay then adds no category rows at all.
        mCategoryGuigeList = (List<StoreCategoryRoot>) intent.getSerializableExtra("categoryguige");
        mStoreId = intent.getStringExtra("storeid");
        mFromCateType = "searchfromsearch".equals(intent.getStringExtra("searchfrom"));
        // Must come after the extras are read, because initGuigeLay iterates mCategoryGuigeList
        // directly.
        initGuigeLay();
    }

    //列表展示
    private void initGuigeLay() {
        // With a null or empty list, only the static views from the layout file are shown.
        if(mCategoryGuigeList != null && mCategoryGuigeList.size()!=0) {
            for(StoreCategoryRoot root:mCategoryGuigeList){
                // Kept final so the click listeners created further down can still use this root's
                // id after the loop has moved on.
                final String rootId = root.getStc_id();
                String groupName = root.getStc_name();
                LinearLayout.LayoutParams params;
                TextView groupTv = new TextView(context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mRootItemHeight);
                groupTv.setLayoutParams(params);
                groupTv.setPadding(Util.dip2px(context,10), 0, Util.dip2px(context,5), 0);
                groupTv.setText(StringUtil.convertNull(groupName));
                groupTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context, R.dimen.textsize_fourteen));
                groupTv.setTextColor(getResources()
                        .getColor(R.color.color_nomal_textcolor));
                groupTv.setGravity(Gravity.CENTER_VERTICAL);

                View groupLine = new View(context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                groupLine.setLayoutParams(params);
                groupLine.setBackgroundResource(R.color.color_lowgrey_ba);

                // The top divider goes in before the header, so each block reads: line, header,
                // optional child flow, line. Adjacent roots therefore end up with two 1px lines
                // stacked between them.
                mContentLay.addView(groupLine);
                List<StoreCategory> children = root.getSub();
                // A null sub-list and an empty one are handled the same way: the root becomes a
                // directly clickable row.
                boolean haveChild = children!=null && children.size()!=0;
                if(haveChild) {
                    //有二级分类，则能点击展开
                    Drawable arrowDownDrawable = getResources().getDrawable(R.drawable.bg_arrow_up_twenty);
                    arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
                    groupTv.setCompoundDrawables(null, null, arrowDownDrawable, null);

                    // Inflated with a null parent, so no parent layout params are generated for
                    // the FlowLayout's XML root; each child tile sets its own params below.
                    final FlowLayout childLay = (FlowLayout) inflater.inflate(R.layout.item_flowlayout,null);
                    for (StoreCategory storeCategory:children){
                        String childName = storeCategory.getStc_name();
                        final String childId = storeCategory.getStc_id();
                        TextView childTv = new TextView(context);
                        // This gives two tiles per row, each half the screen width minus 15dp. For
                        // example, on a 1080px-wide screen where dip2px(15) returns 45, each tile
                        // is 540 - 45 = 495px.
                        params = new LinearLayout.LayoutParams(mScreenWidth/2 - Util.dip2px(context,15), mChildItemHeight);
                        childTv.setLayoutParams(params);
                        childTv.setPadding(Util.dip2px(context,10), 0, Util.dip2px(context,10), 0);
                        childTv.setBackgroundResource(R.color.color_store_category_secondcate);
                        childTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context, R.dimen.textsize_twelve));
                        childTv.setTextColor(getResources()
                                .getColor(R.color.color_nomal_textcolor));
                        childTv.setGravity(Gravity.CENTER_VERTICAL);
                        // A single line with an end ellipsis keeps long names from growing the
                        // fixed-height tile.
                        childTv.setSingleLine(true);
                        childTv.setEllipsize(TextUtils.TruncateAt.END);

                        childTv.setText(StringUtil.convertNull(childName));
                        childTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A child tile sends its own id, not its root's id.
                                intentToSearchActi(childId);
                            }
                        });
                        childLay.addView(childTv);
                    }
                    groupTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flow's visibility is the only expand state, with no separate
                            // flag. Anything else that hides childLay changes what the next tap
                            // does.
                            boolean isExpand  = childLay.getVisibility() == View.VISIBLE;
                            Drawable arrowDownDrawable;
                            if(isExpand){//切换为折叠
                                arrowDownDrawable = getResources().getDrawable(R.drawable.bg_arrow_down_twenty);
                            }else{//折叠状体下，切换为展开状态
                                arrowDownDrawable = getResources().getDrawable(R.drawable.bg_arrow_up_twenty);
                            }
                            arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
                            groupTv.setCompoundDrawables(null, null, arrowDownDrawable, null);
                            // GONE rather than INVISIBLE, so a collapsed flow takes no space and
                            // the rows below it move up.
                            childLay.setVisibility(isExpand? View.GONE:View.VISIBLE);
                        }
                    });
                    //最后一个全部商品
                    TextView all = new TextView(context);
                    // Almost the full screen width, unlike the half-width tiles; with right
                    // gravity, its text sits at the right edge.
                    params = new LinearLayout.LayoutParams(mScreenWidth- Util.dip2px(context,20), mChildItemHeight);
                    all.setLayoutParams(params);
                    all.setPadding(0, 0, Util.dip2px(context,10), 0);
                    all.setText("全部商品");
                    all.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ResourceUtil.getXmlDef(context, R.dimen.textsize_twelve));
                    all.setTextColor(getResources()
                            .getColor(R.color.color_lowgrey_textcolor));
                    all.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

                    all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends the root's id, the same id a childless root sends when tapped.
                            intentToSearchActi(rootId);
                        }
                    });
                    childLay.addView(all);

                    // The header is added before its flow so that the children appear directly
                    // beneath it.
                    mContentLay.addView(groupTv);
                    mContentLay.addView(childLay);
                }else{//没有二级分类，则直接点击进去,右边显示一个箭头
                    Drawable arrowDownDrawable = getResources().getDrawable(R.drawable.bg_arrow_right_twenty);
                    arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
                    groupTv.setCompoundDrawables(null, null, arrowDownDrawable, null);
                    groupTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            intentToSearchActi(rootId);
                        }
                    });
                    mContentLay.addView(groupTv);
                }
                View groupBottomLine = new View(context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                groupBottomLine.setLayoutParams(params);
                groupBottomLine.setBackgroundResource(R.color.color_lowgrey_ba);

                mContentLay.addView(groupBottomLine);
            }
        }
    }

    /**
     * Always puts the id under "categorycatid". In return mode, only that id goes back and this
     * activity finishes. Otherwise the store id and the full category list are sent along as well,
     * and this activity stays on the back stack because finish is not called.
     */
    private void intentToSearchActi(String catid){
        Intent intent = new Intent();
        intent.putExtra("categorycatid", catid);
        if(mFromCateType) {
            setResult(RESULT_OK, intent);
            finish();
        }else{
            intent.setClass(context, ActivitySearchByStore.class);
            intent.putExtra("storeid", mStoreId);
            // The list arrived as a Serializable extra, so the cast holds; a null list is simply
            // passed on as null.
            intent.putExtra("categoryguige", (Serializable) mCategoryGuigeList);
            startActivity(intent);
        }
    }
}
