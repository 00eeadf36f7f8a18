/*
 * Keeps one process-wide ReportParams: create always builds a fresh ParamsExtImpl and replaces the
 * stored instance, while the deprecated getInstance returns the stored one and builds it lazily
 * from only a context when none exists.
 */
package com.vivo.analytics.params.impl;

import android.content.Context;

import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.params.identifier.ExternalIdentifier;
import com.vivo.analytics.core.utils.DbNameProvider;

public final class ReportParamsFactory {
    /**
     * volatile lets the unlocked check in getInstance see a fully published instance.
     */
    private static volatile ReportParams sInstance ;
    private static final Object TAG = new Object();
    public static ReportParams create(Context context, Config cfg,
                                      DbNameProvider p, SdkContext h, ExternalIdentifier id, int flags) {
        ReportParams params;
        synchronized (TAG) {
            params = sInstance = new ParamsExtImpl(context, cfg, p, h, id, flags);
        }
        return params ;
    }

    @Deprecated
    public static ReportParams getInstance(Context context){
        if (sInstance == null ) {
            synchronized (TAG) {
                if (sInstance == null ) {
                    // create locks TAG again, and Java locks are reentrant, so this nested call
                    // does not block.
                    sInstance = create(context, null, null, null, null, 1);
                }
            }
        }
        return sInstance ;
    }
}
