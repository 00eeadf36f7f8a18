/*
 * Runs one insert on the supplied connection through a generated insert adapter, choosing the DAO
 * and entity types by kind.
 */
package app.db.impl

import androidx.sqlite.SQLiteConnection
import com.elvoza.puddingvoice.db.entity.DictationStatsEntity
import com.elvoza.puddingvoice.db.entity.UserEntity

public class EntityInsertAction(
    @JvmField public val dao: Any,
    @JvmField public val kind: Int,
    @JvmField public val entity: Any,
) : (SQLiteConnection) -> Any {
    public override operator fun invoke(_connection: SQLiteConnection): Any {
        // Kind 0 takes the dictation-stats pair and any other value takes the user pair, so a dao
        // or entity of the wrong type throws ClassCastException.
        when (this.kind) {
            0 -> (this.dao as DictationStatsDaoImpl).__insertAdapterOfDictationStatsEntity.insert(_connection,
                    this.entity as DictationStatsEntity)
            else -> (this.dao as UserDao_Impl).entityInsertionAdapter.insert(_connection,
                    this.entity as UserEntity)
        }
        return Unit
    }
}
