/*
 * Adds a word count to a uid's stored total while overwriting its update time, in one UPDATE
 * statement on the given connection. A uid with no row changes nothing and raises no error.
 */
package app.db.impl

import androidx.sqlite.SQLiteConnection

public class WordCountUpdater(
    @JvmField public val wordCount: Int,
    @JvmField public val uid: String,
    @JvmField public val updateTime: Long,
) : (SQLiteConnection) -> Any {
    public override operator fun invoke(_connection: SQLiteConnection): Any {
        val _stmt = _connection.prepare("UPDATE dictation_stats SET total_word_count = total_word_count + ?, update_time = ? WHERE uid = ?")
        try {
            var _argIndex = 1
            // The binding order follows the placeholders: the increment, then the new timestamp,
            // then the uid for the WHERE clause.
            _stmt.bindLong(_argIndex, wordCount.toLong())
            _argIndex = 2
            _stmt.bindLong(_argIndex, updateTime)
            _argIndex = 3
            _stmt.bindText(_argIndex, uid)
            _stmt.step()
        } finally {
            // Closing in finally releases the statement even when binding or stepping throws.
            _stmt.close()
        }
        return Unit
    }
}
