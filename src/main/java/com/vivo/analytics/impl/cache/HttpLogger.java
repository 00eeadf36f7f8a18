package com.vivo.analytics.impl.cache;

public class HttpLogger {
}
