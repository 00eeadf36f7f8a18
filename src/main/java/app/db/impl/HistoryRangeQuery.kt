/*
 * Loads history entries whose created_at falls in a half-open window, newest first, as a
 * connection callback that returns a list. Column positions are resolved once by name. Each
 * stepped row is then mapped into a HistoryEntryEntity the same way HistoryIdAction maps its
 * single row.
 */
package app.db.impl

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity

class HistoryRangeQuery(
    val start: Long,
    val end: Long
) : (SQLiteConnection) -> List<HistoryEntryEntity> {
    override fun invoke(connection: SQLiteConnection): List<HistoryEntryEntity> {
        // With start 100 and end 200, rows at 100 and 199 are returned in the order 199, 100, and
        // a row at 200 is left out. A start at or above end yields nothing.
        val statement = connection.prepare("SELECT * FROM history_entry WHERE created_at >= ? AND created_at < ? ORDER BY created_at DESC")
        try {
            statement.bindLong(1, start)
            statement.bindLong(2, end)
            // Resolving by name keeps the mapping right whatever order SELECT * returns the
            // columns in. A missing column throws before stepping.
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
            // When no rows match, the list stays empty rather than null.
            return ArrayList<HistoryEntryEntity>().apply {
                while (statement.step()) {
                    add(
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
                    )
                }
            }
        } finally {
            // Closes the statement once the list is built, or on any throw.
            statement.close()
        }
    }
}
