package com.vivo.analytics.cache;

public @interface LogIdKey {
}
