/*
 * Callback that receives an ExternalIdentifier once one is available.
 */
package com.vivo.analytics.core.params.identifier;

/**
 * 外部标识符获取回调
 */
public interface IdentifierListener {
    void onIdentifier(ExternalIdentifier externalIdentifier);
}
