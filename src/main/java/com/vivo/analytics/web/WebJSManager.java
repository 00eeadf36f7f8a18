/*
 * Connects a page in a platform android.webkit.WebView to the SDK with the same flow as
 * V5WebJSManager: attach turns on JavaScript and exposes this object as "reportCommand";
 * invokeLocal hands the function name and JSON to CommandFactory, and processEvent returns the
 * result of JsEventProcessor. As the command callback it shows toasts only with debug logging and
 * runs page functions for web-side errors. Each page call reads the context from the view set by
 * attach.
 */
package com.vivo.analytics.web;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.vivo.analytics.log.Logger;

import vivo.util.VLog;

public class WebJSManager implements JSInterface, BaseReportCommand.OnCommandExcuteCallback {
    private static final String TAG = "WebJSManager";
    private WebView webView;
    private static final String JS_INTERFACE_NAME = "reportCommand";

    public void attach(WebView webView) {
        this.webView = webView;
        if (this.webView != null) {
            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
        }
    }

    /**
     * Only the interface is removed; the stored view reference is kept and JavaScript stays
     * enabled.
     */
    public void detach(WebView webView) {
        try {
            if (webView != null) {
                webView.removeJavascriptInterface(JS_INTERFACE_NAME);
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "remove exception:", e);
            } else {
                Logger.debug(TAG, "remove exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void catchErrorByLocal() {
        VLog.d(TAG, "catchErrorByLocal()");
        if (Logger.debugEnabled) {
            Toast.makeText(webView.getContext(), "catch error by local !!!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void catchErrorByWeb(String webFun) {
        VLog.d(TAG, "catchErrorByWeb");
        // An empty name or an unattached view makes this do nothing; otherwise "fn" runs as
        // "javascript:fn()".
        if (!TextUtils.isEmpty(webFun) && webView != null) {
            webView.loadUrl("javascript:" + webFun + "()");
        }
    }

    @Override
    @JavascriptInterface
    public void invokeLocal(String funName, String jsonData) {
        if (Logger.debugEnabled) Logger.info(TAG, "invokeLocal() enter,---" + "funName: " + funName);
        CommandFactory.getInstance().createAndExecute(webView.getContext(), funName, jsonData, this);
    }

    @JavascriptInterface
    @Override
    public String processEvent(String appId, int id, boolean isTrace, boolean isSingle, String paramsJson) {
        // Whatever the page passes first is forwarded as the app id.
        return JsEventProcessor.processEvent2(webView.getContext(), appId, id, isTrace, isSingle, paramsJson);
    }


    @Override
    public void showWebErrorMsg(String msg) {
        VLog.d(TAG, "showWebErrorMsg");
        if (Logger.debugEnabled) {
            Toast.makeText(webView.getContext(), "catch error by web!!" + msg, Toast.LENGTH_SHORT).show();
        }
    }

    @JavascriptInterface
    @Override
    public int getSdkVersion() {
        return 4002;
    }
}
