/*
 * Checked exception that carries only a message string.
 */
package com.vivo.wallet.pay.plugin.util;

/**
 * 错误支付插件
 */

public class ErrorPayPluginException extends Exception {

    public ErrorPayPluginException(String message) {
        super(message);
    }
}
