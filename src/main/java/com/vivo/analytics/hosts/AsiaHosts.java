/*
 * Supplies a fixed host name for each HostProvider endpoint. Every method returns a constant with
 * no branching, so results never depend on state or call order.
 */
package com.vivo.analytics.hosts;

import com.vivo.analytics.aopannotation.Other;
import com.vivo.analytics.config2.HostProvider;

@Other
public final class AsiaHosts implements HostProvider {

    @Override
    public String ortHost() {
        return "asia-comort.stats-global.example";
    }

    @Override
    public String onrtHost() {
        return "asia-comonrt.stats-global.example";
    }

    @Override
    public String monitorHost() {
        return "asia-commonitor.stats-global.example";
    }

    @Override
    public String prtHost() {
        return "asia-comprt.stats-global.example";
    }

    @Override
    public String pnrtHost() {
        return "asia-compnrt.stats-global.example";
    }

    @Override
    public String configHost() {
        return "asia-ex.stats-global.example";
    }
}
