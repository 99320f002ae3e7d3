/*
 * Shows a web page in a full-screen WebView, with a loading dialog that stays up until the page
 * finishes. The URL comes from the linkobj extra, and an empty one closes the screen with a toast.
 * Subclasses can adjust the WebView through setupWebView before the page loads.
 */
package com.midedor.ticketapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class WebViewActivity extends Activity {
    protected WebView webView;
    protected ProgressDialog loadingDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_showweb);

        Intent intent = this.getIntent();
        String strUrl = (String) intent.getSerializableExtra("linkobj");

        // Returning here skips the WebView setup, so loadingDialog is still null when onDestroy
        // runs.
        if (strUrl.isEmpty()) {
            Toast alert = Toast.makeText(getApplicationContext(), getResources().getString(R.string.program_traslate_link_tips), Toast.LENGTH_SHORT);
            alert.show();
            WebViewActivity.this.finish();
            return;
        }
        webView = (WebView) findViewById(R.id.program_trans_showresult);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // loadingDialog is assigned later in onCreate, but page callbacks arrive on the UI
                // thread after onCreate returns, so it is set by then.
                loadingDialog.dismiss();
            }
        });

        // 啟用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        //设置支持缩放
        webView.getSettings().setSupportZoom(true);
        //显示缩放控件
        webView.getSettings().setBuiltInZoomControls(true);

        //设置使用列布局
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //默认编码为UTF-8
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        //缓存开关
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //设置 缓存模式
        // Runs after the defaults above, so an override can change any of them before the load
        // starts.
        setupWebView(webView);
        webView.loadUrl(strUrl);
        loadingDialog = ProgressDialog.show(this, "", this.getResources().getText(R.string.loading), true);
        webView.reload();
    }

    /**
     * Hook for subclasses. It is empty here, so the base screen uses only the settings applied in
     * onCreate.
     */
    protected void setupWebView(WebView webView) {
    }

    @Override
    protected void onDestroy() {
        // The loading dialog goes with the screen, even when the page has not finished.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
