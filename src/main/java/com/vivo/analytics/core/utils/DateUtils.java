package com.vivo.analytics.core.utils;

public class DateUtils {
}
