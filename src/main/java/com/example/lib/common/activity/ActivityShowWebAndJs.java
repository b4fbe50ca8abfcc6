/*
 * Shows a web page in a WebView with JavaScript on and a chrome client that is given HostJsScope
 * under the name "appJs". The title bar keeps a title passed in the Intent, or shows the page's
 * own title when none was given, and a progress bar tracks loading. Goods links are caught before
 * they load and opened through Router as a native goods-details screen, and back steps through web
 * history before the activity closes.
 */
package com.example.lib.common.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.ixlera.router.Router;
import com.example.lib.common.R;
import com.example.lib.common.base.BaseActivity;
import com.example.lib.common.basejs.HostJsScope;
import com.example.lib.common.basejs.InjectedChromeClient;
import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;

/**
 * 显示网页（带appJs桥），参数：webhref 网址，webtitle 标题（空时用网页标题）
 */
public class ActivityShowWebAndJs extends BaseActivity {

    private MyTitleBar mTitleBar;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * True when a non-empty title came in the Intent, which stops page titles from replacing it.
     */
    private boolean mHasTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web);
        initBaseView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initBaseView() {
        String title = StringUtil.convertNull(getIntent().getStringExtra("webtitle"));
        // A title that converts to "" leaves mHasTitle false, so onReceivedTitle fills the bar in
        // later.
        mHasTitle = !"".equals(title);
        mTitleBar = (MyTitleBar) findViewById(R.id.acti_show_web_titlebar);
        mTitleBar.setMyTitleText(title);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {
            }
        });
        mProgressBar = (ProgressBar) findViewById(R.id.acti_show_web_progress);
        mWebView = (WebView) findViewById(R.id.acti_show_web_wv);
        WebSettings webSet = mWebView.getSettings();
        webSet.setJavaScriptEnabled(true);
        webSet.setLoadWithOverviewMode(true);
        webSet.setUseWideViewPort(true);
        mWebView.setWebChromeClient(new MyWebChromeClient("appJs", HostJsScope.class));
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (IntentUtil.shouldOverrideGoodUrl(url)) {
                    // Takes everything after the last '/': for ".../goods/123" the id is "123". A
                    // URL with no '/' gives index -1, so the whole URL becomes the id.
                    String goodId = url.substring(url.lastIndexOf("/") + 1);
                    Router.startActivity(ActivityShowWebAndJs.this,
                            StringUtil.convertStrings2SchemeUrl("zjb://mall/activity/goodDetails", "goodid=" + goodId));
                    // Returning true keeps the WebView from loading the goods URL itself, and the
                    // false below lets it load normally.
                    return true;
                }
                return false;
            }
        });
        // Loading starts only after both clients are set, so the first page already reports
        // progress, title and link decisions through them.
        mWebView.loadUrl(StringUtil.convertHtmlUrl(getIntent().getStringExtra("webhref")));
    }

    private class MyWebChromeClient extends InjectedChromeClient {
        MyWebChromeClient(String injectedName, Class injectedCls) {
            super(injectedName, injectedCls);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar stays visible up to 99 and hides only at exactly 100.
            mProgressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (!mHasTitle) {
                mTitleBar.setMyTitleText(title);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // destroy frees the WebView's internal state, and the view cannot be used afterwards.
        mWebView.destroy();
        super.onDestroy();
    }
}
