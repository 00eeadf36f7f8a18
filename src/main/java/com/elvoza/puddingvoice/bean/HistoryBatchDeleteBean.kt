/*
 * Wraps one count named deleted, which stays 0 when not supplied.
 */
package com.elvoza.puddingvoice.bean

data class HistoryBatchDeleteBean(
    val deleted: Int = 0,
)
