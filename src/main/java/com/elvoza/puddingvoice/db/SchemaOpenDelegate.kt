/*
 * Defines the database schema as SQL statements and checks that an opened database matches it. On
 * creation it runs createAllTables, which builds five entity tables and their indexes and stores
 * the identity hash in room_master_table. On each open, onOpen passes the connection to the owning
 * database. onValidateSchema rebuilds the expected shape of each table as TableInfo, reads the
 * actual shape from the connection, and compares the two in a fixed order. The column lists,
 * defaults and index names in createAllTables and onValidateSchema mirror each other, so a change
 * to one must be made in the other.
 */
package com.elvoza.puddingvoice.db

import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * Keeps the owning database so onOpen can reach it. The second constructor string is the same
 * literal that createAllTables writes into room_master_table, so the two must change together.
 */
class SchemaOpenDelegate(@JvmField val database: AppDatabase_Impl) :
    RoomOpenDelegate(
        12,
        "73a5d42fb9be9fadf8890fd270d302e4",
        "3fcf32ee704f719665a680c0d5875c64"
    ) {

    /**
     * Every statement uses IF NOT EXISTS, so on a database that already has some of these tables
     * only the missing ones are created. Existing tables keep their columns even if those columns
     * differ from the ones below.
     */
    override fun createAllTables(connection: SQLiteConnection) {

        // The id is generated by AUTOINCREMENT. duration_ms is the only column here with a
        // default, and it matches the "0" default expected in onValidateSchema. server_id is the
        // only nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `history_entry` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`time` TEXT NOT NULL, " +
                    "`content` TEXT NOT NULL, " +
                    "`is_silent` INTEGER NOT NULL, " +
                    "`created_at` INTEGER NOT NULL, " +
                    "`uid` TEXT NOT NULL, " +
                    "`sync_status` INTEGER NOT NULL, " +
                    "`sync_time` INTEGER NOT NULL, " +
                    "`duration_ms` INTEGER NOT NULL DEFAULT 0, " +
                    "`server_id` TEXT)"
        )
        // This index name must match the name created by VersionMigration step 0 and the Index
        // expected in onValidateSchema. Otherwise validation fails even though the columns are the
        // same.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_history_entry_uid_created_at` ON `history_entry` (`uid`, `created_at`)"
        )
        // The text id is the primary key and is never generated, so callers must supply a unique
        // id for each word.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `dictionary_word` (" +
                    "`id` TEXT NOT NULL, " +
                    "`word` TEXT NOT NULL, " +
                    "`timestamp` INTEGER NOT NULL, " +
                    "`add_type` TEXT NOT NULL, " +
                    "`is_learned` INTEGER NOT NULL, " +
                    "`uid` TEXT NOT NULL, " +
                    "`sync_status` INTEGER NOT NULL, " +
                    "`sync_time` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`id`))"
        )
        // uid is the primary key, so there is at most one stats row per uid. A second plain insert
        // for the same uid conflicts.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `dictation_stats` (" +
                    "`uid` TEXT NOT NULL, " +
                    "`total_dictation_time` INTEGER NOT NULL, " +
                    "`total_word_count` INTEGER NOT NULL, " +
                    "`avg_dictation_time` INTEGER NOT NULL, " +
                    "`saved_time` INTEGER NOT NULL, " +
                    "`update_time` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`uid`))"
        )
        // The three INTEGER columns are NOT NULL with no default, so every insert must supply
        // user_type, renewal_status and subscribe_pay_type. All other columns except uid may be
        // null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user` (" +
                    "`uid` TEXT NOT NULL, " +
                    "`avatar` TEXT, " +
                    "`nickname` TEXT, " +
                    "`phone` TEXT, " +
                    "`user_type` INTEGER NOT NULL, " +
                    "`renewal_status` INTEGER NOT NULL, " +
                    "`next_pay_time` TEXT, " +
                    "`next_pay_price` TEXT, " +
                    "`end_time` TEXT, " +
                    "`nation_code` TEXT, " +
                    "`subscribe_pay_type` INTEGER NOT NULL, " +
                    "`currency` TEXT, " +
                    "`invite_code` TEXT, " +
                    "`icode` TEXT, " +
                    "PRIMARY KEY(`uid`))"
        )
        // Nullable columns are limited to payload, server_id and error_msg. Each row must carry
        // data_type, data_id, action, direction, status, both timestamps, retry_count and uid.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `operation_flow` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`data_type` TEXT NOT NULL, " +
                    "`data_id` TEXT NOT NULL, " +
                    "`action` TEXT NOT NULL, " +
                    "`direction` TEXT NOT NULL, " +
                    "`status` INTEGER NOT NULL, " +
                    "`payload` TEXT, " +
                    "`server_id` TEXT, " +
                    "`created_at` INTEGER NOT NULL, " +
                    "`updated_at` INTEGER NOT NULL, " +
                    "`retry_count` INTEGER NOT NULL, " +
                    "`error_msg` TEXT, " +
                    "`uid` TEXT NOT NULL" +
                    ")"
        )
        // These three index names must match the ones created in VersionMigration step 7 and the
        // three Index entries in onValidateSchema.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_operation_flow_data_type_data_id` ON `operation_flow` (`data_type`, `data_id`)"
        )
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_operation_flow_status_direction` ON `operation_flow` (`status`, `direction`)"
        )
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_operation_flow_uid` ON `operation_flow` (`uid`)"
        )
        // This is the bookkeeping table that holds the identity hash. It is not dropped by
        // dropAllTables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE under a fixed id keeps a single row. Rerunning createAllTables
        // overwrites the hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '73a5d42fb9be9fadf8890fd270d302e4')")
    }

    /**
     * Drops only the five entity tables. room_master_table survives, and a later createAllTables
     * overwrites its hash row.
     */
    override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `history_entry`")
        connection.execSQL("DROP TABLE IF EXISTS `dictionary_word`")
        connection.execSQL("DROP TABLE IF EXISTS `dictation_stats`")
        connection.execSQL("DROP TABLE IF EXISTS `user`")
        connection.execSQL("DROP TABLE IF EXISTS `operation_flow`")
    }

    override fun onCreate(connection: SQLiteConnection) {
    }

    /**
     * Runs on every open, not only on first creation, and hands the live connection to the owning
     * database's initInvalidationTracker.
     */
    override fun onOpen(connection: SQLiteConnection) {
        database.initInvalidationTracker(connection)
    }

    override fun onPostMigrate(connection: SQLiteConnection) {
    }

    /**
     * Runs before any migration and calls the library helper dropFtsSyncTriggers on the same
     * connection.
     */
    override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
    }

    /**
     * Checks the five tables in order: history_entry, dictionary_word, dictation_stats, user,
     * operation_flow. It returns at the first mismatch with a message holding both the expected
     * and the found TableInfo, so a mismatch in an early table hides any problem in a later one.
     * It returns valid with a null message only when all five match.
     */
    override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Column arguments are the name, the SQL type, the not-null flag, the primary-key position
        // and the default value text. The key column has position 1 and all others have 0; for
        // example, id is (INTEGER, not null, position 1), while server_id is nullable with
        // position 0.
        val columnsHistoryEntry = mapOf(
            "id" to TableInfo.Column("id", "INTEGER", true, 1, null, 1),
            "time" to TableInfo.Column("time", "TEXT", true, 0, null, 1),
            "content" to TableInfo.Column("content", "TEXT", true, 0, null, 1),
            "is_silent" to TableInfo.Column("is_silent", "INTEGER", true, 0, null, 1),
            "created_at" to TableInfo.Column("created_at", "INTEGER", true, 0, null, 1),
            "uid" to TableInfo.Column("uid", "TEXT", true, 0, null, 1),
            "sync_status" to TableInfo.Column("sync_status", "INTEGER", true, 0, null, 1),
            "sync_time" to TableInfo.Column("sync_time", "INTEGER", true, 0, null, 1),
            "duration_ms" to TableInfo.Column("duration_ms", "INTEGER", true, 0, "0", 1),
            "server_id" to TableInfo.Column("server_id", "TEXT", false, 0, null, 1)
        )
        // The index is non-unique. The order list has one entry per indexed column, so ("uid",
        // "created_at") pairs with ("ASC", "ASC").
        val indicesHistoryEntry = mutableSetOf(
            TableInfo.Index(
                "index_history_entry_uid_created_at", false, listOf("uid", "created_at"), listOf(
                    "ASC", "ASC"
                )
            )
        )
        // The empty third set means no foreign keys are expected on this table.
        val infoHistoryEntry = TableInfo(
            "history_entry", columnsHistoryEntry, mutableSetOf(), indicesHistoryEntry
        )
        // Reads the table's actual columns, foreign keys and indexes from the open connection for
        // comparison.
        val existingHistoryEntry = TableInfo.read(connection, "history_entry")
        // On mismatch, the message names the table and its entity class, then prints the expected
        // and found descriptions on separate lines.
        if (!infoHistoryEntry.equals(existingHistoryEntry)) {
            return RoomOpenDelegate.ValidationResult(
                expectedFoundMsg = "history_entry(com.elvoza.puddingvoice.db.entity.HistoryEntryEntity).\n" +
                        " Expected:\n" + infoHistoryEntry + "\n" +
                        " Found:\n" + existingHistoryEntry, isValid = false
            )
        }
        
        val columnsDictionaryWord = mapOf(
            "id" to TableInfo.Column("id", "TEXT", true, 1, null, 1),
            "word" to TableInfo.Column("word", "TEXT", true, 0, null, 1),
            "timestamp" to TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1),
            "add_type" to TableInfo.Column("add_type", "TEXT", true, 0, null, 1),
            "is_learned" to TableInfo.Column("is_learned", "INTEGER", true, 0, null, 1),
            "uid" to TableInfo.Column("uid", "TEXT", true, 0, null, 1),
            "sync_status" to TableInfo.Column("sync_status", "INTEGER", true, 0, null, 1),
            "sync_time" to TableInfo.Column("sync_time", "INTEGER", true, 0, null, 1)
        )
        // An empty set here means this table is expected to have no indexes.
        val indicesDictionaryWord = mutableSetOf<TableInfo.Index>()
        val infoDictionaryWord = TableInfo(
            "dictionary_word", columnsDictionaryWord, mutableSetOf(), indicesDictionaryWord
        )
        val existingDictionaryWord = TableInfo.read(connection, "dictionary_word")
        if (!infoDictionaryWord.equals(existingDictionaryWord)) {
            return RoomOpenDelegate.ValidationResult(
                expectedFoundMsg = "dictionary_word(com.elvoza.puddingvoice.db.entity.DictionaryWordEntity).\n" +
                        " Expected:\n" + infoDictionaryWord + "\n" +
                        " Found:\n" + existingDictionaryWord,
                isValid = false
            )
        }
        
        // uid is at primary-key position 1, matching PRIMARY KEY(`uid`) in createAllTables.
        val columnsDictationStats = mapOf(
            "uid" to TableInfo.Column("uid", "TEXT", true, 1, null, 1),
            "total_dictation_time" to TableInfo.Column("total_dictation_time", "INTEGER", true, 0, null, 1),
            "total_word_count" to TableInfo.Column("total_word_count", "INTEGER", true, 0, null, 1),
            "avg_dictation_time" to TableInfo.Column("avg_dictation_time", "INTEGER", true, 0, null, 1),
            "saved_time" to TableInfo.Column("saved_time", "INTEGER", true, 0, null, 1),
            "update_time" to TableInfo.Column("update_time", "INTEGER", true, 0, null, 1)
        )
        val indicesDictationStats = mutableSetOf<TableInfo.Index>()
        val infoDictationStats = TableInfo(
            "dictation_stats", columnsDictationStats, mutableSetOf(), indicesDictationStats
        )
        val existingDictationStats = TableInfo.read(connection, "dictation_stats")
        if (!infoDictationStats.equals(existingDictationStats)) {
            return RoomOpenDelegate.ValidationResult(
                expectedFoundMsg = "dictation_stats(com.elvoza.puddingvoice.db.entity.DictationStatsEntity).\n" +
                        " Expected:\n" + infoDictationStats + "\n" +
                        " Found:\n" + existingDictationStats,
                isValid = false
            )
        }
        
        // The flag is false for every TEXT column except uid, matching the nullable columns in
        // createAllTables.
        val columnsUser = mapOf(
            "uid" to TableInfo.Column("uid", "TEXT", true, 1, null, 1),
            "avatar" to TableInfo.Column("avatar", "TEXT", false, 0, null, 1),
            "nickname" to TableInfo.Column("nickname", "TEXT", false, 0, null, 1),
            "phone" to TableInfo.Column("phone", "TEXT", false, 0, null, 1),
            "user_type" to TableInfo.Column("user_type", "INTEGER", true, 0, null, 1),
            "renewal_status" to TableInfo.Column("renewal_status", "INTEGER", true, 0, null, 1),
            "next_pay_time" to TableInfo.Column("next_pay_time", "TEXT", false, 0, null, 1),
            "next_pay_price" to TableInfo.Column("next_pay_price", "TEXT", false, 0, null, 1),
            "end_time" to TableInfo.Column("end_time", "TEXT", false, 0, null, 1),
            "nation_code" to TableInfo.Column("nation_code", "TEXT", false, 0, null, 1),
            "subscribe_pay_type" to TableInfo.Column("subscribe_pay_type", "INTEGER", true, 0, null, 1),
            "currency" to TableInfo.Column("currency", "TEXT", false, 0, null, 1),
            "invite_code" to TableInfo.Column("invite_code", "TEXT", false, 0, null, 1),
            "icode" to TableInfo.Column("icode", "TEXT", false, 0, null, 1)
        )
        val indicesUser = mutableSetOf<TableInfo.Index>()
        val infoUser = TableInfo("user", columnsUser, mutableSetOf(), indicesUser)
        val existingUser = TableInfo.read(connection, "user")
        if (!infoUser.equals(existingUser)) {
            return RoomOpenDelegate.ValidationResult(
                expectedFoundMsg = "user(com.elvoza.puddingvoice.db.entity.UserEntity).\n" +
                        " Expected:\n" + infoUser + "\n" +
                        " Found:\n" + existingUser, isValid = false
            )
        }
        
        val columnsOperationFlow = mapOf(
            "id" to TableInfo.Column("id", "INTEGER", true, 1, null, 1),
            "data_type" to TableInfo.Column("data_type", "TEXT", true, 0, null, 1),
            "data_id" to TableInfo.Column("data_id", "TEXT", true, 0, null, 1),
            "action" to TableInfo.Column("action", "TEXT", true, 0, null, 1),
            "direction" to TableInfo.Column("direction", "TEXT", true, 0, null, 1),
            "status" to TableInfo.Column("status", "INTEGER", true, 0, null, 1),
            "payload" to TableInfo.Column("payload", "TEXT", false, 0, null, 1),
            "server_id" to TableInfo.Column("server_id", "TEXT", false, 0, null, 1),
            "created_at" to TableInfo.Column("created_at", "INTEGER", true, 0, null, 1),
            "updated_at" to TableInfo.Column("updated_at", "INTEGER", true, 0, null, 1),
            "retry_count" to TableInfo.Column("retry_count", "INTEGER", true, 0, null, 1),
            "error_msg" to TableInfo.Column("error_msg", "TEXT", false, 0, null, 1),
            "uid" to TableInfo.Column("uid", "TEXT", true, 0, null, 1)
        )
        // Each of the three names and column lists must match the indexes created in
        // createAllTables and VersionMigration step 7. The single-column uid index has a one-entry
        // order list.
        val indicesOperationFlow = mutableSetOf(
            TableInfo.Index(
                "index_operation_flow_data_type_data_id", false, listOf("data_type", "data_id"),
                listOf("ASC", "ASC")
            ),
            TableInfo.Index(
                "index_operation_flow_status_direction", false, listOf("status", "direction"),
                listOf("ASC", "ASC")
            ),
            TableInfo.Index(
                "index_operation_flow_uid", false, listOf("uid"), listOf("ASC")
            )
        )
        val infoOperationFlow = TableInfo(
            "operation_flow", columnsOperationFlow, mutableSetOf(), indicesOperationFlow
        )
        val existingOperationFlow = TableInfo.read(connection, "operation_flow")
        if (!infoOperationFlow.equals(existingOperationFlow)) {
            return RoomOpenDelegate.ValidationResult(
                expectedFoundMsg = "operation_flow(com.elvoza.puddingvoice.db.entity.OperationFlowEntity).\n" +
                        " Expected:\n" + infoOperationFlow + "\n" +
                        " Found:\n" + existingOperationFlow,
                isValid = false
            )
        }
        // Reached only after all five tables have matched.
        return RoomOpenDelegate.ValidationResult(true, null)
    }
}
