/*
 * Implements the user DAO with blocking Room calls only, so each method holds the calling thread.
 * Reads run read-only without a transaction, and writes run in one.
 */
package app.db.impl

import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import app.network.CallbackDispatcher
import com.elvoza.puddingvoice.db.dao.UserDao
import com.elvoza.puddingvoice.db.entity.UserEntity

class UserDao_Impl(
    val db: RoomDatabase
) : UserDao {
    /**
     * Only an insert adapter is held, so this DAO has no update or delete-by-entity path.
     */
    val entityInsertionAdapter = EntityInsertAdapter(3)

    override fun insertUser(user: UserEntity) {
        performBlocking(db, false, true, EntityInsertAction(this, 1, user))
    }

    /**
     * Null when no user is stored.
     */
    override fun getUser(): UserEntity? {
        return performBlocking(db, true, false, CallbackDispatcher(22)) as UserEntity?
    }

    override fun clearUser() {
        performBlocking(db, false, true, CallbackDispatcher(23))
    }
}
