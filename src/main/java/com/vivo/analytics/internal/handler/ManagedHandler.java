package com.vivo.analytics.internal.handler;

public class ManagedHandler {
}
