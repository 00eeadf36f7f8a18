package com.vivo.analytics.http;

public class HttpClient {
}
