/*
 * A dictionary word with its creation timestamp, how it was added, and a mutable learned flag.
 */
package com.elvoza.puddingvoice.bean

data class DictionaryWord(
    val id: String,
    val word: String,
    val timestamp: Long,
    val addType: AddType,
    var isLearned: Boolean = false  // 标记为"已理解"
) {
    enum class AddType {
        AUTO,   // 自动添加
        MANUAL  // 手动添加
    }
}
