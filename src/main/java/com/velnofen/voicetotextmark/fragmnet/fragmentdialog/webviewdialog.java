/*
 * Shows a centered, full-width dialog holding a WebView that displays a page bundled in the app's
 * assets, with confirm and dismiss buttons that both close it. onCreateDialog inflates the layout
 * and binds the annotated fields through ButterKnife. It then calls Init(), which needs those
 * fields, to set up the refresh container, the WebView settings and its clients. Links tapped in
 * the page open in the same WebView. onDestroyView releases the bindings made in onCreateDialog.
 */
package com.velnofen.voicetotextmark.fragmnet.fragmentdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.velnofen.voicetotextmark.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class webviewdialog extends DialogFragment {

    /**
     * Used to inflate the layout and to reach the cache directory in Init(). onAttach replaces
     * whatever the constructor set.
     */
    private Context mContext;

    Unbinder unbinder;

    public webviewdialog(Context context) {
        mContext = context;

    }

    /** The system re-creates a shown dialog (rotation, restore) through this one; onAttach gives it mContext. */
    public webviewdialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @BindView(R.id.mWebView)
    WebView mWebView;
    @BindView(R.id.smart)
    SmartRefreshLayout smart;
    @BindView(R.id.tv_comit)
    TextView tvComit;



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog myDialog = new Dialog(getActivity(), R.style.CustomDatePickerDialog);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//无头标题栏
        View localView = LayoutInflater.from(mContext).inflate(R.layout.dialog_webview_layout, null);
        unbinder = ButterKnife.bind(this, localView);
        // Must run after bind, since Init() dereferences smart and mWebView.
        Init();
        myDialog.setContentView(localView);
        myDialog.setCanceledOnTouchOutside(true);
        Window w = myDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        myDialog.getWindow().setWindowAnimations(R.style.animate_dialog);//添加动画
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽度持平
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(lp);
        return myDialog;
    }
    WebSettings mWebSettings;
    private void Init() {
        // Refresh and load-more are both off, so neither gesture fires. Only over-scroll dragging
        // of the content stays enabled.
        smart.setEnableLoadMore(false);
        smart.setEnableRefresh(false);
        smart.setEnableOverScrollDrag(true);
        mWebSettings= mWebView.getSettings();
        //允许启用H5数据库
        mWebSettings.setDatabaseEnabled(true);
        //允许启用获取地址信息
        mWebSettings.setGeolocationEnabled(true);
        //设置地址权限缓存路径
        String appCachePath = mContext.getCacheDir()+"/baidudata";
        mWebSettings.setGeolocationDatabasePath(appCachePath);
        //不允许缩放
        mWebSettings.setSupportZoom(false);
        //要执行Javascript的话一定要设置为true
        mWebSettings.setJavaScriptEnabled(true);
        //控制页面大小
        mWebSettings.setLoadWithOverviewMode(true);
        //允许启用缓存
        mWebSettings.setAppCacheEnabled(true);
        //允许启用DomStorage
        mWebSettings.setDomStorageEnabled(true);
        mWebView.loadUrl("file:///android_asset/yszc.html");
        mWebView.setWebViewClient(new WebViewClient() {
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Defers to the default, which returns null, so WebView fetches every resource
                // itself.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                System.out.println("==========" + url);
                // Each link, whatever its scheme or host, is loaded into this same WebView after
                // its URL is printed to standard output.
                view.loadUrl(url);
                //返回 true 则页面跳转由我们自己控制，不会打开系统浏览器
                return true;
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });


    }

    @OnClick({R.id.tv_dismiss, R.id.tv_comit})
    public void onViewClicked(View view) {
        // Both ids lead to dismiss(). Any other id falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.tv_dismiss:
                dismiss();
                break;
            case R.id.tv_comit:
                dismiss();
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clears the bound fields and listeners. It relies on onCreateDialog having run, since
        // that is where unbinder is set.
        unbinder.unbind();
    }
}
