/*
 * A Function0 that builds one DAO implementation on each invoke, over the AppDatabase_Impl it was
 * given, with the index fixed at construction choosing which of five implementations it returns.
 */
package com.elvoza.puddingvoice.db;

import kotlin.jvm.functions.Function0;

import app.db.impl.DictationStatsDaoImpl;
import app.db.impl.DictionaryWordDao_Impl;
import app.db.impl.HistoryDao_Impl;
import app.db.impl.OperationFlowDaoImpl;
import app.db.impl.UserDao_Impl;

public final class DaoFactory implements Function0<Object> {
    /**
     * Final, so a given factory always produces the same DAO type.
     */
    public final int index;
    public final AppDatabase_Impl database;

    public DaoFactory(AppDatabase_Impl database, int index) {
        this.index = index;
        this.database = database;
    }

    // Creates the DAO implementation selected by index.
    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                return new HistoryDao_Impl(database);
            case 1:
                return new DictionaryWordDao_Impl(database);
            case 2:
                return new DictationStatsDaoImpl(database);
            case 3:
                return new UserDao_Impl(database);
            // Any index outside 0 to 3, negative values included, yields the operation-flow DAO.
            default:
                return new OperationFlowDaoImpl(database);
        }
    }
}
