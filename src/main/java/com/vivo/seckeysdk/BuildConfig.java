package com.vivo.seckeysdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.vivo.seckeysdk";
  public static final String LIBRARY_PACKAGE_NAME = "com.vivo.seckeysdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "seckeysdk-slim-V3.4.1.0-c56d3da";
  public static final boolean isForGDPR = false;
  public static final boolean isSlim = true;
}
