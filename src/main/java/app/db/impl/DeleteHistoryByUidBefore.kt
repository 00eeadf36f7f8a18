/*
 * Deletes one user's history rows created strictly before a cutoff, run as a connection callback.
 */
package app.db.impl

import androidx.sqlite.SQLiteConnection

class DeleteHistoryByUidBefore(
    val uid: String,
    val createdBefore: Long
) : (SQLiteConnection) -> Unit {
    override fun invoke(connection: SQLiteConnection) {
        val statement = connection.prepare("DELETE FROM history_entry WHERE uid = ? AND created_at < ?")
        try {
            statement.bindText(1, uid)
            statement.bindLong(2, createdBefore)
            // One step runs the whole DELETE, since it yields no rows.
            statement.step()
            return
        } finally {
            statement.close()
        }
    }
}
