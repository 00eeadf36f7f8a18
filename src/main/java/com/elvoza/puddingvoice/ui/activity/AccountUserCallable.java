/*
 * Returns the stored user row from the app database's user DAO when called. The activity only
 * serves as the Context for opening the database.
 */
package com.elvoza.puddingvoice.ui.activity;

import com.elvoza.puddingvoice.db.AppDatabase;

import java.util.concurrent.Callable;

public final class AccountUserCallable implements Callable {
    public final AccountSettingsActivity activity;

    public AccountUserCallable(AccountSettingsActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final Object call() {
        return AppDatabase.dbLock.getDatabase(this.activity).getUserDao().getUser();
    }
}
