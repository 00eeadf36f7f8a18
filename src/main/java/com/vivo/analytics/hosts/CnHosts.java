/*
 * Supplies a host name for each HostProvider endpoint, choosing between two fixed sets by the
 * devMode flag given to the constructor. devMode is final, so one instance always answers from the
 * same set. Callers needing the other set must build a new instance.
 */
package com.vivo.analytics.hosts;

import com.vivo.analytics.aopannotation.CN;
import com.vivo.analytics.config2.HostProvider;

@CN
public final class CnHosts implements HostProvider {
    private final boolean devMode;

    public CnHosts(boolean devMode) {
        this.devMode = devMode;
    }

    @Override
    public String ortHost() {
        // False selects the regular host and true the "-newdev" variant; the four endpoint methods
        // below follow the same pattern.
        if (!devMode) {
            return "ort.stats-cn.example";
        }
        return "ort-newdev.stats-cn.example";
    }

    @Override
    public String onrtHost() {
        if (!devMode) {
            return "onrt.stats-cn.example";
        }
        return "onrt-newdev.stats-cn.example";
    }

    @Override
    public String monitorHost() {
        if (!devMode) {
            return "monitor.stats-cn.example";
        }
        return "monitor-newdev.stats-cn.example";
    }

    @Override
    public String prtHost() {
        if (!devMode) {
            return "prt.stats-cn.example";
        }
        return "prt-newdev.stats-cn.example";
    }

    @Override
    public String pnrtHost() {
        if (!devMode) {
            return "pnrt.stats-cn.example";
        }
        return "pnrt-newdev.stats-cn.example";
    }

    /**
     * The only method that ignores devMode: the same host is returned in both modes.
     */
    @Override
    public String configHost() {
        return "sdk.stats-cn.example";
    }
}
