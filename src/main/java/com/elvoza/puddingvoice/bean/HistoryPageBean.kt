/*
 * One page of history items with the total count, page number and page size.
 */
package com.elvoza.puddingvoice.bean

data class HistoryPageBean(
    val total: Int = 0,
    val page: Int = 0,
    val size: Int = 0,
    val items: List<HistoryItemBean> = emptyList(),
)
