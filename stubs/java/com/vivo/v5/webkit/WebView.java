package com.vivo.v5.webkit;

import android.content.Context;

/**
 * Stand-in for the phone maker's V5 browser-kernel WebView (shipped only with its browser): the
 * platform WebView under the kernel's name, so pages load and JS interfaces are added as usual.
 */
public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }
}
