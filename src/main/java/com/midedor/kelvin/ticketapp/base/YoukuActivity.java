/*
 * Activity that plays a Youku video by rewriting the incoming link into the player's embed form
 * before the WebView activity it extends sets up. onCreate extracts a video id with an ordered
 * list of regex rules and replaces the "linkobj" intent extra. It then calls super.onCreate.
 * setupWebView and the lifecycle overrides tune, pause and release the inherited webView.
 */
package com.midedor.kelvin.ticketapp.base;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.midedor.ticketapp.WebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoukuActivity extends WebViewActivity {
    /**
     * Pairs a pattern with the index of the capture group that holds the video id.
     */
    static final class UrlRule {
        public Pattern pattern;
        public int group;

        public UrlRule(Pattern pattern, int group) {
            this.pattern = pattern;
            this.group = group;
        }
    }

    private static final Pattern idPattern = Pattern.compile(".*id_(\\w+).*");
    private static final Pattern embedPattern = Pattern.compile(".*player.youku.com\\/(embed|(player.php\\/sid))\\/(\\w+).*");
    private static final UrlRule[] rules = new UrlRule[]{
            new UrlRule(idPattern, 1),
            new UrlRule(embedPattern, 3)
    };

    @Override
    public final void setupWebView(WebView webView) {

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setLoadWithOverviewMode(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        String link = (String) getIntent().getSerializableExtra("linkobj");
        String id = null;

        for (UrlRule rule : rules) {
            Matcher matcher = rule.pattern.matcher(link);
            if (matcher.matches()) {
                id = matcher.group(rule.group);
                break;
            }
        }

        // With no match, the original link is kept unchanged.
        if (id != null) {
            String embedLink = "https://player.youku.com/embed/" + id;
            getIntent().putExtra("linkobj", embedLink);
        }



        // Comes after the extra is rewritten, so anything super.onCreate reads from the intent
        // sees the embed link.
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
            // pauseTimers is process-wide in Android, pausing JavaScript timers of every WebView;
            // onResume undoes it.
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
