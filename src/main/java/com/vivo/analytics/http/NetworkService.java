package com.vivo.analytics.http;

import java.io.IOException;

/**
 * Hooks HttpClient uses for network state, retry rules, encryption and compression.
 */
public interface NetworkService {
    int getNetworkType();

    boolean isRetryable(int requestType, int prevNetType);

    byte[] encrypt(byte[] data) throws Exception;

    boolean isEncryptionEnabled();

    byte[] compress(byte[] data) throws IOException;
}
