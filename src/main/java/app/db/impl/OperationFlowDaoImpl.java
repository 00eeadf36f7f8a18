/*
 * Stores an operation string in the Room database by wrapping it in a RoomDaoAction and running
 * that action synchronously.
 */
package app.db.impl;

import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;

import com.elvoza.puddingvoice.db.dao.OperationFlowDao;

public final class OperationFlowDaoImpl implements OperationFlowDao {
    public final RoomDatabase __db;

    public OperationFlowDaoImpl(RoomDatabase __db) {
        this.__db = __db;
    }

    @Override
    public final void insertOperation(String operation) {
        RoomDaoAction block = new RoomDaoAction(operation, 12);
        // Runs the action on a writable connection inside a transaction and blocks the caller
        // until it finishes.
        DBUtil.performBlocking(__db, false, true, block);
    }
}
