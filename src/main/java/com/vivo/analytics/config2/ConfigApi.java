package com.vivo.analytics.config2;

import android.content.Context;

import com.vivo.analytics.config.Config;

/**
 * Takes the global config when it is set or changed.
 */
public interface ConfigApi {
    void updateConfig(Context context, Config config);
}
