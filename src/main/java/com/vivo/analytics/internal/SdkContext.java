package com.vivo.analytics.internal;

public interface SdkContext {
}
