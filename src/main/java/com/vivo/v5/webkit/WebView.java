package com.vivo.v5.webkit;

public class WebView {
}
