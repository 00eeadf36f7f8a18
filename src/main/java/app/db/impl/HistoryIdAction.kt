/*
 * A connection callback that runs one of three fixed statements on history_entry with the single
 * long value. It returns either the row it read or Unit. Each branch prepares its own statement
 * and closes it in a finally block, so a throw while binding or stepping still releases it.
 */
package app.db.impl

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity

// Mode 0 deletes entries created before [value], mode 1 loads the entry with id [value], other modes delete that entry.
class HistoryIdAction(
    val value: Long,
    val mode: Int
) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? {
        when (mode) {
            0 -> {
                // The comparison is strict less-than: with value 1000, a row at 999 is deleted and
                // one at 1000 stays.
                val statement = connection.prepare("DELETE FROM history_entry WHERE created_at < ?")
                try {
                    statement.bindLong(1, value)
                    statement.step()
                } finally {
                    statement.close()
                }
            }
            1 -> {
                // LIMIT 1 means one step is enough, and a missing id gives no row.
                val statement = connection.prepare("SELECT * FROM history_entry WHERE id = ? LIMIT 1")
                try {
                    statement.bindLong(1, value)
                    // Every index is looked up before stepping, so a schema missing one of these
                    // columns throws here, before any row is read.
                    val idIndex = getColumnIndexOrThrow(statement, "id")
                    val timeIndex = getColumnIndexOrThrow(statement, "time")
                    val contentIndex = getColumnIndexOrThrow(statement, "content")
                    val isSilentIndex = getColumnIndexOrThrow(statement, "is_silent")
                    val createdAtIndex = getColumnIndexOrThrow(statement, "created_at")
                    val uidIndex = getColumnIndexOrThrow(statement, "uid")
                    val syncStatusIndex = getColumnIndexOrThrow(statement, "sync_status")
                    val syncTimeIndex = getColumnIndexOrThrow(statement, "sync_time")
                    val durationMsIndex = getColumnIndexOrThrow(statement, "duration_ms")
                    val serverIdIndex = getColumnIndexOrThrow(statement, "server_id")
                    // is_silent is read as a number where 0 gives false and any other value gives
                    // true; sync_status is narrowed to Int.
                    return if (statement.step()) {
                        // server_id is the only column checked for SQL NULL; the other text
                        // columns are read directly.
                        HistoryEntryEntity(
                            id = statement.getLong(idIndex),
                            time = statement.getText(timeIndex),
                            content = statement.getText(contentIndex),
                            isSilent = statement.getLong(isSilentIndex).toInt() != 0,
                            createdAt = statement.getLong(createdAtIndex),
                            uid = statement.getText(uidIndex),
                            syncStatus = statement.getLong(syncStatusIndex).toInt(),
                            syncTime = statement.getLong(syncTimeIndex),
                            durationMs = statement.getLong(durationMsIndex),
                            serverId = if (statement.isNull(serverIdIndex)) null else statement.getText(serverIdIndex)
                        )
                    } else {
                        // When no row matches, the caller gets null rather than an exception.
                        null
                    }
                } finally {
                    statement.close()
                }
            }
            else -> {
                val statement = connection.prepare("DELETE FROM history_entry WHERE id = ?")
                try {
                    statement.bindLong(1, value)
                    statement.step()
                } finally {
                    statement.close()
                }
            }
        }
        // Both delete branches end here and report Unit, since no result is read.
        return Unit
    }
}
