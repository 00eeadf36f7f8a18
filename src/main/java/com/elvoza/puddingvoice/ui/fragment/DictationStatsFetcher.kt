/*
 * Reads the stats row for one uid from the DAO, possibly null; callers run it on Dispatchers.IO.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.content.Context
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.entity.DictationStatsEntity

internal suspend fun fetchDictationStats(
    ctx: Context,
    uid: String,
): DictationStatsEntity? =
    AppDatabase.dbLock.getDatabase(ctx).dictationStatsDao.fetchStats(uid)
