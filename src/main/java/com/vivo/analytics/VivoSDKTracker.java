package com.vivo.analytics;

public class VivoSDKTracker {
}
