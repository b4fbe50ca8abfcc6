/*
 * Shows a web page in an embedded WebView under a title bar whose left button closes the screen,
 * taking the address and title from the "webhref" and "webtitle" intent extras. The page is opened
 * with a POST whose body carries the platform name and the stored auth key. Links the page follows
 * are either handed to the router as a goods-detail screen or loaded in the same WebView. Script
 * alerts and confirms become native dialogs, and a progress bar tracks loading. HTML cookies are
 * cleared when the screen is destroyed.
 */
package com.example.zhubaojie.mall.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.lib.common.util.IntentUtil;
import com.example.lib.common.util.ShareUtil;
import com.example.lib.common.util.StringUtil;
import com.example.lib.common.view.MyTitleBar;
import com.example.zhubaojie.mall.R;
import com.example.ixlera.router.Router;

import java.util.HashMap;
import java.util.Map;

public class ActivitySellerJoinWeb extends com.example.lib.common.base.BaseActivity {

    private MyTitleBar mTitleBar;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    /**
     * Set to this activity in initBaseView; loadWebUrl and the router call in MyWebViewClient use
     * it as their Context, so it must be set before initWebInfo runs.
     */
    private Activity context;
    /**
     * Raw address from the "webhref" extra; it only passes through StringUtil.convertHtmlUrl when
     * posted, and is null if the extra is absent.
     */
    private String mHref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_join_web);
        initBaseView();
    }

    /**
     * Binds the progress bar and title bar before initWebInfo, because loading starts inside
     * initWebInfo and the progress callback touches mProgressBar.
     */
    private void initBaseView() {
        context = this;
        mHref = getIntent().getStringExtra("webhref");
        String title = getIntent().getStringExtra("webtitle");
        mProgressBar = (ProgressBar) findViewById(R.id.seller_jo_web_progress);
        mTitleBar = (MyTitleBar) findViewById(R.id.acti_seller_jo_web_titlebar);
        mTitleBar.setViewClickListener(new MyTitleBar.MyTitleBarClickListener() {
            @Override
            public void onLeftViewClick(View view) {
                finish();
            }

            @Override
            public void onRightViewClick(View view) {

            }
        });
        mTitleBar.setMyTitleText(title);
        initWebInfo();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initWebInfo() {
        mWebView = (WebView) findViewById(R.id.acti_seller_jo_web_web);
        WebSettings webSet = mWebView.getSettings();
        // Scripts must run for the page's alert and confirm calls to reach MyWebChromeClient.
        webSet.setJavaScriptEnabled(true);
        webSet.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSet.setBuiltInZoomControls(false);
        webSet.setSupportZoom(false);
        // Overview mode together with a wide viewport scales the page to fit the screen width, and
        // zoom is turned off above.
        webSet.setLoadWithOverviewMode(true);
        webSet.setUseWideViewPort(true);
        webSet.setCacheMode(2);

        // On API level 16 and below, the three named JavaScript interfaces are removed from the
        // WebView; later versions skip this step.
        if (Build.VERSION.SDK_INT <= 16) {
            mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
            mWebView.removeJavascriptInterface("accessibility");
            mWebView.removeJavascriptInterface("accessibilityTraversal");
        }

        // Both clients are attached before loadWebUrl so the first load already reports progress
        // and has its links routed.
        MyWebChromeClient myWebChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(myWebChromeClient);
        mWebView.setWebViewClient(new MyWebViewClient());
        loadWebUrl();
    }

    /**
     * Builds a form-style body such as AppData={"platform":"android","authkey":"<stored key>"};
     * key order follows HashMap iteration, and the JSON comes from IntentUtil's Gson instance.
     */
    private void loadWebUrl() {
        Map<String, String> params = new HashMap<String, String>(2);
        params.put("platform", "android");
        params.put("authkey", ShareUtil.getUserAuthKey(context));
        String appData = "AppData=" + IntentUtil.getParseGson().toJson(params);
        // String.getBytes() with no argument encodes with the platform default charset.
        byte[] datas = appData.getBytes();
        mWebView.postUrl(StringUtil.convertHtmlUrl(mHref), datas);
    }

    private class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {
            super();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (IntentUtil.shouldOverrideGoodUrl(url)) {
                // Takes everything after the last slash as the goods id: for ".../goods/123" this
                // gives "123" and the param "goodid=123"; with no slash, lastIndexOf gives -1 and
                // the whole URL is used.
                String dat = url.substring(url.lastIndexOf("/") + 1, url.length());
                String hrefUrl = "zjb://mall/activity/goodDetails";
                String params = "goodid=" + dat;
                String jumpUrl = StringUtil.convertStrings2SchemeUrl(hrefUrl, params);
                Router.startActivity(context, jumpUrl);
            } else {
                // Reloads other links with a plain GET, so the AppData body is sent only with the
                // first page.
                view.loadUrl(url);
            }
            return true;
        }
    }

    private final class MyWebChromeClient extends WebChromeClient {

        public MyWebChromeClient() {
        }

        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        public boolean onCreateWindow(WebView view, boolean dialog,
                                      boolean userGesture, Message resultMsg) {
            return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        }

        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // The dialog only shows the message; result.confirm() is called right after show(), so
            // the page's script resumes without waiting for the button.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton(
                    "\u786E\u5B9A", null);

            // Consuming every key, together with setCancelable(false), keeps the back key from
            // closing the alert.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return true;
                }
            });
            builder.setCancelable(false);

            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        public boolean onJsBeforeUnload(WebView view, String url,
                                        String message, JsResult result) {
            return super.onJsBeforeUnload(view, url, message, result);
        }

        public boolean onJsConfirm(WebView view, String url, String message,
                                   final JsResult result) {

            // Positive button confirms and neutral button cancels the JsResult; returning true
            // tells the WebView this dialog will resolve it.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message).setPositiveButton(
                    "\u786E\u5B9A",
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    }).setNeutralButton(
                    "\u53D6\u6D88",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    });

            // A cancelled dialog also resolves the JsResult, so the script gets false instead of
            // being left waiting.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });

            // Swallows all key events, so the back key neither closes nor cancels the confirm
            // dialog.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    return true;
                }
            });

            AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }

        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress); // 载入进度改变而触发
            // A value of 100 hides the bar; any lower value shows it again if it was hidden, so a
            // later navigation displays progress once more.
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE); // 网页加载完毕关闭ProgressBar
            } else {
                if (View.GONE == mProgressBar.getVisibility()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress); // 设置进度值
            }
        }

        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        public void onReceivedTitle(WebView view, String title) { // 获取标题
            super.onReceivedTitle(view, title);
        }

        public void onRequestFocus(WebView view) {
            super.onRequestFocus(view);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy(); cookies set by the page are dropped through IntentUtil
        // when the screen goes away.
        IntentUtil.clearAllHtmlCooki();
    }
}
