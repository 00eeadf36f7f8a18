package com.elvoza.puddingvoice.bean

/** 热词 */
data class HotwordBean(
    val id: Int = 0,
    val word: String = "",
)
