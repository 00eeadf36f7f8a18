/*
 * Changes the schema of an existing database in numbered steps. The step value alone picks which
 * block of SQL runs, while the start and end versions are only passed on to Migration. Several
 * steps build on others: step 4 adds the uid columns that step 1 relies on, and step 6 adds sync
 * columns to tables that steps 2 and 3 create without them. Step 1 replaces the id-keyed
 * dictation_stats shape from step 3 with the uid-keyed shape that SchemaOpenDelegate validates.
 */
package com.elvoza.puddingvoice.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * step is independent of startVersion and endVersion. The instance that registers a version range
 * must carry the matching step number.
 */
class VersionMigration(startVersion: Int, endVersion: Int, @JvmField val step: Int) :
    Migration(startVersion, endVersion) {
    /**
     * Each block runs plain SQL with no guards except IF NOT EXISTS. Running an ALTER TABLE ADD
     * COLUMN step twice fails, because the column then already exists.
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        when (step) {
            // IF NOT EXISTS makes this harmless when the index is already there. The name matches
            // the one createAllTables and validation use.
            0 -> {
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_history_entry_uid_created_at` ON `history_entry` (`uid`, `created_at`)")
            }

            // The SELECT below reads dictation_stats.uid, so this step needs a table that already
            // has that column, such as one that has gone through step 4.
            1 -> {
                // Rebuild dictation_stats keyed by uid, dropping rows without a uid
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `dictation_stats_new` (
                        `uid` TEXT NOT NULL,
                        `total_dictation_time` INTEGER NOT NULL DEFAULT 0,
                        `total_word_count` INTEGER NOT NULL DEFAULT 0,
                        `avg_dictation_time` INTEGER NOT NULL DEFAULT 0,
                        `saved_time` INTEGER NOT NULL DEFAULT 0,
                        `update_time` INTEGER NOT NULL DEFAULT 0,
                        PRIMARY KEY(`uid`)
                    )
                """.trimIndent()
                )
                // NULL != '' is not true in SQL, so NULL uids are skipped as well. Rows that only
                // received step 4's default '' are discarded. If two rows share uid 'a', INSERT OR
                // REPLACE keeps whichever one is copied last.
                db.execSQL(
                    """
                    INSERT OR REPLACE INTO `dictation_stats_new` (`uid`, `total_dictation_time`, `total_word_count`, `avg_dictation_time`, `saved_time`, `update_time`)
                    SELECT `uid`, `total_dictation_time`, `total_word_count`, `avg_dictation_time`, `saved_time`, `update_time`
                    FROM `dictation_stats` WHERE `uid` != ''
                """.trimIndent()
                )
                // The old table must be dropped first, because the rename to `dictation_stats`
                // fails while a table of that name still exists.
                db.execSQL("DROP TABLE `dictation_stats`")
                db.execSQL("ALTER TABLE `dictation_stats_new` RENAME TO `dictation_stats`")
            }

            2 -> {
                // IF NOT EXISTS leaves an existing dictionary_word untouched. The uid column and
                // the sync columns are added later by steps 4 and 6.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `dictionary_word` (
                        `id` TEXT NOT NULL,
                        `word` TEXT NOT NULL,
                        `timestamp` INTEGER NOT NULL,
                        `add_type` TEXT NOT NULL,
                        `is_learned` INTEGER NOT NULL DEFAULT 0,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent()
                )
            }

            3 -> {
                // This shape is keyed by an INTEGER id with no uid column. Step 4 adds uid, and
                // step 1 converts the table to the uid-keyed shape.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `dictation_stats` (
                        `id` INTEGER NOT NULL,
                        `total_dictation_time` INTEGER NOT NULL DEFAULT 0,
                        `total_word_count` INTEGER NOT NULL DEFAULT 0,
                        `avg_dictation_time` INTEGER NOT NULL DEFAULT 0,
                        `saved_time` INTEGER NOT NULL DEFAULT 0,
                        `update_time` INTEGER NOT NULL DEFAULT 0,
                        PRIMARY KEY(`id`)
                    )
                """.trimIndent()
                )
            }

            4 -> {
                // SQLite needs a non-null default to add a NOT NULL column to existing rows, so
                // every existing row gets uid ''. Step 1 later drops those rows from
                // dictation_stats.
                db.execSQL("ALTER TABLE `history_entry` ADD COLUMN `uid` TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE `dictionary_word` ADD COLUMN `uid` TEXT NOT NULL DEFAULT ''")
                db.execSQL("ALTER TABLE `dictation_stats` ADD COLUMN `uid` TEXT NOT NULL DEFAULT ''")
            }

            5 -> {
                // invite_code and icode are absent here and are added by step 8.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `user` (
                        `uid` TEXT NOT NULL,
                        `avatar` TEXT,
                        `nickname` TEXT,
                        `phone` TEXT,
                        `user_type` INTEGER NOT NULL DEFAULT -1,
                        `renewal_status` INTEGER NOT NULL DEFAULT 0,
                        `next_pay_time` TEXT,
                        `next_pay_price` TEXT,
                        `end_time` TEXT,
                        `nation_code` TEXT,
                        `subscribe_pay_type` INTEGER NOT NULL DEFAULT 0,
                        `currency` TEXT,
                        PRIMARY KEY(`uid`)
                    )
                    """.trimIndent()
                )
            }

            6 -> {
                // Both sync columns start at 0 for every existing row in history_entry and
                // dictionary_word.
                db.execSQL(
                    """
                    ALTER TABLE `history_entry` ADD COLUMN `sync_status` INTEGER NOT NULL DEFAULT 0
                    """.trimIndent()
                )
                db.execSQL(
                    """
                    ALTER TABLE `history_entry` ADD COLUMN `sync_time` INTEGER NOT NULL DEFAULT 0
                    """.trimIndent()
                )
                db.execSQL(
                    """
                    ALTER TABLE `dictionary_word` ADD COLUMN `sync_status` INTEGER NOT NULL DEFAULT 0
                    """.trimIndent()
                )
                db.execSQL(
                    """
                    ALTER TABLE `dictionary_word` ADD COLUMN `sync_time` INTEGER NOT NULL DEFAULT 0
                    """.trimIndent()
                )
            }

            7 -> {
                // The column list and the three index names match operation_flow in
                // createAllTables.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `operation_flow` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `data_type` TEXT NOT NULL,
                        `data_id` TEXT NOT NULL,
                        `action` TEXT NOT NULL,
                        `direction` TEXT NOT NULL,
                        `status` INTEGER NOT NULL DEFAULT 0,
                        `payload` TEXT,
                        `server_id` TEXT,
                        `created_at` INTEGER NOT NULL,
                        `updated_at` INTEGER NOT NULL,
                        `retry_count` INTEGER NOT NULL DEFAULT 0,
                        `error_msg` TEXT,
                        `uid` TEXT NOT NULL DEFAULT ''
                    )
                    """.trimIndent()
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_operation_flow_data_type_data_id` ON `operation_flow` (`data_type`, `data_id`)"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_operation_flow_status_direction` ON `operation_flow` (`status`, `direction`)"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_operation_flow_uid` ON `operation_flow` (`uid`)"
                )
            }

            8 -> {
                // These columns are nullable, so existing rows get NULL and no default is needed.
                db.execSQL("ALTER TABLE `user` ADD COLUMN `invite_code` TEXT")
                db.execSQL("ALTER TABLE `user` ADD COLUMN `icode` TEXT")
            }

            9 -> {
                // Existing history rows get duration_ms 0, matching the default in
                // createAllTables.
                db.execSQL(
                    """
                    ALTER TABLE `history_entry` ADD COLUMN `duration_ms` INTEGER NOT NULL DEFAULT 0
                """.trimIndent()
                )
            }

            else -> {
                // Runs for every step value not listed above, including negative ones. It adds a
                // nullable server_id, so existing rows get NULL.
                db.execSQL("ALTER TABLE `history_entry` ADD COLUMN `server_id` TEXT")
            }
        }
    }
}
