package com.vivo.analytics;

public class VivoTracker {
}
