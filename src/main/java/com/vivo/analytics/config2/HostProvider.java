package com.vivo.analytics.config2;

public interface HostProvider {
}
