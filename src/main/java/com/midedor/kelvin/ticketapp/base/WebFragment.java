/*
 * Fragment that shows one web page whose address comes from a string resource. loadLinkById stores
 * the resource id in the arguments, onCreate turns it into url, and setupViews configures a
 * WebView and loads it. A loading dialog from the host opens once loading starts, and the
 * WebViewClient closes it when the page finishes. Calls must therefore come in this order:
 * loadLinkById before the fragment is created, and onCreate before setupViews.
 */
package com.midedor.kelvin.ticketapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.midedor.ticketapp.R;

public abstract class WebFragment extends BaseFragment {
    private WebView webView;
    private String url;



    public WebFragment() {
    }





    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.active_showweb, container, false);

    }

    @Override
    public final void setupViews(final View view) {
        // url is set from arguments in onCreate(), so that must run first; an empty link shows a
        // tip and loads nothing.
        if (this.url.isEmpty()) {
            Toast.makeText(
                    getActivity(),
                    this.getResources().getString(R.string.program_traslate_link_tips),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        this.webView = (WebView) view.findViewById(R.id.program_trans_showresult);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public final void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Closes the dialog opened after loadUrl. With BaseActivity as host, a repeated
                // call when no dialog is open does nothing.
                hideLoading();
            }

        });

        // Enables JavaScript and zoom and narrows text into columns. Pages default to UTF-8 and
        // use the app cache with the default cache mode.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        this.webView.getSettings().setDefaultTextEncodingName("utf-8");
        this.webView.getSettings().setAppCacheEnabled(true);
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        this.webView.loadUrl(this.url);
        // Shown after loading starts and kept up until onPageFinished hides it; touches are
        // blocked meanwhile if the host is BaseActivity.
        showLoading();


        this.webView.reload();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        // getArguments is null, or the key is missing and yields 0, unless loadLinkById ran before
        // the fragment was created.
        int linkResId = args.getInt(LINK_RES_ID_TAG, 0);
        this.url = getResources().getString(linkResId);

    }

    /**
     * Must run before the fragment is added, since setArguments replaces any earlier bundle and
     * onCreate reads it once.
     */
    public final void loadLinkById(int linkResId) {
        Bundle b = new Bundle();
        b.putInt(LINK_RES_ID_TAG, linkResId);
        setArguments(b);
    }



    private final static String LINK_RES_ID_TAG = "link_res_id_tag";

}
