package com.elvoza.puddingvoice.ui.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the progress bar while a page loads and hides it when loading finishes.
 */
public final class WebPageClient extends WebViewClient {
    public final WebViewActivity activity;
    public final String url;

    public WebPageClient(WebViewActivity webViewActivity, String str) {
        this.activity = webViewActivity;
        this.url = str;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        WebViewActivity webViewActivity = this.activity;
        webViewActivity.progressBar.setVisibility(8);
        String str2 = this.url;
        // With no URL given, the toolbar title comes from the loaded page.
        if (str2 == null || str2.isEmpty()) {
            webViewActivity.setToolbarTitle(webView.getTitle());
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        this.activity.progressBar.setVisibility(0);
    }
}
