/*
 * Maps one input to one result according to an integer kind fixed at construction, and a single
 * String field supplies the only parameter. Kind 0 rewrites a text line. Every other kind casts
 * its argument to a SQLiteConnection and prepares one SQL statement against history_entry,
 * dictation_stats, dictionary_word or operation_flow, binding the string to its single
 * placeholder. That branch then either maps rows to entity objects, returns a count, or runs a
 * delete and returns Unit, and it closes its statement in a finally block before it ends. The
 * string means a user id, server id, row id or word depending on the kind, so a caller must pair
 * each kind with the matching value.
 */
package app.db.impl

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import callback.ActionCallback
import com.elvoza.puddingvoice.db.entity.DictationStatsEntity
import com.elvoza.puddingvoice.db.entity.DictionaryWordEntity
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity

// Several single-argument actions merged into one class and selected by [kind]:
// a line mapper that prepends [uid] as text, and Room DAO statements bound to [uid].

class RoomDaoAction(
    @JvmField val uid: String,
    @JvmField val kind: Int,
) : ActionCallback {
    /**
     * The cast on each branch fixes the argument type: kind 0 needs a String, every other kind
     * needs a SQLiteConnection, and a mismatch throws ClassCastException.
     */
    override fun invoke(o: Any?): Any? = when (kind) {
        // blank lines are padded up to the prefix, other lines get the prefix in front
        0 -> {
            // A null or non-String argument throws at this cast before any other work.
            val line = o as String
            if (line.isBlank()) {
                // With uid "ab:", a blank line of two spaces is shorter and becomes "ab:", while a
                // blank line of four spaces is returned unchanged.
                if (line.length < uid.length) uid else line
            } else {
                // No separator is added: uid "ab:" and line "x1" give "ab:x1".
                uid + line
            }
        }
        // history DAO
        8 -> {
            // From here on every branch needs a SQLiteConnection, and its statement is used only
            // inside this call.
            val c = o as SQLiteConnection
            // Only rows with sync_status 1 are returned, oldest first, so callers see them in
            // creation order.
            val st = c.prepare("SELECT * FROM history_entry WHERE uid = ? AND sync_status = 1 ORDER BY created_at ASC")
            // The try starts right after prepare, so a prepare that throws leaves nothing to
            // close.
            try {
                // SQLite parameter indexes start at 1, so index 1 fills the single ? placeholder.
                st.bindText(1, uid)
                // Column indexes are resolved once before stepping, so the loop reads by index
                // instead of looking up names per row.
                val i_id = getColumnIndexOrThrow(st, "id")
                val i_time = getColumnIndexOrThrow(st, "time")
                val i_content = getColumnIndexOrThrow(st, "content")
                val i_is_silent = getColumnIndexOrThrow(st, "is_silent")
                val i_created_at = getColumnIndexOrThrow(st, "created_at")
                val i_uid = getColumnIndexOrThrow(st, "uid")
                val i_sync_status = getColumnIndexOrThrow(st, "sync_status")
                val i_sync_time = getColumnIndexOrThrow(st, "sync_time")
                val i_duration_ms = getColumnIndexOrThrow(st, "duration_ms")
                val i_server_id = getColumnIndexOrThrow(st, "server_id")
                val result = ArrayList<HistoryEntryEntity>()
                // step returns false once the rows run out, so a user with no matching rows gets
                // an empty list, never null.
                while (st.step()) {
                    // is_silent becomes true for any non-zero value, and server_id is the only
                    // column checked for NULL before reading, so it alone maps to a nullable
                    // field.
                    result.add(HistoryEntryEntity(
                        id = st.getLong(i_id),
                        time = st.getText(i_time),
                        content = st.getText(i_content),
                        isSilent = st.getLong(i_is_silent).toInt() != 0,
                        createdAt = st.getLong(i_created_at),
                        uid = st.getText(i_uid),
                        syncStatus = st.getLong(i_sync_status).toInt(),
                        syncTime = st.getLong(i_sync_time),
                        durationMs = st.getLong(i_duration_ms),
                        serverId = if (st.isNull(i_server_id)) null else st.getText(i_server_id),
                    ))
                }
                // The list is the value of the try expression and is returned after the finally
                // block has closed the statement.
                result
            } finally {
                // Closing in finally releases the prepared statement even when a column lookup or
                // read throws.
                st.close()
            }
        }
        // Yields one entity, or null when no row carries that server_id; LIMIT 1 drops any further
        // matches.
        7 -> {
            val c = o as SQLiteConnection
            val st = c.prepare("SELECT * FROM history_entry WHERE server_id = ? LIMIT 1")
            try {
                // Here uid carries a server_id, so this finds the local row matching a server-side
                // entry.
                st.bindText(1, uid)
                // Columns are looked up before stepping, so a missing column throws even when no
                // row matches.
                val i_id = getColumnIndexOrThrow(st, "id")
                val i_time = getColumnIndexOrThrow(st, "time")
                val i_content = getColumnIndexOrThrow(st, "content")
                val i_is_silent = getColumnIndexOrThrow(st, "is_silent")
                val i_created_at = getColumnIndexOrThrow(st, "created_at")
                val i_uid = getColumnIndexOrThrow(st, "uid")
                val i_sync_status = getColumnIndexOrThrow(st, "sync_status")
                val i_sync_time = getColumnIndexOrThrow(st, "sync_time")
                val i_duration_ms = getColumnIndexOrThrow(st, "duration_ms")
                val i_server_id = getColumnIndexOrThrow(st, "server_id")
                // One step is enough because the query returns at most one row.
                if (st.step()) {
                    HistoryEntryEntity(
                        id = st.getLong(i_id),
                        time = st.getText(i_time),
                        content = st.getText(i_content),
                        isSilent = st.getLong(i_is_silent).toInt() != 0,
                        createdAt = st.getLong(i_created_at),
                        uid = st.getText(i_uid),
                        syncStatus = st.getLong(i_sync_status).toInt(),
                        syncTime = st.getLong(i_sync_time),
                        durationMs = st.getLong(i_duration_ms),
                        serverId = if (st.isNull(i_server_id)) null else st.getText(i_server_id),
                    )
                } else null
            } finally {
                st.close()
            }
        }
        10 -> {
            val c = o as SQLiteConnection
            // Newest first; unlike kind 8 this returns every row for the user whatever its
            // sync_status.
            val st = c.prepare("SELECT * FROM history_entry WHERE uid = ? ORDER BY created_at DESC")
            try {
                st.bindText(1, uid)
                val i_id = getColumnIndexOrThrow(st, "id")
                val i_time = getColumnIndexOrThrow(st, "time")
                val i_content = getColumnIndexOrThrow(st, "content")
                val i_is_silent = getColumnIndexOrThrow(st, "is_silent")
                val i_created_at = getColumnIndexOrThrow(st, "created_at")
                val i_uid = getColumnIndexOrThrow(st, "uid")
                val i_sync_status = getColumnIndexOrThrow(st, "sync_status")
                val i_sync_time = getColumnIndexOrThrow(st, "sync_time")
                val i_duration_ms = getColumnIndexOrThrow(st, "duration_ms")
                val i_server_id = getColumnIndexOrThrow(st, "server_id")
                val result = ArrayList<HistoryEntryEntity>()
                // Rows arrive newest first, so index 0 of the list holds the largest created_at.
                while (st.step()) {
                    result.add(HistoryEntryEntity(
                        id = st.getLong(i_id),
                        time = st.getText(i_time),
                        content = st.getText(i_content),
                        isSilent = st.getLong(i_is_silent).toInt() != 0,
                        createdAt = st.getLong(i_created_at),
                        uid = st.getText(i_uid),
                        syncStatus = st.getLong(i_sync_status).toInt(),
                        syncTime = st.getLong(i_sync_time),
                        durationMs = st.getLong(i_duration_ms),
                        serverId = if (st.isNull(i_server_id)) null else st.getText(i_server_id),
                    ))
                }
                result
            } finally {
                st.close()
            }
        }
        9 -> {
            val c = o as SQLiteConnection
            // Removes every history row of this user in one statement, whatever its sync_status or
            // server_id, so a later kind 10 read returns an empty list.
            val st = c.prepare("DELETE FROM history_entry WHERE uid = ?")
            try {
                st.bindText(1, uid)
                // A DELETE produces no rows, so the result of step is ignored and Unit is
                // returned.
                st.step()
            } finally {
                st.close()
            }
            // Unit is produced after the try, so the branch yields it only when step and close
            // both complete without throwing.
            Unit
        }
        11 -> {
            val c = o as SQLiteConnection
            // Here uid carries a server_id, as in kind 7, so this removes that entry's local row.
            val st = c.prepare("DELETE FROM history_entry WHERE server_id = ?")
            try {
                // Only rows whose server_id equals the string are removed; rows with a NULL
                // server_id never match an equality test in SQL.
                st.bindText(1, uid)
                st.step()
            } finally {
                st.close()
            }
            Unit
        }
        14 -> {
            val c = o as SQLiteConnection
            // Counts every history row of the user, whatever its sync_status.
            val st = c.prepare("SELECT COUNT(*) FROM history_entry WHERE uid = ?")
            try {
                st.bindText(1, uid)
                // COUNT(*) returns one row even for a user with no entries, giving 0; the Long
                // count is narrowed with toInt, which would wrap for counts above Int.MAX_VALUE.
                if (st.step()) st.getLong(0).toInt() else 0
            } finally {
                st.close()
            }
        }
        // dictation_stats DAO
        1 -> {
            val c = o as SQLiteConnection
            // If several rows share a uid, only the first one returned is mapped.
            val st = c.prepare("SELECT * FROM dictation_stats WHERE uid = ? LIMIT 1")
            try {
                st.bindText(1, uid)
                val i_uid = getColumnIndexOrThrow(st, "uid")
                val i_total_dictation_time = getColumnIndexOrThrow(st, "total_dictation_time")
                val i_total_word_count = getColumnIndexOrThrow(st, "total_word_count")
                val i_avg_dictation_time = getColumnIndexOrThrow(st, "avg_dictation_time")
                val i_saved_time = getColumnIndexOrThrow(st, "saved_time")
                val i_update_time = getColumnIndexOrThrow(st, "update_time")
                if (st.step()) {
                    // total_word_count is narrowed to Int, while the other numeric columns stay
                    // Long.
                    DictationStatsEntity(
                        uid = st.getText(i_uid),
                        totalDictationTime = st.getLong(i_total_dictation_time),
                        totalWordCount = st.getLong(i_total_word_count).toInt(),
                        avgDictationTime = st.getLong(i_avg_dictation_time),
                        savedTime = st.getLong(i_saved_time),
                        updateTime = st.getLong(i_update_time),
                    )
                } else null
            } finally {
                st.close()
            }
        }
        2 -> {
            val c = o as SQLiteConnection
            // Same query and mapping as kind 1; at most one stats row per uid is read, null when
            // none exists.
            val st = c.prepare("SELECT * FROM dictation_stats WHERE uid = ? LIMIT 1")
            try {
                st.bindText(1, uid)
                val i_uid = getColumnIndexOrThrow(st, "uid")
                val i_total_dictation_time = getColumnIndexOrThrow(st, "total_dictation_time")
                val i_total_word_count = getColumnIndexOrThrow(st, "total_word_count")
                val i_avg_dictation_time = getColumnIndexOrThrow(st, "avg_dictation_time")
                val i_saved_time = getColumnIndexOrThrow(st, "saved_time")
                val i_update_time = getColumnIndexOrThrow(st, "update_time")
                if (st.step()) {
                    DictationStatsEntity(
                        uid = st.getText(i_uid),
                        totalDictationTime = st.getLong(i_total_dictation_time),
                        totalWordCount = st.getLong(i_total_word_count).toInt(),
                        avgDictationTime = st.getLong(i_avg_dictation_time),
                        savedTime = st.getLong(i_saved_time),
                        updateTime = st.getLong(i_update_time),
                    )
                } else null
            } finally {
                st.close()
            }
        }
        3 -> {
            val c = o as SQLiteConnection
            // Removes the user's stats row, after which kinds 1 and 2 return null for this uid.
            val st = c.prepare("DELETE FROM dictation_stats WHERE uid = ?")
            try {
                st.bindText(1, uid)
                st.step()
            } finally {
                st.close()
            }
            Unit
        }
        // dictionary_word DAO
        4 -> {
            val c = o as SQLiteConnection
            // Words come back newest first by timestamp; an empty list means the user has none.
            val st = c.prepare("SELECT * FROM dictionary_word WHERE uid = ? ORDER BY timestamp DESC")
            try {
                st.bindText(1, uid)
                // id is read as text here, whereas history_entry ids are read with getLong.
                val i_id = getColumnIndexOrThrow(st, "id")
                val i_word = getColumnIndexOrThrow(st, "word")
                val i_timestamp = getColumnIndexOrThrow(st, "timestamp")
                val i_add_type = getColumnIndexOrThrow(st, "add_type")
                val i_is_learned = getColumnIndexOrThrow(st, "is_learned")
                val i_uid = getColumnIndexOrThrow(st, "uid")
                val i_sync_status = getColumnIndexOrThrow(st, "sync_status")
                val i_sync_time = getColumnIndexOrThrow(st, "sync_time")
                val result = ArrayList<DictionaryWordEntity>()
                // Rows with an equal timestamp have no tie-break, so their relative order is left
                // to SQLite.
                while (st.step()) {
                    // add_type stays text and is_learned becomes true for any non-zero value.
                    result.add(DictionaryWordEntity(
                        id = st.getText(i_id),
                        word = st.getText(i_word),
                        timestamp = st.getLong(i_timestamp),
                        addType = st.getText(i_add_type),
                        isLearned = st.getLong(i_is_learned).toInt() != 0,
                        uid = st.getText(i_uid),
                        syncStatus = st.getLong(i_sync_status).toInt(),
                        syncTime = st.getLong(i_sync_time),
                    ))
                }
                result
            } finally {
                st.close()
            }
        }
        6 -> {
            val c = o as SQLiteConnection
            // Matches on uid, so it clears all of a user's words, unlike kind 5 (by id) and kind
            // 13 (by word).
            val st = c.prepare("DELETE FROM dictionary_word WHERE uid = ?")
            try {
                st.bindText(1, uid)
                st.step()
            } finally {
                st.close()
            }
            Unit
        }
        5 -> {
            val c = o as SQLiteConnection
            val st = c.prepare("DELETE FROM dictionary_word WHERE id = ?")
            try {
                st.bindText(1, uid)
                // Here uid carries a dictionary_word id, not a user id, so this removes a single
                // word row.
                st.step()
            } finally {
                st.close()
            }
            Unit
        }
        13 -> {
            val c = o as SQLiteConnection
            // Here uid carries the word itself, so every row holding that word is removed.
            val st = c.prepare("DELETE FROM dictionary_word WHERE word = ?")
            try {
                st.bindText(1, uid)
                // The statement has no uid condition, so rows holding this word are deleted for
                // every user.
                st.step()
            } finally {
                st.close()
            }
            Unit
        }
        // operation_flow DAO
        else -> {
            // The cast runs first, so an unknown kind with a String argument throws before any SQL
            // is prepared.
            val c = o as SQLiteConnection
            // kind 12 and values outside 0 to 14 also fall through to this delete.
            val st = c.prepare("DELETE FROM operation_flow WHERE uid = ?")
            try {
                st.bindText(1, uid)
                st.step()
            } finally {
                st.close()
            }
            Unit
        }
    }
}
