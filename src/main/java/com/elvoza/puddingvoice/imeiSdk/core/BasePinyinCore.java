package com.elvoza.puddingvoice.imeiSdk.core;

/**
 * @desc: 拼音组们的基础引擎
 */
public final class BasePinyinCore {
}
