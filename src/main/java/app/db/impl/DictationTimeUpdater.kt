package app.db.impl

import androidx.sqlite.SQLiteConnection

/**
 * Adds dictationTime and savedTime to the stored totals rather than overwriting them; if no row has
 * this uid the update silently changes nothing.
 */
public class DictationTimeUpdater(
    @JvmField public val dictationTime: Long,
    @JvmField public val savedTime: Long,
    @JvmField public val uid: String,
) : (SQLiteConnection) -> Any {
    public override operator fun invoke(_connection: SQLiteConnection): Any {
        val _stmt = _connection.prepare("UPDATE dictation_stats SET total_dictation_time = total_dictation_time + ?, saved_time = saved_time + ? WHERE uid = ?")
        try {
            var _argIndex = 1
            // Binding order must follow the placeholders: added time, saved time, then uid in the
            // WHERE clause.
            _stmt.bindLong(_argIndex, dictationTime)
            _argIndex = 2
            _stmt.bindLong(_argIndex, savedTime)
            _argIndex = 3
            _stmt.bindText(_argIndex, uid)
            _stmt.step()
        } finally {
            _stmt.close()
        }
        return Unit
    }
}
