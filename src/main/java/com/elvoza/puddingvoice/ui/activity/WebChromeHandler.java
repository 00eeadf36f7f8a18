package com.elvoza.puddingvoice.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.alipay.sdk.m.c0.e;
import com.torviria.core.utils.ReflectUtils;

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
    public final boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        int i = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (i) {
            case 1:
                // The SDK's web view hands prompts to its controller, which posts the result when the
                // message carries "sdk_result_code:".
                e sdkWebView = (e) callback;
                return sdkWebView.g.a(sdkWebView, url, message, defaultValue, jsPromptResult);
            default:
                return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
        }
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        KeyEvent.Callback callback = this.target;
        switch (this.kind) {
            case 0:
                ((WebViewActivity) callback).progressBar.setProgress(newProgress);
                return;
            default:
                e sdkWebView = (e) callback;
                // When the flag is off, the progress bar is removed from layout; when on, it is
                // hidden above 90 and shown again below. The SDK's settings class is not public to
                // other packages, so its flag is read by name.
                if (Boolean.TRUE.equals(ReflectUtils.getField(sdkWebView.f, "b"))) {
                    if (newProgress > 90) {
                        sdkWebView.getProgressbar().setVisibility(View.INVISIBLE);
                        return;
                    }
                    if (sdkWebView.getProgressbar().getVisibility() == View.INVISIBLE) {
                        sdkWebView.getProgressbar().setVisibility(View.VISIBLE);
                    }
                    sdkWebView.getProgressbar().setProgress(newProgress);
                    return;
                }
                sdkWebView.getProgressbar().setVisibility(View.GONE);
                return;
        }
    }

    @Override
    public final void onReceivedTitle(WebView webView, String title) {
        int i = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (i) {
            case 1:
                // The SDK's controller leaves out titles that look like a URL or end the current URL.
                e sdkWebView = (e) callback;
                sdkWebView.g.a(sdkWebView, title);
                return;
            default:
                super.onReceivedTitle(webView, title);
                return;
        }
    }
}
