package com.vivo.analytics.cache;

public class DelayInfo {
}
