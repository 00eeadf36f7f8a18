/*
 * Supplies a fixed host name for each HostProvider endpoint. Every method returns a constant with
 * no branching, so the instance holds no state and results never depend on call order.
 */
package com.vivo.analytics.hosts;

import com.vivo.analytics.aopannotation.IN;
import com.vivo.analytics.config2.HostProvider;

@IN
public final class GlobalHosts implements HostProvider {

    @Override
    public String ortHost() {
        return "in-ort.stats-global.example";
    }

    @Override
    public String onrtHost() {
        return "in-onrt.stats-global.example";
    }

    @Override
    public String monitorHost() {
        return "in-monitor.stats-global.example";
    }

    @Override
    public String prtHost() {
        return "in-prt.stats-global.example";
    }

    @Override
    public String pnrtHost() {
        return "in-pnrt.stats-global.example";
    }

    @Override
    public String configHost() {
        return "config.stats-global.example";
    }
}
