/*
 * Declares five named constants and nothing else: no fields, methods or behaviour.
 */
package com.elvoza.puddingvoice.constant;

public enum MemberConfig$UpgradeScene {
        ASR_LIMIT,
        SCENE_LOCKED,
        DICTIONARY_FULL,
        HISTORY_EXPIRED,
        DURATION_LIMIT
    }
