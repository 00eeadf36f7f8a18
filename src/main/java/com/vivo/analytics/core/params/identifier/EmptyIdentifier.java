/*
 * Fallback identifier provider that does nothing. Every id getter returns an empty string, and
 * both init and isSupported return false, so callers see it as unavailable.
 */
package com.vivo.analytics.core.params.identifier;

import android.content.Context;

class EmptyIdentifier implements IdentifierProvider {
    public EmptyIdentifier() {
    }

    @Override
    public String getAAID() {
        return "";
    }

    @Override
    public String getGUID() {
        return "";
    }

    @Override
    public String getOAID() {
        return "";
    }

    @Override
    public String getUDID() {
        return "";
    }

    @Override
    public String getVAID() {
        return "";
    }

    @Override
    public boolean init(Context context) {
        return false;
    }

    @Override
    public boolean isSupported() {
        return false;
    }
}
