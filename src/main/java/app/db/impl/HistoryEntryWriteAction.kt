package app.db.impl

import androidx.sqlite.SQLiteConnection
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity

// Mode 1 hands the entity to the delete-or-update adapter; other modes insert it and return the row id.
class HistoryEntryWriteAction(
    val dao: HistoryDao_Impl,
    val entity: HistoryEntryEntity,
    val mode: Int
) : (SQLiteConnection) -> Any? {
    override fun invoke(connection: SQLiteConnection): Any? {
        // Mode 0 and any unknown mode both insert and return the row id. Only mode 1 returns Unit,
        // so a caller that casts the result to Long must not pass 1.
        return when (mode) {
            0 -> dao.entityInsertionAdapter.insertAndReturnId(connection, entity)
            1 -> {
                dao.entityDeletionAdapter.handle(connection, entity)
                Unit
            }
            else -> dao.entityInsertionAdapter.insertAndReturnId(connection, entity)
        }
    }
}
