package com.vivo.analytics.cache;

public class DbHelperBase {
}
