/*
 * Squeezes a throwable into one short line made of its class name, its own message and its direct
 * cause's message, with each message cut to 100 characters.
 */
package com.vivo.analytics.util.throwable;

/**
 * 格式化异常信息
 */
public final class ThrowableFormatter {

    /**
     * E.g. a 150-character message keeps only its first 100 characters.
     */
    static final int MAX_MESSAGE_LENGTH = 100;

    private ThrowableFormatter() {
    }

    /**
     * 将异常转换为字符串信息
     * 注意：为了减少信息的长度，只取异常的顶级信息，包括：类名，message，以及cause的message
     */
    public static String formatThrowable(Throwable t) {
        String exceptionClassName = "";
        String message = "";
        String causeMessage = "";

        if (t != null) {
            // 类名
            exceptionClassName = t.getClass().getName();

            // message
            message = t.getMessage();
            if (message != null && message.length() > MAX_MESSAGE_LENGTH) {
                message = message.substring(0, MAX_MESSAGE_LENGTH);
            }

            // cause
            Throwable tCause = t.getCause();
            if (tCause != null) {
                causeMessage = tCause.getMessage();
                if (causeMessage != null && causeMessage.length() > MAX_MESSAGE_LENGTH) {
                    causeMessage = causeMessage.substring(0, MAX_MESSAGE_LENGTH);
                }

            } else {
                // Marks a missing cause; a cause that has no message shows as "null" instead.
                causeMessage = "@null";
            }

            // E.g. "java.io.IOException: disk full Caused by: @null".
            return exceptionClassName + ": " + message + " Caused by: " + causeMessage;
        }

        // A null throwable gives an empty string.
        return "";
    }
}
