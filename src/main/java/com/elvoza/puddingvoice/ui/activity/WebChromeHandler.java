package com.elvoza.puddingvoice.ui.activity;

import android.view.KeyEvent;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.appcompat.widget.p1_2;

/**
 * Chrome client shared by two targets: kind 0 drives a WebViewActivity and kind 1 drives the SDK
 * web view.
 */
public final class WebChromeHandler extends WebChromeClient {
    public final int kind;
    public final KeyEvent.Callback target;

    public WebChromeHandler(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final boolean onJsPrompt(WebView webView, String str, String str2, String str3, JsPromptResult jsPromptResult) {
        int i = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (i) {
            case 1:
                com.alipay.sdk.m.c0.e_2 sdkWebView = (com.alipay.sdk.m.c0.e_2) callback;
                com.alipay.sdk.m.c0.d_2 sdkController = (com.alipay.sdk.m.c0.d_2) sdkWebView.x;
                synchronized (sdkController) {
                    // Only a prompt message starting with "<head>" and containing
                    // "sdk_result_code:" posts the result task; every prompt is cancelled and
                    // reported handled.
                    if (str2.startsWith("<head>") && str2.contains("sdk_result_code:")) {
                        sdkController.r.runOnUiThread(new p1_2(24, sdkController));
                    }
                    jsPromptResult.cancel();
                }
                return true;
            default:
                return super.onJsPrompt(webView, str, str2, str3, jsPromptResult);
        }
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                ((WebViewActivity) callback).progressBar.setProgress(i);
                return;
            default:
                com.alipay.sdk.m.c0.e_2 sdkWebView = (com.alipay.sdk.m.c0.e_2) callback;
                // When the flag is off, the progress bar is removed from layout; when on, it is
                // hidden above 90 and shown again below.
                if (sdkWebView.w.b) {
                    if (i > 90) {
                        sdkWebView.u.setVisibility(4);
                        return;
                    }
                    if (sdkWebView.u.getVisibility() == 4) {
                        sdkWebView.u.setVisibility(0);
                    }
                    sdkWebView.u.setProgress(i);
                    return;
                }
                sdkWebView.u.setVisibility(8);
                return;
        }
    }

    @Override
    public final void onReceivedTitle(WebView webView, String str) {
        int i = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (i) {
            case 1:
                com.alipay.sdk.m.c0.e_2 sdkWebView = (com.alipay.sdk.m.c0.e_2) callback;
                com.alipay.sdk.m.c0.d_2 sdkController = (com.alipay.sdk.m.c0.d_2) sdkWebView.x;
                synchronized (sdkController) {
                    // Titles that look like a URL, or that end the current URL, are not shown in
                    // the header.
                    if (!(str.startsWith("http") || sdkWebView.getUrl().endsWith(str))) {
                        sdkController.A.getTitle().setText(str);
                    }
                }
                return;
            default:
                super.onReceivedTitle(webView, str);
                return;
        }
    }
}
