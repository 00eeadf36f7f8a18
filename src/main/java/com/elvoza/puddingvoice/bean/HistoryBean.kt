/*
 * Sealed set of three list row kinds: group headers, text entries carrying an id and time, and one
 * shared settings card object.
 */
package com.elvoza.puddingvoice.bean

sealed class HistoryBean {

    /** 分组标题 */
    data class GroupHeader(
        val title: String,
    ) : HistoryBean()

    /** 普通历史记录条目 */
    data class Entry(
        val id: Long,              // 条目 ID
        val time: String,          // 时间
        val content: String,       // 识别文本
        val isSilent: Boolean = false,
    ) : HistoryBean()

    /** 设置卡片 */
    object SettingsCard : HistoryBean()
}
