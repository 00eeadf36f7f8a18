/*
 * Shows a web page in a WebView, taking the url and title from intent extras that launch sets.
 * onCreate sets the toolbar title, enables JavaScript and DOM storage, attaches the page and
 * chrome clients, then loads the url if there is one. Back navigation steps through the WebView
 * history first and closes the screen once the history is empty.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.elvoza.puddingvoice.R;

public class WebViewActivity extends BaseActivity {

    public WebView webView;
    public ProgressBar progressBar;

    @SuppressWarnings("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        String title = getIntent().getStringExtra("extra_title");
        if (title != null && !title.isEmpty()) {
            setToolbarTitle(title);
        }

        // The raw extra, possibly null, is passed to WebPageClient.
        String originTitle = getIntent().getStringExtra("extra_title");

        progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With a wide viewport, overview mode zooms out pages laid out wider than the screen so
        // they fit.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        webView.setWebViewClient(new WebPageClient(this, originTitle));

        webView.setWebChromeClient(new WebChromeHandler(this, 0));

        String url = getIntent().getStringExtra("extra_url");
        if (url != null && !url.isEmpty()) {
            // An absent or empty url leaves the WebView blank.
            webView.loadUrl(url);
        }
    }

    @Override
    public final void onDestroy() {
        // Destroys the WebView before super.onDestroy so its resources are released together with
        // the screen.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public final void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Starts this screen; onCreate reads the url and title back from the same extra keys, and a
     * null or empty title leaves the toolbar title unchanged.
     */
    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("extra_url", url);
        intent.putExtra("extra_title", title);
        context.startActivity(intent);
    }
}
