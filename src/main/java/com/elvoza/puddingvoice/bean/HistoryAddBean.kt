/*
 * Wraps one integer id, which stays 0 when not supplied.
 */
package com.elvoza.puddingvoice.bean

data class HistoryAddBean(
    val id: Int = 0,
)
