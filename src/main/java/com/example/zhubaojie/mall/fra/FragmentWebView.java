/*
 * Holds product description HTML and shows it in a WebView, accepting the HTML before or after the
 * view exists. setWebViewHtml stores the text and tries to show it, onCreateView shows whatever is
 * stored, and showHtml skips the load when the same text is already on screen.
 */
package com.example.zhubaojie.mall.fra;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.zhubaojie.mall.R;

/**
 * 商品详情页的"详情"页：显示商品描述html
 */
public class FragmentWebView extends Fragment {

    private WebView mWebView;
    private String mHtml;
    private String mShownHtml;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        mWebView = (WebView) view.findViewById(R.id.frag_webview_wv);
        mWebView.setWebViewClient(new WebViewClient());
        // A recreated WebView starts empty, so clearing this record forces the stored HTML to load
        // again.
        mShownHtml = null;
        showHtml();
        return view;
    }

    /**
     * 设置要显示的商品描述，同一内容不重复加载
     */
    public void setWebViewHtml(String goodId, String html) {
        mHtml = html;
        showHtml();
    }

    private void showHtml() {
        if (mWebView == null || mHtml == null || mHtml.equals(mShownHtml)) {
            return;
        }
        mShownHtml = mHtml;
        mWebView.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference means later calls only store the HTML until a new view is
        // created.
        mWebView = null;
    }
}
