/*
 * Runs one dictionary-word write on a raw SQLite connection, using either the DAO's deletion
 * adapter or its insertion adapter depending on kind.
 */
package app.db.impl

import callback.ActionCallback
import com.elvoza.puddingvoice.db.entity.DictionaryWordEntity
import androidx.sqlite.SQLiteConnection

class EntityInsertAction2(
    val dao: DictionaryWordDao_Impl,
    val value: DictionaryWordEntity,
    val kind: Int
) : ActionCallback {
    override fun invoke(arg: Any?): Any? {
        val connection = arg as SQLiteConnection
        // Kind 0 deletes and yields Unit; any other kind inserts and yields the row id.
        return when (this.kind) {
            0 -> {
                dao.entityDeletionAdapter.handle(connection, value)
                Unit
            }
            else -> dao.entityInsertionAdapter.insertAndReturnId(connection, value)
        }
    }
}
