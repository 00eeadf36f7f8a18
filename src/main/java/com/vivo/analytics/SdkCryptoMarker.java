package com.vivo.analytics;

public @interface SdkCryptoMarker {
}
