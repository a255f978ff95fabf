/*
 * Shows a web page inside the app, with the title and address taken from the launching intent's
 * extras ("title" and "url"). initView binds the views, styles the system bars, sets the header
 * text and keeps the extras in bundle. initData reads "url" from that same bundle, so initView has
 * to run first. A loading dialog opens when the WebView is set up and closes once page progress
 * reaches 100. Clicked links keep loading in the same WebView, and the back icon closes the
 * screen.
 */
package com.velnofen.voicetotextmark.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.immersionbar.ImmersionBar;
import com.velnofen.voicetotextmark.R;
import com.velnofen.voicetotextmark.tools.UIHelper;

public class WebViewActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webview)
    WebView mWebView;
    WebSettings mWebSettings;

    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the base-class state flag before super.onCreate runs, so the base creation logic
        // already sees false.
        setState(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Must run before any bound field is touched, because imgBack, tvTitle and mWebView stay
        // null until the generated binding fills them in.
        ButterKnife.bind(this);
        // Sets white status and navigation bars with dark status-bar icons, so the icons stay
        // visible against the white background.
        ImmersionBar.with(this).statusBarDarkFont(true).statusBarColor("#ffffff").navigationBarColor("#ffffff").init();
        // Kept in a field because initData later reads the "url" extra from it.
        bundle = getIntent().getExtras();
        tvTitle.setText(bundle.getString("title"));

    }

    @Override
    public void initData() {
        // This dialog is dismissed only by the progress callback below when progress reaches 100.
        UIHelper.showDialogForLoading(this,"请稍后...");
        //设置接口
        mWebSettings = mWebView.getSettings();
        mWebSettings.setDatabaseEnabled(true);// 设置数据库缓存，默认关闭
        mWebSettings.setGeolocationEnabled(true);// 地理位置权限，默认关闭
        // Stores the geolocation database under the app's private cache directory.
        String appCachePath = getCacheDir() + "/baidudata";
        mWebSettings.setGeolocationDatabasePath(appCachePath);// 设置地理位置缓存路径，关闭后无效
        mWebSettings.setSupportZoom(false);// 是否支持缩放
        mWebSettings.setJavaScriptEnabled(true);// JS支持
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setAppCacheEnabled(true);// 设置Web缓存
        mWebSettings.setDomStorageEnabled(true);// DOM存储
        mWebView.loadUrl(bundle.getString("url"));//加载url
        mWebView.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                // Returns the default response, so every resource request loads normally and
                // nothing is replaced.
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            //重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开。
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                // Loading the link in this same view and returning true means the WebView handles
                // the navigation itself, so it never passes the link to another app.
                webView.loadUrl(url);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // Progress runs from 0 to 100, and only the final value closes the dialog; every
                // earlier value is ignored.
                if (i == 100 ){
                    UIHelper.hideDialogForLoading();
                }
            }
        });
    }


    @OnClick(R.id.img_back)
    public void onViewClicked() {
        // The back icon ends the activity and returns to the previous screen.
        finish();
    }

    @Override
    public int intiLayout() {
        return R.layout.activity_web_view;
    }
}
