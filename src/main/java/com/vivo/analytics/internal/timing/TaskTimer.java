package com.vivo.analytics.internal.timing;

public class TaskTimer {
}
