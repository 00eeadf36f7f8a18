/*
 * Runs the shared repository's expired-history cleanup as background WorkManager work. Any
 * exception is logged and turned into a failure result, which WorkManager does not retry.
 */
package com.elvoza.puddingvoice.db

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import logging.Logger

class HistoryCleanupWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        return try {
            HistoryRepository.getInstance(applicationContext).cleanupExpiredEntries()

            Result.success()
        } catch (e: Exception) {
            Logger.e(TAG, "Cleanup failed: ${e.message}")
            Result.failure()
        }
    }

    companion object {
        private const val TAG = "HistoryCleanupWorker"
    }
}
