package com.torviria.widget.toolbar;

/** 构建变量 */
public final class BuildConfig {
    /** 日志TAG */
    public static final String LOG_TAG = "vtoolbar_6.1.0.2";
    /** 模块的AAR名 */
    public static final String AAR_NAME = "vtoolbar";
    /** 模块的AAR版本 */
    public static final String AAR_VERSION = "6.1.0.2";

    /** 模块的编译类型 */
    public static final String BUILD_TYPE = "release";
    /** 模块的编译渠道 */
    public static final String FLAVOR = "demesticAndroid_36";
    /** 模块的编译渠道的区域 */
    public static final String FLAVOR_area = "demestic";
    /** 模块的编译渠道的平台 */
    public static final String FLAVOR_platform = "android_36";
    /** 模块的编译渠道标识 */
    public static final String TAG_FLAVORS = "Demestic";
    /** 模块的编译时间 */
    public static final String BUILD_TIME = "周一 下午 2026-01-26 21:35:06.665 CST +0800";
    /** 模块的是否是debug编译的 */
    public static final boolean DEBUG = false;
    /** 模块的包名 */
    public static final String LIBRARY_PACKAGE_NAME = "com.torviria.widget.toolbar";
    /** 模块的TARGET_SDK */
    public static final int TARGET_SDK = 36;

  // Fields from VMODEL.
  /** 执行UI建议预留的机型版本 */
  public static final int VMODEL0_1 = 1;

  /** UI设计主题框架版本v10 */
  public static final int VMODEL1 = 10;

  /** UI设计主题框架版本v20 */
  public static final int VMODEL2 = 20;

  /** UI设计主题框架版本v30 */
  public static final int VMODEL3 = 30;

  /** UI设计主题框架版本v40 */
  public static final int VMODEL4 = 40;

  /** UI设计主题框架版本v50 */
  public static final int VMODEL5 = 50;


  // Fields from MODEL.
  /** OS1.0版本月份 */
  public static final int MODEL1 = 1;

  /** OS2.0版本月份 */
  public static final int MODEL2 = 2;

  /** OS3.0版本月份 */
  public static final int MODEL3 = 3;

  /** OS4.0版本月份 */
  public static final int MODEL4 = 4;

  /** OS5.0版本月份 */
  public static final int MODEL5 = 5;

  /** 当前的os版本 */
  public static final int CUR_MODEL = 100;

  /** 当前的UI设计主题框架版本 */
  public static final int CUR_VMODEL = 100;
}
