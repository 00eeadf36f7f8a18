/*
 * Gathers the string keys for device, app, identifier and reporting fields as constants, so code
 * can refer to a key by name instead of repeating its text. Interface fields are implicitly
 * public, static and final, and ReportParams extends this interface, so its implementers see these
 * names unqualified.
 */
package com.vivo.analytics.params.impl;

/**
 * Package-private, so only types in this package can name it directly.
 */
interface CommonParamKeys {

    String VAID = "vaid";
    String AAID = "aaid";
    String UDID = "udid";
    String GUID = "guid";
    String DEBUG = "debug";
    String S_APP_ID = "s_appId";
    String ID_LIST = "idList";
    String REPORT_COUNT = "reportCount";
    String SOURCE = "source";
    String UT = "ut";
    String OS_TYPE = "os_type";
    String D_TYPE = "dtype";
    String PT_V = "pt_v";
    String PT = "pt";
    String PN = "pn";
    String PID = "pid";
    String VID = "vid";
    String CONF_VER = "confVer";
    String EXT_COM = "ext_com";
    String OS_NAME = "os_name";
    String SELECTED_COUNTRY = "selected_country";
    String SIM_CARD_COUNTRY = "sim_card_country";
    String STATION_BASED_COUNTRY = "station_based_country";
    String DSN = "dsn";
    String BRAND = "brand";
    String MANUFACTURE = "manufacture";
    String SDK_VERSION = "sdkversion";
    String DEV_TYPE = "dev_type";
    String ANDROID_VERSION = "android_version";
    String MODEL = "model";
    String APP_VERSION_CODE = "app_version_code";
    String APP_PACKAGE = "app_package";
    String PIXEL = "pixel";
    /**
     * The constant name and the key text differ, so changing the string changes the key itself and
     * not just the Java name.
     */
    String EVENT_KEY = "e";
    String SYS_VERSION = "sysversion";
    String PRODUCT = "product";
    String CM = "cm";
    String ELAPSED_TIME = "elapsedtime";
    String STAGE1 = "st1";
    String STAGE2 = "st2";
    String SN1 = "sn1";
    String SN2 = "sn2";
    String MS = "ms";
    String IMEI = "imei";
    String APP_VERSION_NAME = "app_version_name";
    String APP_ID = "appId";
    String SESSION_ID = "session_id";
    String SE = "se";
    String COMMON = "common";
    String APP_COM = "app_com";
    String GAID = "gaid";
    String ID_LIMITED = "id_limited";
    String OAID = "oaid";
}
