/*
 * Collects integer ids for the model kinds, init return codes, candidate status codes and a config
 * key as constants. It offers one shared instance, since the private constructor blocks others,
 * and its getter exposes a private name string.
 */
package com.elvoza.puddingvoice.imeiSdk.model;

public final class CoreEngineConstants {
    public static final int MODEL_PRIMARY = 1;
    public static final int MODEL_SECONDARY = 2;
    public static final int MODEL_ENG_CORRECT = 3;
    public static final int MODEL_ACCESSIBILITY = 4;
    public static final int RET_INIT_FAIL = -200;
    public static final int RET_SUCCESS = 0;
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_MULTI_LEVEL_CANDIDATE = -1;
    public static final int STATUS_PINYIN_EDITING = -2;
    public static final String KEY_HW_CONFIG = "key_hw_config";
    private static final String NAME = "VivoCore";
    public static final CoreEngineConstants INSTANCE = new CoreEngineConstants();
    private CoreEngineConstants() {
    }

    public final String getNAME() {
        return NAME;
    }
}
