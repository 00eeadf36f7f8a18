package com.elvoza.puddingvoice.db

import androidx.room.a0_2
import androidx.room.b0_2
import androidx.room.util.d_2
import androidx.room.util.f_2
import androidx.room.util.g_2
import f1.a_2
import k1.h

/**
 * Version 12 and the identity hash passed here must match the value written into room_master_table
 * below; changing one without the other breaks the open-time check.
 */
class SchemaOpenDelegate(@JvmField val database: AppDatabase_Impl) :
    b0_2(
        12,
        "73a5d42fb9be9fadf8890fd270d302e4",
        "3fcf32ee704f719665a680c0d5875c64"
    ) {

    /**
     * Builds the full current schema on a new database, so it must describe the same end state
     * that the migrations reach.
     */
    override fun a(connection: a_2) {

        // Only duration_ms has a DEFAULT here, and the column check below expects "0" for it and
        // null for every other column.
        h.h(
            connection,
            "CREATE TABLE IF NOT EXISTS `history_entry` (" +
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
        h.h(
            connection,
            "CREATE INDEX IF NOT EXISTS `index_history_entry_uid_created_at` ON `history_entry` (`uid`, `created_at`)"
        )
        h.h(
            connection,
            "CREATE TABLE IF NOT EXISTS `dictionary_word` (" +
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
        // dictation_stats is keyed by uid here, the same shape step 1 of the migrations produces.
        h.h(
            connection,
            "CREATE TABLE IF NOT EXISTS `dictation_stats` (" +
                    "`uid` TEXT NOT NULL, " +
                    "`total_dictation_time` INTEGER NOT NULL, " +
                    "`total_word_count` INTEGER NOT NULL, " +
                    "`avg_dictation_time` INTEGER NOT NULL, " +
                    "`saved_time` INTEGER NOT NULL, " +
                    "`update_time` INTEGER NOT NULL, " +
                    "PRIMARY KEY(`uid`))"
        )
        h.h(
            connection,
            "CREATE TABLE IF NOT EXISTS `user` (" +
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
        h.h(
            connection,
            "CREATE TABLE IF NOT EXISTS `operation_flow` (" +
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
        h.h(
            connection,
            "CREATE INDEX IF NOT EXISTS `index_operation_flow_data_type_data_id` ON `operation_flow` (`data_type`, `data_id`)"
        )
        h.h(
            connection,
            "CREATE INDEX IF NOT EXISTS `index_operation_flow_status_direction` ON `operation_flow` (`status`, `direction`)"
        )
        h.h(
            connection,
            "CREATE INDEX IF NOT EXISTS `index_operation_flow_uid` ON `operation_flow` (`uid`)"
        )
        // Row 42 holds the identity hash used to spot a schema that does not match on later opens.
        h.h(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        h.h(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '73a5d42fb9be9fadf8890fd270d302e4')")
    }

    /**
     * Drops every entity table; this list must name the same five tables created above.
     */
    override fun b(connection: a_2) {
        h.h(connection, "DROP TABLE IF EXISTS `history_entry`")
        h.h(connection, "DROP TABLE IF EXISTS `dictionary_word`")
        h.h(connection, "DROP TABLE IF EXISTS `dictation_stats`")
        h.h(connection, "DROP TABLE IF EXISTS `user`")
        h.h(connection, "DROP TABLE IF EXISTS `operation_flow`")
    }

    override fun c(connection: a_2) {
    }

    /**
     * Hands the opened connection back to the database instance.
     */
    override fun d(connection: a_2) {
        database.r(connection)
    }

    override fun e(connection: a_2) {
    }

    override fun f(connection: a_2) {
        // Runs just before the schema check below.
        androidx.room.util.a_2.d(connection)
    }

    /**
     * Compares each table on disk with the expected columns and indexes; the first mismatch
     * returns a failure that holds the expected and found descriptions.
     */
    override fun g(connection: a_2): a0_2 {
        // Each entry gives name, type, not-null, primary key position (1 for the key, 0
        // otherwise), default value, and a last flag that is 1 for every column.
        val columnsHistoryEntry = mapOf(
            "id" to d_2("id", "INTEGER", true, 1, null, 1),
            "time" to d_2("time", "TEXT", true, 0, null, 1),
            "content" to d_2("content", "TEXT", true, 0, null, 1),
            "is_silent" to d_2("is_silent", "INTEGER", true, 0, null, 1),
            "created_at" to d_2("created_at", "INTEGER", true, 0, null, 1),
            "uid" to d_2("uid", "TEXT", true, 0, null, 1),
            "sync_status" to d_2("sync_status", "INTEGER", true, 0, null, 1),
            "sync_time" to d_2("sync_time", "INTEGER", true, 0, null, 1),
            "duration_ms" to d_2("duration_ms", "INTEGER", true, 0, "0", 1),
            "server_id" to d_2("server_id", "TEXT", false, 0, null, 1)
        )
        // The index name, column order and ASC sort order must all match what migration step 0
        // created.
        val indicesHistoryEntry = mutableSetOf(
            f_2(
                "index_history_entry_uid_created_at", false, listOf("uid", "created_at"), listOf(
                    "ASC", "ASC"
                )
            )
        )
        val infoHistoryEntry = g_2(
            "history_entry", columnsHistoryEntry, mutableSetOf(), indicesHistoryEntry
        )
        // Reads the live table layout, so a column added by a migration with a DEFAULT other than
        // the one listed here shows up as a mismatch.
        val existingHistoryEntry = androidx.room.util.a_2.o(connection, "history_entry")
        if (!infoHistoryEntry.equals(existingHistoryEntry)) {
            return a0_2(
                "history_entry(com.elvoza.puddingvoice.db.entity.HistoryEntryEntity).\n" +
                        " Expected:\n" + infoHistoryEntry + "\n" +
                        " Found:\n" + existingHistoryEntry, false
            )
        }
        
        val columnsDictionaryWord = mapOf(
            "id" to d_2("id", "TEXT", true, 1, null, 1),
            "word" to d_2("word", "TEXT", true, 0, null, 1),
            "timestamp" to d_2("timestamp", "INTEGER", true, 0, null, 1),
            "add_type" to d_2("add_type", "TEXT", true, 0, null, 1),
            "is_learned" to d_2("is_learned", "INTEGER", true, 0, null, 1),
            "uid" to d_2("uid", "TEXT", true, 0, null, 1),
            "sync_status" to d_2("sync_status", "INTEGER", true, 0, null, 1),
            "sync_time" to d_2("sync_time", "INTEGER", true, 0, null, 1)
        )
        val indicesDictionaryWord = mutableSetOf<f_2>()
        val infoDictionaryWord = g_2(
            "dictionary_word", columnsDictionaryWord, mutableSetOf(), indicesDictionaryWord
        )
        val existingDictionaryWord = androidx.room.util.a_2.o(connection, "dictionary_word")
        // A false result stops the open, and tables after this one are not checked.
        if (!infoDictionaryWord.equals(existingDictionaryWord)) {
            return a0_2(
                "dictionary_word(com.elvoza.puddingvoice.db.entity.DictionaryWordEntity).\n" +
                        " Expected:\n" + infoDictionaryWord + "\n" +
                        " Found:\n" + existingDictionaryWord,
                false
            )
        }
        
        val columnsDictationStats = mapOf(
            "uid" to d_2("uid", "TEXT", true, 1, null, 1),
            "total_dictation_time" to d_2("total_dictation_time", "INTEGER", true, 0, null, 1),
            "total_word_count" to d_2("total_word_count", "INTEGER", true, 0, null, 1),
            "avg_dictation_time" to d_2("avg_dictation_time", "INTEGER", true, 0, null, 1),
            "saved_time" to d_2("saved_time", "INTEGER", true, 0, null, 1),
            "update_time" to d_2("update_time", "INTEGER", true, 0, null, 1)
        )
        val indicesDictationStats = mutableSetOf<f_2>()
        val infoDictationStats = g_2(
            "dictation_stats", columnsDictationStats, mutableSetOf(), indicesDictationStats
        )
        val existingDictationStats = androidx.room.util.a_2.o(connection, "dictation_stats")
        if (!infoDictationStats.equals(existingDictationStats)) {
            return a0_2(
                "dictation_stats(com.elvoza.puddingvoice.db.entity.DictationStatsEntity).\n" +
                        " Expected:\n" + infoDictationStats + "\n" +
                        " Found:\n" + existingDictationStats,
                false
            )
        }
        
        // user_type's DEFAULT -1 from the migration is not listed here, so a migrated table's
        // default is compared against null.
        val columnsUser = mapOf(
            "uid" to d_2("uid", "TEXT", true, 1, null, 1),
            "avatar" to d_2("avatar", "TEXT", false, 0, null, 1),
            "nickname" to d_2("nickname", "TEXT", false, 0, null, 1),
            "phone" to d_2("phone", "TEXT", false, 0, null, 1),
            "user_type" to d_2("user_type", "INTEGER", true, 0, null, 1),
            "renewal_status" to d_2("renewal_status", "INTEGER", true, 0, null, 1),
            "next_pay_time" to d_2("next_pay_time", "TEXT", false, 0, null, 1),
            "next_pay_price" to d_2("next_pay_price", "TEXT", false, 0, null, 1),
            "end_time" to d_2("end_time", "TEXT", false, 0, null, 1),
            "nation_code" to d_2("nation_code", "TEXT", false, 0, null, 1),
            "subscribe_pay_type" to d_2("subscribe_pay_type", "INTEGER", true, 0, null, 1),
            "currency" to d_2("currency", "TEXT", false, 0, null, 1),
            "invite_code" to d_2("invite_code", "TEXT", false, 0, null, 1),
            "icode" to d_2("icode", "TEXT", false, 0, null, 1)
        )
        val indicesUser = mutableSetOf<f_2>()
        val infoUser = g_2("user", columnsUser, mutableSetOf(), indicesUser)
        val existingUser = androidx.room.util.a_2.o(connection, "user")
        if (!infoUser.equals(existingUser)) {
            return a0_2(
                "user(com.elvoza.puddingvoice.db.entity.UserEntity).\n" +
                        " Expected:\n" + infoUser + "\n" +
                        " Found:\n" + existingUser, false
            )
        }
        
        val columnsOperationFlow = mapOf(
            "id" to d_2("id", "INTEGER", true, 1, null, 1),
            "data_type" to d_2("data_type", "TEXT", true, 0, null, 1),
            "data_id" to d_2("data_id", "TEXT", true, 0, null, 1),
            "action" to d_2("action", "TEXT", true, 0, null, 1),
            "direction" to d_2("direction", "TEXT", true, 0, null, 1),
            "status" to d_2("status", "INTEGER", true, 0, null, 1),
            "payload" to d_2("payload", "TEXT", false, 0, null, 1),
            "server_id" to d_2("server_id", "TEXT", false, 0, null, 1),
            "created_at" to d_2("created_at", "INTEGER", true, 0, null, 1),
            "updated_at" to d_2("updated_at", "INTEGER", true, 0, null, 1),
            "retry_count" to d_2("retry_count", "INTEGER", true, 0, null, 1),
            "error_msg" to d_2("error_msg", "TEXT", false, 0, null, 1),
            "uid" to d_2("uid", "TEXT", true, 0, null, 1)
        )
        // All three operation_flow indexes are non-unique; a missing one or a different column
        // order counts as a mismatch.
        val indicesOperationFlow = mutableSetOf(
            f_2(
                "index_operation_flow_data_type_data_id", false, listOf("data_type", "data_id"),
                listOf("ASC", "ASC")
            ),
            f_2(
                "index_operation_flow_status_direction", false, listOf("status", "direction"),
                listOf("ASC", "ASC")
            ),
            f_2(
                "index_operation_flow_uid", false, listOf("uid"), listOf("ASC")
            )
        )
        val infoOperationFlow = g_2(
            "operation_flow", columnsOperationFlow, mutableSetOf(), indicesOperationFlow
        )
        val existingOperationFlow = androidx.room.util.a_2.o(connection, "operation_flow")
        if (!infoOperationFlow.equals(existingOperationFlow)) {
            return a0_2(
                "operation_flow(com.elvoza.puddingvoice.db.entity.OperationFlowEntity).\n" +
                        " Expected:\n" + infoOperationFlow + "\n" +
                        " Found:\n" + existingOperationFlow,
                false
            )
        }
        // Reached only when all five tables match.
        return a0_2(null, true)
    }
}
