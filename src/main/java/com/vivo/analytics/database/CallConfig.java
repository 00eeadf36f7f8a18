package com.vivo.analytics.database;

public class CallConfig {
}
