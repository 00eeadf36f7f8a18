/*
 * Four logging levels, from NONE through REQUEST and RESPONSE to ALL.
 */
package com.elvoza.puddingvoice.network;

public enum LogInterceptor$Level {
    NONE,
    REQUEST,
    RESPONSE,
    ALL
}
