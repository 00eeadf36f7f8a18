package com.vivo.analytics.internal.cache;

public class CacheDatabase {
}
