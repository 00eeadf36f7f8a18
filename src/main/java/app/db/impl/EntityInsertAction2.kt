package app.db.impl

import callbacks.ActionCallback
import com.elvoza.puddingvoice.db.entity.DictionaryWordEntity
import database.DbConnection

/**
 * Runs inside a database transaction: kind 0 deletes the word, any other kind inserts it and
 * returns the new row id.
 */
class EntityInsertAction2(
    val dao: DictionaryWordDao_Impl,
    val value: DictionaryWordEntity,
    val kind: Int
) : ActionCallback {
    override fun invoke(arg: Any?): Any? {
        val connection = arg as DbConnection
        return when (this.kind) {
            0 -> {
                // Returns Unit so both branches give the caller a value.
                dao.__deletionAdapterOfDictionaryWordEntity.handle(connection, value)
                Unit
            }
            else -> dao.__insertionAdapterOfDictionaryWordEntity.insertAndReturnId(connection, value)
        }
    }
}
