/*
 * Runs one of many small behaviours, chosen by the constructor's kind value, each time invoke is
 * called. The behaviours are: swallowing or printing errors, showing toasts and dismissing dialogs
 * for failed requests, reading and clearing the dictionary_word, history_entry and user tables,
 * and storing a device id from a server response. An instance keeps only its kind, so one class
 * serves as many distinct callbacks. The caller must pass the value type its kind expects, because
 * every branch casts value without checking and a wrong type throws ClassCastException. The table
 * branches prepare and close their own statement from a given connection, while kinds 1 and 2 step
 * a statement the caller keeps ownership of.
 */
package app.network

import android.text.TextUtils
import app.analytics.DeviceIdTask
import app.data.CommonDialog
import app.deviceid.PhoneIdManager
import app.ui.shared.ToastUtil
import app.util2.AppHolder
import androidx.room.util.getColumnIndexOrThrow
import callback.ActionCallback
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.db.entity.DictionaryWordEntity
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity
import com.elvoza.puddingvoice.db.entity.UserEntity
import com.elvoza.puddingvoice.utils.TaskRunner
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import io.reactivex.exceptions.UndeliverableException
import logging.Logger
import java.io.IOException
import java.io.InterruptedIOException

/**
 * Callback whose behaviour is selected by [kind]: error handlers, dialog
 * dismissers, response handlers and database queries.
 */
class CallbackDispatcher(val kind: Int) : ActionCallback {
    /**
     * The return type depends on kind. Most branches return Unit and kind 4 returns null. The
     * query branches return a Boolean, a Set, a List, an Int or a nullable UserEntity, so callers
     * must know which kind they built.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                // unwrap UndeliverableException, swallow transport errors
                var e: Throwable? = value as Throwable?
                if (e is UndeliverableException) e = e.cause
                // A null value, or an UndeliverableException with no cause, leaves e null and
                // prints nothing. I/O and interrupt failures are dropped silently, and only other
                // errors get a stack trace.
                if (e !is InterruptedIOException && e !is IOException && e !is InterruptedException && e != null) {
                    e.printStackTrace()
                }
                return Unit
            }
            // Advances the caller's statement by one row and returns whether a row is available;
            // the statement is not closed here.
            1 -> return (value as SQLiteStatement).step()
            2 -> {
                val statement = value as SQLiteStatement
                // Collects the first column of every remaining row as an Int. Duplicate values
                // collapse into one entry, and the Long is narrowed by toInt, so a stored
                // 4294967297 becomes 1.
                return buildSet {
                    while (statement.step()) {
                        add(statement.getLong(0).toInt())
                    }
                }
            }
            // Kinds 3, 5 and 6 show the same network-error toast text; kind 7 shows a different
            // fixed message.
            3 -> { ToastUtil.show(0, "网络异常，请重试"); return Unit }
            // Unlike kinds 13 and 15, which dismiss a dialog the same way, this branch returns
            // null instead of Unit.
            4 -> { (value as CommonDialog).dismiss(); return null }
            5 -> { ToastUtil.show(0, "网络异常，请重试"); return Unit }
            6 -> { ToastUtil.show(0, "网络异常，请重试"); return Unit }
            7 -> { ToastUtil.show(0, "刷新用户信息失败"); return Unit }
            8 -> { Logger.log("fetchUserInfoThenCancelIfNeeded failed: " + (value as Throwable).message); return Unit }
            9 -> { (value as RspMsg<*>).toString(); return Unit }
            10 -> { (value as Throwable).printStackTrace(); return Unit }
            11 -> { Logger.log("fetchUserInfo failed: " + (value as Throwable).message); return Unit }
            // Kinds 12 and 14 ignore the value entirely.
            12 -> return Unit
            13 -> { (value as CommonDialog).dismiss(); return Unit }
            14 -> return Unit
            15 -> { (value as CommonDialog).dismiss(); return Unit }
            16 -> { value as Int; return Unit }

            17 -> {
                val connection = value as SQLiteConnection
                // Words come back newest first because rows are ordered by timestamp descending.
                val statement = connection.prepare("SELECT * FROM dictionary_word ORDER BY timestamp DESC")
                val res1: MutableList<DictionaryWordEntity> = ArrayList()
                try {
                    // Column indexes are looked up by name once, before stepping, so a missing
                    // column throws before any row is read; the finally block still closes the
                    // statement in that case.
                    val h = getColumnIndexOrThrow(statement, "id")
                    val h2 = getColumnIndexOrThrow(statement, "word")
                    val h3 = getColumnIndexOrThrow(statement, "timestamp")
                    val h4 = getColumnIndexOrThrow(statement, "add_type")
                    val h5 = getColumnIndexOrThrow(statement, "is_learned")
                    val h6 = getColumnIndexOrThrow(statement, "uid")
                    val h7 = getColumnIndexOrThrow(statement, "sync_status")
                    val h8 = getColumnIndexOrThrow(statement, "sync_time")
                    while (statement.step()) {
                        // is_learned is stored as an integer, and any non-zero value maps to true;
                        // sync_status is narrowed from Long to Int.
                        res1.add(
                            DictionaryWordEntity(
                                statement.getText(h),
                                statement.getText(h2),
                                statement.getLong(h3),
                                statement.getText(h4),
                                statement.getLong(h5).toInt() != 0,
                                statement.getText(h6),
                                statement.getLong(h7).toInt(),
                                statement.getLong(h8)
                            )
                        )
                    }
                } finally {
                    statement.close()
                }
                return  res1
            }
            18 ->{
                val connection = value as SQLiteConnection
                // A single step runs the DELETE and removes every row; closing in finally releases
                // the statement even if the step throws.
                val statement = connection.prepare("DELETE FROM dictionary_word")
                try {
                    statement.step()
                } finally {
                    statement.close()
                }
                return  Unit
            }
            19 ->{
                val connection = value as SQLiteConnection
                // Same pattern as kind 18, clearing every row of history_entry.
                val statement = connection.prepare("DELETE FROM history_entry")
                try {
                    statement.step()
                } finally {
                    statement.close()
                }
                return  Unit
            }
            20 ->{
                val connection = value as SQLiteConnection
                val statement = connection.prepare("SELECT COUNT(*) FROM history_entry")
                try {
                    // COUNT(*) yields one row, and the else branch maps a missing row to 0; the
                    // count is narrowed to Int.
                    return if (statement.step()) {
                        statement.getLong(0).toInt()
                    } else {
                        0
                    }

                } finally {
                    statement.close()
                }
            }
            21 ->{
                val connection = value as SQLiteConnection
                // History entries come back newest first, ordered by created_at.
                val statement = connection.prepare("SELECT * FROM history_entry ORDER BY created_at DESC")
                val res1: MutableList<HistoryEntryEntity> = ArrayList()
                try {
                    val h = getColumnIndexOrThrow(statement, "id")
                    val h2 = getColumnIndexOrThrow(statement, "time")
                    val h3 = getColumnIndexOrThrow(statement, "content")
                    val h4 = getColumnIndexOrThrow(statement, "is_silent")
                    val h5 = getColumnIndexOrThrow(statement, "created_at")
                    val h6 = getColumnIndexOrThrow(statement, "uid")
                    val h7 = getColumnIndexOrThrow(statement, "sync_status")
                    val h8 = getColumnIndexOrThrow(statement, "sync_time")
                    val h9 = getColumnIndexOrThrow(statement, "duration_ms")
                    val h10 = getColumnIndexOrThrow(statement, "server_id")
                    while (statement.step()) {
                        // server_id is the only column here read as null when the database holds
                        // NULL; is_silent maps any non-zero value to true.
                        res1.add(
                            HistoryEntryEntity(
                                statement.getLong(h),
                                statement.getText(h2),
                                statement.getText(h3),
                                statement.getLong(h4).toInt() != 0,
                                statement.getLong(h5),
                                statement.getText(h6),
                                statement.getLong(h7).toInt(),
                                statement.getLong(h8),
                                statement.getLong(h9),
                                if (statement.isNull(h10)) null else statement.getText(h10)
                            )
                        )
                    }
                } finally {
                    statement.close()
                }
                return res1
            }
            22 ->{
                val connection = value as SQLiteConnection
                // Only the first user row is read, and an empty table yields null.
                val statement = connection.prepare("SELECT * FROM user LIMIT 1")
                try {
                    val h = getColumnIndexOrThrow(statement, "uid")
                    val h2 = getColumnIndexOrThrow(statement, "avatar")
                    val h3 = getColumnIndexOrThrow(statement, "nickname")
                    val h4 = getColumnIndexOrThrow(statement, "phone")
                    val h5 = getColumnIndexOrThrow(statement, "user_type")
                    val h6 = getColumnIndexOrThrow(statement, "renewal_status")
                    val h7 = getColumnIndexOrThrow(statement, "next_pay_time")
                    val h8 = getColumnIndexOrThrow(statement, "next_pay_price")
                    val h9 = getColumnIndexOrThrow(statement, "end_time")
                    val h10 = getColumnIndexOrThrow(statement, "nation_code")
                    val h11 = getColumnIndexOrThrow(statement, "subscribe_pay_type")
                    val h12 = getColumnIndexOrThrow(statement, "currency")
                    val h13 = getColumnIndexOrThrow(statement, "invite_code")
                    val h14 = getColumnIndexOrThrow(statement, "icode")
                    val res1 = if (statement.step()) {
                        // uid is read as non-null text, while the other text columns become null
                        // when the database holds NULL; user_type, renewal_status and
                        // subscribe_pay_type are narrowed to Int.
                        UserEntity(
                            uid = statement.getText(h),
                            avatar = if (statement.isNull(h2)) null else statement.getText(h2),
                            nickname = if (statement.isNull(h3)) null else statement.getText(h3),
                            phone = if (statement.isNull(h4)) null else statement.getText(h4),
                            userType = statement.getLong(h5).toInt(),
                            renewalStatus = statement.getLong(h6).toInt(),
                            nextPayTime = if (statement.isNull(h7)) null else statement.getText(h7),
                            nextPayPrice = if (statement.isNull(h8)) null else statement.getText(h8),
                            endTime = if (statement.isNull(h9)) null else statement.getText(h9),
                            nationCode = if (statement.isNull(h10)) null else statement.getText(h10),
                            subscribePayType = statement.getLong(h11).toInt(),
                            currency = if (statement.isNull(h12)) null else statement.getText(h12),
                            inviteCode = if (statement.isNull(h13)) null else statement.getText(h13),
                            icode = if (statement.isNull(h14)) null else statement.getText(h14)
                        )
                    } else {
                        null
                    }
                    // Returning inside try still runs the finally block, so the statement closes
                    // whether or not a user row was found.
                    return res1
                } finally {
                    statement.close()
                }
            }
            23 ->{
                val connection = value as SQLiteConnection
                val statement = connection.prepare("DELETE FROM user")
                try {
                    statement.step()
                } finally {
                    statement.close()
                }
                return  Unit
            }
            24 -> {
                // fetchDeviceIdFromServer onNext: store device_id from the response
                val resp = value as RspMsg<*>
                // Processing continues only for code 0 with non-null data. The data is cast to a
                // Map, so any other data type throws. A missing device_id becomes an empty string
                // and, being blank, is skipped.
                if (resp.code == 0) {
                    val data = resp.data
                    if (data != null) {
                        val deviceId = ((data as Map<*, *>)["device_id"] as String?) ?: ""
                        if (deviceId.isNotBlank()) {
                            // AppHolder.app must already be set when this response arrives, or the
                            // !! throws.
                            val app = AppHolder.app!!
                            val storedPhoneId = PhoneIdManager.phoneId
                            // phoneId is the currently stored phone id, or an empty string when
                            // none is stored; newDeviceId is the value the server sent.
                            val ids = arrayOf(storedPhoneId ?: "", deviceId)
                            val phoneId = ids[0]
                            val newDeviceId = ids[1]
                            // persist only when the ids changed
                            if ((phoneId != PhoneIdManager.phoneId || newDeviceId != PhoneIdManager.deviceId)
                                && !TextUtils.isEmpty(phoneId)
                            ) {
                                // Because phoneId comes from storage, the check passes only when a
                                // non-empty phone id is stored and the server's device id differs
                                // from the stored one. For example, stored ids p1 and d1 with a
                                // response of d2 store d2 and queue a task, while a response of d1
                                // changes nothing.
                                PhoneIdManager.phoneId = phoneId
                                if (!TextUtils.isEmpty(newDeviceId)) {
                                    PhoneIdManager.deviceId = newDeviceId
                                }
                                // Persisting both ids is queued on TaskRunner after the in-memory
                                // values in PhoneIdManager have already been updated.
                                TaskRunner.execute(DeviceIdTask(app, phoneId, newDeviceId))
                            }
                            "fetchDeviceIdFromServer success: $deviceId"
                        }
                    }
                }
                return Unit
            }
            else -> {
                (value as Throwable).message
                return Unit
            }
        }
    }
}
