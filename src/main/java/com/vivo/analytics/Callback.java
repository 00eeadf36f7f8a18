package com.vivo.analytics;

public interface Callback {
}
