/*
 * Room database declaring five DAO accessors, a volatile shared instance, a provider object
 * dbLock, and eleven migrations that step the schema one version at a time from 1 to 12.
 * currentUser fetches the database through dbLock, reads the single user entity from the user DAO
 * and converts it to a User bean. The migration array and the DAO accessors are the parts a schema
 * change has to keep in step.
 */
package com.elvoza.puddingvoice.db;

import android.content.Context;

import androidx.room.RoomDatabase;

import com.elvoza.puddingvoice.bean.User;

import com.elvoza.puddingvoice.db.dao.DictationStatsDao;
import com.elvoza.puddingvoice.db.dao.DictionaryWordDao;
import com.elvoza.puddingvoice.db.dao.HistoryDao;
import com.elvoza.puddingvoice.db.dao.OperationFlowDao;
import com.elvoza.puddingvoice.db.dao.UserDao;
import com.elvoza.puddingvoice.db.entity.UserEntity;

import androidx.room.migration.Migration;

import app.platform.AppDatabaseProvider;

        public abstract class AppDatabase extends RoomDatabase {
             /**
              * Volatile so a thread that sees a non-null value also sees the fully built database
              * behind it.
              */
             public static volatile AppDatabase instance;
            public static final AppDatabaseProvider dbLock = new AppDatabaseProvider(8 + 8 - 1);
              /**
               * Each entry moves from version n to n+1, so the chain must stay unbroken from 1 to
               * 12; Room cannot open an older install whose version has no path to the current
               * one.
               */
              public static final Migration[] migrations = {
                    new VersionMigration(1, 2, 2),
                new VersionMigration(2, 3, 3),
                new VersionMigration(3, 4, 4),
                new VersionMigration(4, 5, 5),
                new VersionMigration(5, 6, 6),
                new VersionMigration(6, 7, 7),
                new VersionMigration(7, 8, 8),
                new VersionMigration(8, 9, 9),
                new VersionMigration(9, 10, 10),
                new VersionMigration(10, 11, 0),
                    new VersionMigration(11, 12, 1)
        };
            public abstract HistoryDao getHistoryDao();
            public abstract DictionaryWordDao getDictionaryWordDao();
            public abstract UserDao getUserDao();
            public abstract DictationStatsDao getDictationStatsDao();
            public abstract OperationFlowDao getOperationFlowDao();

            /**
             * The signed-in user as the server last sent it, cached in the user table; null when
             * nobody is signed in.
             */
            public static User currentUser(Context context) {
                // Goes through dbLock rather than the instance field; a null row from getUser
                // means no user is stored, and null is returned without conversion.
                UserEntity entity = dbLock.getDatabase(context).getUserDao().getUser();
                return entity == null ? null : entity.toBean();
            }
      }
