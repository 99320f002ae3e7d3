/*
 * Activity that plays a YouTube video by turning the incoming link into an embed URL before the
 * WebView activity it extends sets up. The rewrite happens in onCreate ahead of super.onCreate.
 * setupWebView and the lifecycle overrides configure, pause and release the inherited webView.
 */
package com.midedor.kelvin.ticketapp.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.midedor.ticketapp.WebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeActivity extends WebViewActivity {

    private static final Pattern videoIdPattern = Pattern.compile("^.*((youtu.be\\/)|(v\\/)|(\\/u\\/\\w\\/)|(embed\\/)|(watch\\?))\\??v?=?([^#\\&\\?]*).*$");

    @Override
    public final void setupWebView(WebView webView) {

        webView.setWebChromeClient(new WebChromeClient() {

        });
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setLoadWithOverviewMode(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        String link = (String) getIntent().getSerializableExtra("linkobj");

        Matcher matcher = videoIdPattern.matcher(link);
        String id = null;
        if (matcher.matches()) {
            id = matcher.group(7);
            // Ids other than 11 characters are dropped, so such links stay as given.
            id = id.length() == 11 ? id : null;
        }

        if (id != null) {
            String embedLink = "https://www.youtube.com/embed/" + id;
            getIntent().putExtra("linkobj", embedLink);
        }


        // Runs after the rewrite, so the superclass sees the embed link in the intent.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.resumeTimers();
        }
    }
}
