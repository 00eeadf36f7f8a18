/*
 * Loads the user's dictation totals off the main thread and writes four derived figures into the
 * fragment's binding text views.
 */
package com.elvoza.puddingvoice.ui.fragment

import com.elvoza.puddingvoice.db.AppDatabase

import android.content.Context
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DictationFragment.loadStats(ctx: Context) {
    val uid = AppDatabase.currentUser(ctx)?.uid ?: ""
    val stats = withContext(Dispatchers.IO) { fetchDictationStats(ctx, uid) }
    // The fragment may detach while the query runs, so views are touched only if it is still
    // added.
    if (!isAdded) {
        return
    }
    binding?.let { refs ->
        val timeMinutes = (stats?.totalDictationTime ?: 0L) / 60000
        (refs.third as TextView).text = timeMinutes.toString()
        (refs.fourth as TextView).text = (stats?.totalWordCount ?: 0).toString()
        val wordCount = stats?.totalWordCount ?: 0
        // Example: 150000 ms and 255 words give 2 minutes, 255/85.0 = 3.0, so timeLeft is 1 and
        // avgSpeed is 255/2 = 127 by integer division.
        val totalRemainingTime = wordCount / 85.0
        val timeLeft = maxOf((totalRemainingTime - timeMinutes).toInt(), 0)
        (refs.sixth as TextView).text = timeLeft.toString()
        val avgSpeed = if (timeMinutes > 0) wordCount / timeMinutes.toInt() else 0
        (refs.fifth as TextView).text = avgSpeed.toString()
    }
}
