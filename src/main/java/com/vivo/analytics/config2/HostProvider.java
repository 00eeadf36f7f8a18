package com.vivo.analytics.config2;

/**
 * The report SDK's hosts of one region: delayed and immediate single and trace uploads, the
 * monitor and the config.
 */
public interface HostProvider {
    String ortHost();

    String onrtHost();

    String monitorHost();

    String prtHost();

    String pnrtHost();

    String configHost();
}
