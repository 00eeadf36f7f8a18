/*
 * Gson maps the snake_case JSON keys onto camelCase fields, and every field defaults to zero or
 * empty.
 */
package com.elvoza.puddingvoice.bean

import com.google.gson.annotations.SerializedName

data class HistoryItemBean(
    val id: Int = 0,
    @SerializedName("raw_text") val rawText: String = "",
    @SerializedName("duration_ms") val durationMs: Int = 0,
    @SerializedName("created_at") val createdAt: Long = 0,
)
