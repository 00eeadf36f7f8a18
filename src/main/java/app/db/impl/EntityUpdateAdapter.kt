/*
 * Binds dictionary-word or history-entry entities to UPDATE OR ABORT statements that rewrite every
 * column of the row matched by id. Room's EntityDeleteOrUpdateAdapter runs createQuery and bind
 * for each entity, so bind must fill the parameters in the query's order.
 */
package app.db.impl

import com.elvoza.puddingvoice.db.entity.DictionaryWordEntity
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class EntityUpdateAdapter(val kind: Int) : EntityDeleteOrUpdateAdapter<Any?>() {

    /**
     * Kind 0 expects DictionaryWordEntity and any other kind expects HistoryEntryEntity; a
     * mismatched value fails the cast.
     */
    override fun bind(statement: SQLiteStatement, value: Any?) {
        when (this.kind) {
            0 -> {
                val entity = value as DictionaryWordEntity
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.word)
                statement.bindLong(3, entity.timestamp)
                statement.bindText(4, entity.addType)
                statement.bindLong(5, if (entity.isLearned) 1L else 0L)
                statement.bindText(6, entity.uid)
                statement.bindLong(7, entity.syncStatus.toLong())
                statement.bindLong(8, entity.syncTime)
                // The ninth parameter repeats id for the WHERE clause, so the matched row keeps
                // the same key while its other columns are rewritten.
                statement.bindText(9, entity.id)
            }
            else -> {
                val entity = value as HistoryEntryEntity
                statement.bindLong(1, entity.id)
                statement.bindText(2, entity.time)
                statement.bindText(3, entity.content)
                statement.bindLong(4, if (entity.isSilent) 1L else 0L)
                statement.bindLong(5, entity.createdAt)
                statement.bindText(6, entity.uid)
                statement.bindLong(7, entity.syncStatus.toLong())
                statement.bindLong(8, entity.syncTime)
                statement.bindLong(9, entity.durationMs)
                if (entity.serverId == null) statement.bindNull(10) else statement.bindText(10, entity.serverId)
                // Parameter 11 is the WHERE id. Unlike the insert, an id of 0 is not turned into
                // NULL here, so it matches only a row whose id is 0.
                statement.bindLong(11, entity.id)
            }
        }
    }

    /**
     * OR ABORT undoes only this statement on a constraint violation and raises an error, leaving
     * earlier changes in the same transaction in place.
     */
    override fun createQuery(): String = when (kind) {
        0 -> "UPDATE OR ABORT `dictionary_word` SET `id` = ?,`word` = ?,`timestamp` = ?,`add_type` = ?,`is_learned` = ?,`uid` = ?,`sync_status` = ?,`sync_time` = ? WHERE `id` = ?"
        else -> "UPDATE OR ABORT `history_entry` SET `id` = ?,`time` = ?,`content` = ?,`is_silent` = ?,`created_at` = ?,`uid` = ?,`sync_status` = ?,`sync_time` = ?,`duration_ms` = ?,`server_id` = ? WHERE `id` = ?"
    }
}
