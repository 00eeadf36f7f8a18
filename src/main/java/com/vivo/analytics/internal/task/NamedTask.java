package com.vivo.analytics.internal.task;

public class NamedTask {
}
