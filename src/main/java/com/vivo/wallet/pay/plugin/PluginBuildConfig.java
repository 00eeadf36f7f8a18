/*
 * Fixed build constants for the plugin: a release build with debug off, version code 1053 and name
 * 1.0.5.3.
 */
package com.vivo.wallet.pay.plugin;

public final class PluginBuildConfig
{
    public static final boolean   DEBUG              = false;
    public static final String  PACKAGE_NAME         = "com.vivo.wallet.pay.plugin";
    public static final String    BUILD_TYPE         = "release";
    public static final int   VERSION_CODE      = 1053;
    public static final String VERSION_NAME         = "1.0.5.3";
}
