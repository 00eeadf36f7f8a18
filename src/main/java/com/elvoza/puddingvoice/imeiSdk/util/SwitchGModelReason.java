/*
 * Switch reasons: none, entering a game-like or normal edit text, and high or normal memory
 * pressure.
 */
package com.elvoza.puddingvoice.imeiSdk.util;

public enum SwitchGModelReason {
    NONE,
    ENTER_GAME_LIKE_EDITTEXT,
    ENTER_NORMAL_EDITTEXT,
    HIGH_MEM_PRESSURE,
    NORMAL_MEM_PRESSURE
}
