/*
 * Wraps one count named added, which stays 0 when not supplied.
 */
package com.elvoza.puddingvoice.bean

data class HistoryBatchAddBean(
    val added: Int = 0,
)
