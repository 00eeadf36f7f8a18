package com.vivo.analytics.config;

public class AppIdConfig {
}
