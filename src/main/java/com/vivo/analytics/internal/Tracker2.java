package com.vivo.analytics.internal;

public class Tracker2 {
}
