/*
 * Keeps one IIdentifier that the app sets and forwards each getter to it. Every identifier comes
 * back null while none is set.
 */
package com.vivo.vcodeimpl.identifier;

/**
 * Hands out the identifiers of the IIdentifier the app gave at init; all are null without one.
 */
public final class IdentifierManager {
    private static final IdentifierManager INSTANCE = new IdentifierManager();
    /**
     * Volatile, so an identifier set on one thread is seen by getters on other threads; setting
     * null again makes all getters return null.
     */
    private volatile IIdentifier identifier;

    private IdentifierManager() {
    }

    public static IdentifierManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any earlier identifier; the argument is not checked.
     */
    public void setIdentifier(IIdentifier identifier) {
        this.identifier = identifier;
    }

    public String getAaid() {
        return identifier == null ? null : identifier.getAaid();
    }

    public String getAsid() {
        return identifier == null ? null : identifier.getAsid();
    }

    public String getDid() {
        return identifier == null ? null : identifier.getDid();
    }

    public String getEmmcid() {
        return identifier == null ? null : identifier.getEmmcid();
    }

    public String getGaid() {
        return identifier == null ? null : identifier.getGaid();
    }

    public String getGuid() {
        return identifier == null ? null : identifier.getGuid();
    }

    public String getOaid() {
        return identifier == null ? null : identifier.getOaid();
    }

    /**
     * Named getSn here but forwards to the interface's getSN.
     */
    public String getSn() {
        return identifier == null ? null : identifier.getSN();
    }

    public String getVaid() {
        return identifier == null ? null : identifier.getVaid();
    }
}
