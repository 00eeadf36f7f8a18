/*
 * Supplies a fixed host name for each HostProvider endpoint. Every method returns a constant with
 * no branching, so the instance holds no state and results never depend on call order.
 */
package com.vivo.analytics.hosts;

import com.vivo.analytics.aopannotation.RU;
import com.vivo.analytics.config2.HostProvider;

@RU
public final class RuHosts implements HostProvider {

    @Override
    public String ortHost() {
        return "ru-comort.stats-global.example";
    }

    @Override
    public String onrtHost() {
        return "ru-comonrt.stats-global.example";
    }

    @Override
    public String monitorHost() {
        return "ru-commonitor.stats-global.example";
    }

    @Override
    public String prtHost() {
        return "ru-comprt.stats-global.example";
    }

    @Override
    public String pnrtHost() {
        return "ru-compnrt.stats-global.example";
    }

    @Override
    public String configHost() {
        return "ru-ex.stats-global.example";
    }
}
