package com.vivo.vcodeimpl.identifier;

/**
 * The device identifiers the app hands to the tracker SDK at init; null when the device has none.
 */
public interface IIdentifier {
    String getAaid();

    String getAsid();

    String getDid();

    String getEmmcid();

    String getGaid();

    String getGuid();

    String getOaid();

    /**
     * Upper-case SN here; IdentifierManager exposes it as getSn.
     */
    String getSN();

    String getVaid();
}
