package com.vivo.vcodeimpl.identifier;

/**
 * The app's source of device identifiers, handed to TrackerConfig.init.
 */
public interface IIdentifier {
    String getAaid();

    String getAsid();

    String getDid();

    String getEmmcid();

    String getGaid();

    String getGuid();

    String getOaid();

    String getSN();

    String getVaid();
}
