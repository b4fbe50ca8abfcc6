/*
 * Helpers for styling TextView contents with spans, building a list footer, testing RecyclerView
 * scroll limits and scrolling an item to the top. The span helpers each build a SpannableString,
 * style a computed range and set it on the view in one call. The three scroll tests answer the
 * same question in two ways: scroll-direction probes for top and bottom, and scroll extent
 * arithmetic in isSlideToBottom.
 */
package com.example.lib.common.util;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.example.lib.common.request.Define;

public class ViewUtil {

    /** 显示“¥价格”，整数部分用textSize(px)显示 */
    public static void convertMoneyToTextView(TextView tv, int textSize, String price) {
        String text = "¥" + StringUtil.convertNull(price);
        // The yen sign is always at index 0, so a dot found at index 1 or later marks the end of
        // the integer part.
        int dot = text.indexOf('.');
        int end = dot > 0 ? dot : text.length();
        SpannableString ss = new SpannableString(text);
        // For "12.50" the text is "¥12.50" and the span [1, 3) enlarges only "12", leaving the
        // sign and the decimals at the view's own size.
        ss.setSpan(new AbsoluteSizeSpan(textSize), 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    /** 显示“当前页/总页数”，当前页用textSize(px)显示，isBold时加粗 */
    public static void convertPageToTextView(TextView tv, int textSize, String content, boolean isBold) {
        // content must be non-null; for "3/10" the styled range is [0, 1), and text with no slash
        // is styled as a whole.
        int end = content.indexOf('/');
        if (end < 0) end = content.length();
        SpannableString ss = new SpannableString(content);
        ss.setSpan(new AbsoluteSizeSpan(textSize), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (isBold) ss.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    /** [start,end)的文字用color显示 */
    public static void convertDiffrentColorToTextView(TextView tv, int start, int end, String text, int color) {
        SpannableString ss = new SpannableString(text);
        // Only end is clamped to the text length; start is used as given.
        ss.setSpan(new ForegroundColorSpan(color), start, Math.min(end, text.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    /** ListView底部的“正在加载...” */
    public static TextView getLoadingLvFooterView(Context context) {
        TextView tv = new TextView(context);
        int pad = Util.dip2px(context, 12);
        tv.setPadding(0, pad, 0, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setText(Define.NEWS_LOAD_FOOTER_LOADING);
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    public static boolean isRecycleView2Bottom(RecyclerView rv) {
        // canScrollVertically(1) asks whether the list can still move further down, so false means
        // the last item is fully reached.
        return !rv.canScrollVertically(1);
    }

    public static boolean isRecycleView2Top(RecyclerView rv) {
        return !rv.canScrollVertically(-1);
    }

    public static boolean isSlideToBottom(RecyclerView rv) {
        // Offset plus visible extent reaching the total range means nothing lies below the
        // viewport.
        return rv.computeVerticalScrollExtent() + rv.computeVerticalScrollOffset() >= rv.computeVerticalScrollRange();
    }

    /** 滚动到第n项并置顶 */
    public static void moveToPosition(LinearLayoutManager manager, RecyclerView rv, int n) {
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        // A target at or above the first visible position, or below the last one, is jumped to
        // with offset 0, which places it at the top.
        if (n <= first || n > last) {
            manager.scrollToPositionWithOffset(n, 0);
        } else {
            // A visible target is scrolled by its child's top edge: with first = 4, last = 9 and n
            // = 6, child 2 is the target, and scrolling by its top brings it flush with the top.
            rv.scrollBy(0, rv.getChildAt(n - first).getTop());
        }
    }

    public static void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
