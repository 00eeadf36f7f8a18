/*
 * WebViewClient that shows the activity's progress bar when a page starts and hides it when the
 * page finishes.
 */
package com.elvoza.puddingvoice.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class WebPageClient extends WebViewClient {
    public final WebViewActivity activity;
    public final String url;

    public WebPageClient(WebViewActivity webViewActivity, String url) {
        this.activity = webViewActivity;
        this.url = url;
    }

    @Override
    public final void onPageFinished(WebView webView, String loadedUrl) {
        WebViewActivity webViewActivity = this.activity;
        webViewActivity.progressBar.setVisibility(View.GONE);
        String givenUrl = this.url;
        // The toolbar title comes from the loaded page only when no URL was given at construction.
        // Otherwise the toolbar is left as it was set.
        if (givenUrl == null || givenUrl.isEmpty()) {
            webViewActivity.setToolbarTitle(webView.getTitle());
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String loadedUrl, Bitmap bitmap) {
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
