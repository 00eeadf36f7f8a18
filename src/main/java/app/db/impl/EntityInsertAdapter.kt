/*
 * Binds entity fields to the positional parameters of an INSERT OR REPLACE statement chosen by
 * kind and runs it on a SQLite connection. For a given kind, bind and createQuery must agree on
 * the table and the column order, and insert or insertAndReturnId prepare, bind and step in that
 * order. The companion object holds static helpers that share no data beyond one class-level lock;
 * reportEvent and subscribeStat both hold it, so those two never run at once. The helpers cover
 * upload and stat calls, byte and character utilities, emoji font lookup, Lottie keyframe parsing,
 * tooltips and a renewal hint dialog.
 */
package app.db.impl

import com.elvoza.puddingvoice.db.AppDatabase

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.net.ConnectivityManager
import android.os.Build
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import androidx.appcompat.widget.u3_2
import androidx.work.z_2
import androidx.core.provider.FontRequest
import androidx.core.util.Preconditions
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import animatable.AnimatableKeyframes
import animatable.AnimatableScaledKeyframes
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.model.content.GradientColor
import com.airbnb.lottie.parser.GradientColorParser
import com.airbnb.lottie.parser.moshi.JsonReader
import com.airbnb.lottie.utils.Utils
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.User
import com.elvoza.puddingvoice.db.entity.DictationStatsEntity
import com.elvoza.puddingvoice.db.entity.DictionaryWordEntity
import com.elvoza.puddingvoice.db.entity.HistoryEntryEntity
import com.elvoza.puddingvoice.db.entity.UserEntity
import com.vivo.vcodecommon.RuleUtil
import app.util2.AppHolder
import app.font.DeviceUtils2
import ids.IdResolver
import listeners.DialogActionListener
import parser.HistoryLongClickHandler
import parser.ModuleUtil
import app.upload.FileUploadRequest
import settings.StatSettings
import stats.StatRequest
import transfer.UploadCallback
import upload.UploadCallbackWrapper
import java.io.IOException
import java.util.ArrayList
import java.util.Collections

/**
 * The kind is fixed at construction and chooses both the table and the binding: 0 is
 * dictation_stats, 1 is dictionary_word, 2 is history_entry and any other value is user.
 */
class EntityInsertAdapter(val kind: Int) {

    /**
     * Parameter indexes start at 1 and follow the column list of createQuery for the same kind.
     * The value must be the matching entity type, or the cast throws ClassCastException.
     */
    fun bind(statement: SQLiteStatement, value: Any?) {
        when (this.kind) {
            0 -> {
                val entity = value as DictationStatsEntity
                statement.bindText(1, entity.uid)
                statement.bindLong(2, entity.totalDictationTime)
                statement.bindLong(3, entity.totalWordCount.toLong())
                statement.bindLong(4, entity.avgDictationTime)
                statement.bindLong(5, entity.savedTime)
                statement.bindLong(6, entity.updateTime)
            }
            1 -> {
                val entity = value as DictionaryWordEntity
                statement.bindText(1, entity.id)
                statement.bindText(2, entity.word)
                statement.bindLong(3, entity.timestamp)
                statement.bindText(4, entity.addType)
                // Booleans are stored as 1 or 0 because SQLite has no boolean type.
                statement.bindLong(5, if (entity.isLearned) 1L else 0L)
                statement.bindText(6, entity.uid)
                statement.bindLong(7, entity.syncStatus.toLong())
                statement.bindLong(8, entity.syncTime)
            }
            2 -> {
                val entity = value as HistoryEntryEntity
                statement.bindLong(1, entity.id)
                statement.bindText(2, entity.time)
                statement.bindText(3, entity.content)
                statement.bindLong(4, if (entity.isSilent) 1L else 0L)
                statement.bindLong(5, entity.createdAt)
                statement.bindText(6, entity.uid)
                statement.bindLong(7, entity.syncStatus.toLong())
                statement.bindLong(8, entity.syncTime)
                statement.bindLong(9, entity.durationMs)
                // A nullable column is bound as SQL NULL explicitly when absent, and the user
                // branch repeats this pattern for each optional text field.
                if (entity.serverId == null) statement.bindNull(10) else statement.bindText(10, entity.serverId)
            }
            else -> {
                // Fourteen parameters with uid first, matching the fourteen columns of the user
                // insert.
                val entity = value as UserEntity
                statement.bindText(1, entity.uid)
                if (entity.avatar == null) statement.bindNull(2) else statement.bindText(2, entity.avatar)
                if (entity.nickname == null) statement.bindNull(3) else statement.bindText(3, entity.nickname)
                if (entity.phone == null) statement.bindNull(4) else statement.bindText(4, entity.phone)
                statement.bindLong(5, entity.userType.toLong())
                statement.bindLong(6, entity.renewalStatus.toLong())
                if (entity.nextPayTime == null) statement.bindNull(7) else statement.bindText(7, entity.nextPayTime)
                if (entity.nextPayPrice == null) statement.bindNull(8) else statement.bindText(8, entity.nextPayPrice)
                if (entity.endTime == null) statement.bindNull(9) else statement.bindText(9, entity.endTime)
                if (entity.nationCode == null) statement.bindNull(10) else statement.bindText(10, entity.nationCode)
                statement.bindLong(11, entity.subscribePayType.toLong())
                if (entity.currency == null) statement.bindNull(12) else statement.bindText(12, entity.currency)
                if (entity.inviteCode == null) statement.bindNull(13) else statement.bindText(13, entity.inviteCode)
                if (entity.icode == null) statement.bindNull(14) else statement.bindText(14, entity.icode)
            }
        }
    }

    // A history id of 0 is stored as NULL so that SQLite assigns a new row id.
    fun createQuery(): String = when (kind) {
        // INSERT OR REPLACE first deletes any row that clashes on the primary key or a unique
        // constraint, then inserts, so a second write with the same key overwrites the first.
        0 -> "INSERT OR REPLACE INTO `dictation_stats` (`uid`,`total_dictation_time`,`total_word_count`,`avg_dictation_time`,`saved_time`,`update_time`) VALUES (?,?,?,?,?,?)"
        1 -> "INSERT OR REPLACE INTO `dictionary_word` (`id`,`word`,`timestamp`,`add_type`,`is_learned`,`uid`,`sync_status`,`sync_time`) VALUES (?,?,?,?,?,?,?,?)"
        2 -> "INSERT OR REPLACE INTO `history_entry` (`id`,`time`,`content`,`is_silent`,`created_at`,`uid`,`sync_status`,`sync_time`,`duration_ms`,`server_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"
        else -> "INSERT OR REPLACE INTO `user` (`uid`,`avatar`,`nickname`,`phone`,`user_type`,`renewal_status`,`next_pay_time`,`next_pay_price`,`end_time`,`nation_code`,`subscribe_pay_type`,`currency`,`invite_code`,`icode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    }

    /**
     * Writes one row and ignores the outcome; a null value returns without touching the database.
     */
    fun insert(connection: SQLiteConnection, value: Any?) {
        if (value == null) return
        // use closes the prepared statement even when binding or stepping throws.
        connection.prepare(createQuery()).use { stmt ->
            bind(stmt, value)
            stmt.step()
        }
    }

    /**
     * Performs the same write as insert, then reports the affected row id, or -1 when value is
     * null or the statement changed nothing.
     */
    fun insertAndReturnId(connection: SQLiteConnection, value: Any?): Long {
        if (value == null) return -1L
        connection.prepare(createQuery()).use { stmt ->
            bind(stmt, value)
            stmt.step()
        }
        // getTotalChangedRows reads SQLite's changes() count for the last statement, and only a
        // non-zero count makes last_insert_rowid refer to this write. Example: a history entry
        // with id 0 changes one row and returns the id that SQLite assigned.
        return if (getTotalChangedRows(connection) != 0) {
            connection.prepare("SELECT last_insert_rowid()").use { stmt ->
                stmt.step()
                // Column 0 of the single result row holds the id.
                stmt.getLong(0)
            }
        } else {
            -1L
        }
    }

    companion object {
        /**
         * Does nothing unless context, syncService and fileId are all non-null. The resolved uid
         * is reported only when it is non-empty, but the z_2 thread is started for any resolved
         * uid, empty or not.
         */
        @JvmStatic
        fun reportEvent(context: Context?, syncService: IdResolver?, fileId: String?, reason: String?) {
            synchronized(EntityInsertAdapter::class.java) {
                if (context == null || syncService == null || fileId == null) return
                val uid = syncService.resolve(fileId)
                // This is the same monitor already held, so re-entering it only nests and adds no
                // further exclusion.
                synchronized(EntityInsertAdapter::class.java) {
                    if (!TextUtils.isEmpty(uid)) {
                        DeviceUtils2.report(context, uid, reason)
                    }
                    Thread(z_2(uid, context, 13, false)).start()
                }
            }
        }

        /**
         * Fails with code 6 before any request is built when the module id check fails, data is
         * null or its size fails the file-size check. Otherwise the callback is wrapped and the
         * request is executed.
         */
        @JvmStatic
        fun uploadFile(filePath: String?, delimiter: String?, data: ByteArray?, encoding: String?, callback: UploadCallback) {
            if (!RuleUtil.isLegalModuleId(filePath) || data == null || !RuleUtil.isLegalFileSize(data.size)) {
                callback.fail(6)
                return
            }
            FileUploadRequest(filePath, delimiter, data, encoding, UploadCallbackWrapper(callback)).execute()
        }

        /**
         * Holds the class lock for the whole call. Returns true only when the request's b call
         * yields non-null and DeviceUtils2.subscribe then returns normally. Any Throwable along
         * the way, including one from subscribe, is logged and gives false.
         */
        @JvmStatic
        fun subscribeStat(context: Context, issueId: String): Boolean {
            synchronized(EntityInsertAdapter::class.java) {
                AppHolder.debug("mspl", "stat sub $issueId")
                // StatSettings.primaryMode chooses request variant 3; otherwise variant 4 is used.
                val api = if (StatSettings.getInstance().primaryMode) StatRequest(3) else StatRequest(4)
                try {
                    if (api.b(null, context, issueId) != null) {
                        DeviceUtils2.subscribe(context, issueId)
                        return true
                    }
                } catch (e: Throwable) {
                    AppHolder.logStackTrace(e)
                }
                return false
            }
        }

        /**
         * Encodes value into four bytes, most significant first. Example: 258 gives [0, 0, 1, 2].
         */
        @JvmStatic
        fun intToBytes(value: Int): ByteArray {
            val bytes = ByteArray(4)
            // For negative inputs the remainder is negative, but toByte keeps only the low eight
            // bits and shr keeps the sign. As a result, -1 becomes 0xFF in every slot.
            bytes[3] = (value % 256).toByte()
            bytes[2] = ((value shr 8) % 256).toByte()
            bytes[1] = ((value shr 16) % 256).toByte()
            bytes[0] = ((value shr 24) % 256).toByte()
            return bytes
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // Accepts 2 through 36 inclusive, so 36 passes while 1 and 37 throw
            // IllegalArgumentException.
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
            }
        }

        /**
         * Builds an emoji font config from the first system content provider that answers the
         * LOAD_EMOJI_FONT action. Returns null when no such provider exists or its package cannot
         * be found.
         */
        @JvmStatic
        fun createEmojiConfig(context: Context): FontRequestEmojiCompatConfig? {
            val config: FontRequest?
            val flags = if (Build.VERSION.SDK_INT >= 28) DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28() else DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper()
            val pm = context.packageManager
            Preconditions.checkNotNull(pm, "Package manager required to locate emoji font provider")
            val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")
            val providers = pm.queryIntentContentProviders(intent, 0)
            var providerInfo: ProviderInfo? = null
            // Only a provider from a system app is accepted.
            for (resolveInfo in providers) {
                val info = resolveInfo.providerInfo
                if (info != null) {
                    val app = info.applicationInfo
                    // Flag bit 1 of ApplicationInfo is FLAG_SYSTEM, and the break keeps the first
                    // match in query order.
                    if (app != null && (app.flags and 1) == 1) {
                        providerInfo = info
                        break
                    }
                }
            }

            if (providerInfo != null) {
                try {
                    val authority = providerInfo.authority
                    val packageName = providerInfo.packageName
                    val signatures = flags.getSigningSignatures(pm, packageName)
                    val signatureList = ArrayList<ByteArray>()
                    for (sig in signatures) {
                        signatureList.add(sig.toByteArray())
                    }
                    // All of the package's signatures form one certificate set, wrapped in the
                    // list of lists that FontRequest takes.
                    val certSets = Collections.singletonList<List<ByteArray>>(signatureList)
                    config = FontRequest(authority, packageName, "emojicompat-emoji-font", certSets)
                } catch (e: PackageManager.NameNotFoundException) {
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    return null
                }
            } else {
                config = null
            }

            if (config != null) {
                return FontRequestEmojiCompatConfig(context, config)
            }
            return null
        }

        /**
         * When ignoreCase is set, compares the uppercase forms first and then the lowercase forms
         * of those uppercase forms. This also matches characters whose uppercase forms differ but
         * share a lowercase form. Example: 'a' and 'A' match only when ignoreCase is true.
         */
        @JvmStatic
        fun charsEqual(char1: Char, char2: Char, ignoreCase: Boolean): Boolean {
            if (char1 == char2) return true
            if (!ignoreCase) return false
            val upper1 = Character.toUpperCase(char1)
            val upper2 = Character.toUpperCase(char2)
            return upper1 == upper2 || Character.toLowerCase(upper1) == Character.toLowerCase(upper2)
        }

        /**
         * Uses the application context from AppHolder; a missing ConnectivityManager or no active
         * network counts as offline.
         */
        @JvmStatic
        fun isNetworkConnected(): Boolean {
            val context = AppHolder.app
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val activeNetworkInfo = cm?.activeNetworkInfo
            return activeNetworkInfo != null && activeNetworkInfo.isConnected
        }

        @JvmStatic
        fun isRtl(context: Context?): Boolean {
            // A null context is treated as left-to-right.
            if (context == null) return false
            return context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
        }

        @JvmStatic
        fun isWhitespace(char: Char): Boolean {
            // Either test is enough. A tab is Java whitespace but not a space char, while a
            // no-break space is a space char but not Java whitespace.
            return Character.isWhitespace(char) || Character.isSpaceChar(char)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseDefault(reader: JsonReader, options: LottieComposition): AnimatableKeyframes {
            // Parses with multiplier 1 and the default parser, then wraps the keyframes with code
            // 0; each parse method below passes its own code.
            return AnimatableKeyframes(HistoryLongClickHandler.parse(reader, options, 1.0f, ModuleUtil.defaultParser, false), 0)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseScaledFloat(reader: JsonReader, options: LottieComposition, scaleBySpeed: Boolean): AnimatableScaledKeyframes {
            // The multiplier passed to the parser is Utils.dpScale() when scaleBySpeed is set,
            // otherwise 1.
            val multiplier = if (scaleBySpeed) Utils.dpScale() else 1.0f
            return AnimatableScaledKeyframes(3, HistoryLongClickHandler.parse(reader, options, multiplier, ModuleUtil.floatParser, false))
        }

        /**
         * Keyframes whose ends have equal stop counts, or whose start or end is null, are kept as
         * parsed; only differing counts are rewritten. Example: start [0, 0.5, 1] and end [0, 1]
         * combine to [0, 0, 0.5, 1, 1] and reduce to [0, 0.5, 1] for both ends.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parseGradient(reader: JsonReader, options: LottieComposition, frameRate: Int): AnimatableKeyframes {
            val factory = GradientColorParser(frameRate)
            val keyframes = HistoryLongClickHandler.parse(reader, options, 1.0f, factory, false)

            for (i in keyframes.indices) {
                var keyframe = keyframes[i]
                val startValue = keyframe.startValue as GradientColor?
                val endValue = keyframe.endValue as GradientColor?

                if (startValue != null && endValue != null) {
                    val startVertices = startValue.positions
                    val endVertices = endValue.positions

                    // Both ends must share the same stop positions: merge, sort and dedupe them.
                    if (startVertices.size != endVertices.size) {
                        val combined = FloatArray(startVertices.size + endVertices.size)
                        System.arraycopy(startVertices, 0, combined, 0, startVertices.size)
                        System.arraycopy(endVertices, 0, combined, startVertices.size, endVertices.size)
                        combined.sort()

                        // The scan starts from NaN because NaN never equals any value, so the
                        // first element is always kept.
                        var lastValue = Float.NaN
                        var uniqueCount = 0
                        for (v in combined) {
                            if (v != lastValue) {
                                // Distinct values are compacted in place to the front of combined,
                                // and uniqueCount ends as their number.
                                combined[uniqueCount++] = v
                                lastValue = v
                            }
                        }
                        val resampled = combined.copyOfRange(0, uniqueCount)
                        keyframe = keyframe.copyWith(startValue.copyWithPositions(resampled), endValue.copyWithPositions(resampled))
                    }
                }
                // Every slot is written back, whether or not it changed.
                keyframes[i] = keyframe
            }
            return AnimatableKeyframes(keyframes, 1)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseAlternate(reader: JsonReader, options: LottieComposition): AnimatableKeyframes {
            return AnimatableKeyframes(HistoryLongClickHandler.parse(reader, options, 1.0f, ModuleUtil.alternateParser, false), 2)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parsePoint(reader: JsonReader, options: LottieComposition): AnimatableKeyframes {
            // Points use Utils.dpScale() as the multiplier and pass true as the parser's last
            // flag, with code 3.
            return AnimatableKeyframes(HistoryLongClickHandler.parse(reader, options, Utils.dpScale(), ModuleUtil.pointParser, true), 3)
        }

        @JvmStatic
        fun setTooltipText(view: View, text: CharSequence?) {
            // From API 26, TooltipCompat handles the whole job. Below that, u3_2.b(null) is called
            // when u3_2.B's r is this view. Then null or empty text calls a() on u3_2.C when it
            // belongs to this view and strips the long-click and hover handlers, while other text
            // constructs a u3_2 for the view.
            if (Build.VERSION.SDK_INT >= 26) {
                TooltipCompat.setTooltipText(view, text)
                return
            }
            val primaryHandler = u3_2.B
            if (primaryHandler != null && primaryHandler.r === view) {
                u3_2.b(null)
            }
            val textIsEmpty = text.isNullOrEmpty()
            if (textIsEmpty) {
                val secondaryHandler = u3_2.C
                if (secondaryHandler != null && secondaryHandler.r === view) {
                    secondaryHandler.a()
                }
                view.setOnLongClickListener(null)
                view.isLongClickable = false
                view.setOnHoverListener(null)
            } else {
                u3_2(view, text)
            }
        }

        /**
         * Shows a centered hint dialog about cancelling auto-renewal. isGoogle picks the Google or
         * iOS wording, and the user type supplies the unit: 2 gives year and 1 gives month. Any
         * other type, or no current user, leaves the layout's own content text.
         */
        @JvmStatic
        fun showCancelRenewalHint(
            context: Context,
            clickListener: View.OnClickListener?,
            isGoogle: Boolean
        ) {
            val container = LayoutInflater.from(context).inflate(R.layout.dialog_ios_hint_cancel_auto_renewal, null)
            val dialog = androidx.appcompat.app.AlertDialog.Builder(context, R.style.dialog_style).create()
            // show() comes before setContentView because an AlertDialog installs its own layout
            // when first created, which would replace a view set earlier.
            dialog.show()
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            dialog.setContentView(container)

            val titleView = container.findViewById<TextView>(R.id.title)
            val contentView = container.findViewById<TextView>(R.id.content)
            val hintMessage = context.getString(R.string.hint)
            titleView.text = hintMessage

            val user: User? = AppDatabase.currentUser(context)
            if (user != null) {
                if (isGoogle) {
                    if (user.userType == 2) {
                        val year = context.getString(R.string.unit_year)
                        contentView.text = context.getString(R.string.google_dialog_hint_content, year)
                    } else if (user.userType == 1) {
                        val month = context.getString(R.string.unit_month)
                        contentView.text = context.getString(R.string.google_dialog_hint_content, month)
                    }
                } else {
                    if (user.userType == 2) {
                        val year = context.getString(R.string.unit_year)
                        contentView.text = context.getString(R.string.ios_dialog_hint_content, year)
                    } else if (user.userType == 1) {
                        val month = context.getString(R.string.unit_month)
                        contentView.text = context.getString(R.string.ios_dialog_hint_content, month)
                    }
                }
            }

            val negativeButton = container.findViewById<TextView>(R.id.negative)
            // The listener receives the caller's listener and the dialog, with action code 6.
            negativeButton.setOnClickListener(DialogActionListener(clickListener, 6, dialog))

            val window: Window = dialog.window!!
            window.setWindowAnimations(R.style.AppTipDialog)
            window.setBackgroundDrawableResource(android.R.color.transparent)
            val windowManager = window.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?
            val metrics = DisplayMetrics()
            windowManager?.defaultDisplay?.getMetrics(metrics)
            val targetWidth = metrics.widthPixels
            val layoutParams = window.attributes
            // The dialog takes 90% of the display width; for example, a 1080-pixel-wide display
            // gives a 972-pixel dialog.
            layoutParams.width = (targetWidth * 0.9f).toInt()
            window.attributes = layoutParams
            window.setGravity(Gravity.CENTER)
        }
    }
}
