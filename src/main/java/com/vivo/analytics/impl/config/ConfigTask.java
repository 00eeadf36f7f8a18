package com.vivo.analytics.impl.config;

public class ConfigTask {
}
