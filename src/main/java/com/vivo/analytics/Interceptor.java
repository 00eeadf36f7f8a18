package com.vivo.analytics;

public interface Interceptor {
}
