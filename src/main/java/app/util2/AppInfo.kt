/*
 * Static helpers for app metadata and general utilities: network classification from
 * ConnectivityManager, channel and environment values read from manifest meta-data, reflection
 * type checks, array stringification, a WorkManager content-URI trigger limit check, and a
 * wrapping piecewise-linear progress mapping. getChannelName caches its result in the shared
 * channelName field, while getEnvironment reads the manifest on every call; both depend on
 * AppHolder.app having been assigned. interpolateProgress expects breakpoints that
 * checkProgressRange accepts, meaning values in 0..1 that wrap at most once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // graphics-shapes' positiveModulo is internal

package app.util2

import androidx.graphics.shapes.positiveModulo

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.telephony.TelephonyManager
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.TransformationMethod
import androidx.appcompat.content.res.AppCompatResources
import androidx.collection.FloatList
import androidx.core.content.ContextCompat
import androidx.work.impl.WorkDatabase
import androidx.work.impl.WorkContinuationImpl
import logging.Logger
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.NoSuchElementException

abstract class AppInfo {
    companion object {
        @JvmField
        var channelName: String? = null

        @JvmField
        var loggingEnabled: Boolean = false
        @JvmField
        var debugEnabled: Boolean = false

        /**
         * Unwraps a parameterized type to its raw class, so List<String> gives List. A wildcard, a
         * type variable or a generic array type throws IllegalArgumentException.
         */
        fun getRawClass(type: Type): Class<*> {
            if (type is Class<*>) {
                return type
            } else if (type is ParameterizedType) {
                return getRawClass((type).rawType)
            } else {
                throw IllegalArgumentException("TODO")
            }
        }


        /**
         * Returns "0" with no context or no active network, "1" for mobile, and "2" for Wi-Fi. The
         * Wi-Fi result becomes "3" only when a SIM is present, CHANGE_NETWORK_STATE is granted and
         * the reflected mobile-data flag is true. Other connection types keep "0".
         */
        fun getNetworkType(context: Context?): String {
            var networkType = "0" // 默认值为0表示未知网络
            if (context != null) {
                val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo;
                if (activeNetworkInfo == null) {
                    return networkType
                } else {
                    when (activeNetworkInfo.type) {
                        ConnectivityManager.TYPE_MOBILE -> networkType = "1"
                        ConnectivityManager.TYPE_WIFI -> {
                            networkType = "2"
                            try {
                                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                                val simAvailable = TelephonyManager.SIM_STATE_ABSENT != telephonyManager.simState // SIM卡可用
                                // 检查是否有更改网络状态的权限
                                val hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CHANGE_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
                                // 反射调用隐藏的方法
                                val method = ConnectivityManager::class.java.getDeclaredMethod("getMobileDataEnabled")
                                method.isAccessible = true
                                val isMobileDataEnabled = method.invoke(connectivityManager) as Boolean
                                if (simAvailable && hasPermission && isMobileDataEnabled) {
                                    networkType = "3"
                                }
                            } catch (e: Throwable) {
                                AppHolder.logStackTrace(e)
                            }
                        }

                        else ->   Unit
                    }
                }

            }
            return networkType
        }

        fun isPrimitiveOrWrapper(clazz: Class<*>): Boolean {
            // String and Void also count, besides the eight primitives and their boxed classes.
            return clazz.isPrimitive ||
                    clazz == String::class.java ||
                    clazz == Int::class.javaObjectType ||
                    clazz == Long::class.javaObjectType ||
                    clazz == Double::class.javaObjectType ||
                    clazz == Float::class.javaObjectType ||
                    clazz == Boolean::class.javaObjectType ||
                    clazz == Short::class.javaObjectType ||
                    clazz == Char::class.javaObjectType ||
                    clazz == Byte::class.javaObjectType ||
                    clazz == Void::class.java
        }


        /**
         * Platform specific method for stringifying an array.
         */
        fun arrayToString(
            array: Array<Any?>,
            fromIndex: Int,
            length: Int,
            thisCollection: Collection<*>?
        ): String {
            // Reads array[fromIndex] through array[fromIndex + length - 1], so a range past the
            // end throws. Example: elements 1 and null give "[1, null]", and length 0 gives "[]".
            val result: StringBuilder = StringBuilder(length * 3 + 2)
            result.append("[")
            for (i in 0 until length) {
                if (i > 0) {
                    result.append(", ")
                }
                val element: Any? = array[fromIndex + i]
                // An element that is the same instance as thisCollection is printed as a
                // placeholder, so a collection containing itself does not recurse into its own
                // toString.
                if (element === thisCollection) {
                    result.append("(this Collection)")
                } else {
                    result.append(element)
                }
            }
            return result.append("]").toString()
        }

        fun checkContentUriTriggerLimit(workDatabase: WorkDatabase, configuration: androidx.work.Configuration, continuation: WorkContinuationImpl) {
            val workStack = arrayListOf(continuation)
            var enqueueingWithContentUriTriggers = 0
            // Counts the work requests in the continuation whose constraints carry at least one
            // content-URI trigger.
            while (workStack.isNotEmpty()) {
                val currentWork = workStack.removeLast()
                val work = currentWork.work
                enqueueingWithContentUriTriggers += work.count { it.workSpec.constraints.contentUriTriggers.isNotEmpty() }
            }

            // If we're about to enqueue workers with content uri triggers and they alone would exceed
            // the limit then fail it.
            if (enqueueingWithContentUriTriggers != 0) {
                val remainingContentUriTriggersSlots =
                    workDatabase.workSpecDao().countNonFinishedContentUriTriggerWorkers()
                val contentUriTriggersSlotsLimit = configuration.contentUriTriggerWorkersLimit
                // The database count covers unfinished trigger workers already stored. Example:
                // limit 8, 7 stored and 2 being enqueued gives 9, which is over 8 and throws; when
                // nothing new has triggers, the database is not queried.
                if (remainingContentUriTriggersSlots + enqueueingWithContentUriTriggers > contentUriTriggersSlotsLimit) {
                    throw IllegalArgumentException(
                        "Too many workers with contentUriTriggers are enqueued:\n" +
                                "contentUriTrigger workers limit: $contentUriTriggersSlotsLimit;\n" +
                                "already enqueued count: $remainingContentUriTriggersSlots;\n" +
                                "current enqueue operation count: $enqueueingWithContentUriTriggers.\n" +
                                "To address this issue you can: \n" +
                                "1. enqueue less workers or batch some of workers with content uri triggers together;\n" +
                                "2. increase limit via Configuration.Builder.setContentUriTriggerWorkersLimit;\n" +
                                "Please beware that workers with content uri triggers immediately occupy slots in" +
                                " JobScheduler so no updates to content uris are missed."
                    )
                }
            }
        }

        fun getChannelName(): String? {
            // The lookup runs whenever the cached value is null or empty. Meta-data that has no
            // CHANNEL key stores null, so the lookup repeats on the next call, whereas missing
            // meta-data or an unknown package caches "unknown".
            if (TextUtils.isEmpty(channelName)) {
                try {
                    val info = AppHolder.app.packageManager
                        .getApplicationInfo(
                            AppHolder.app.packageName,
                            PackageManager.GET_META_DATA
                        )
                    val bundle = info.metaData
                    if (bundle != null) {
                        channelName = bundle.getString("CHANNEL")
                    } else {
                        channelName = "unknown"
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    channelName = "unknown"
                    Logger.log("error : NameNotFoundException")
                    e.printStackTrace()
                }
            }
            return channelName
        }


        /**
         * The backend environment the build targets ("forTest", "preRelease" or "forRelease"), from
         * the manifest meta-data "ENVIRONMENT"; null when the manifest names none.
         */
        @JvmStatic
        fun getEnvironment(): String? {
            return try {
                AppHolder.app.packageManager
                    .getApplicationInfo(AppHolder.app.packageName, PackageManager.GET_META_DATA)
                    .metaData?.getString("ENVIRONMENT")
            } catch (e: PackageManager.NameNotFoundException) {
                // An unknown package also gives null, so a caller cannot tell it apart from a
                // manifest with no entry.
                null
            }
        }

        fun getColorStateList(
            context: Context,
            a: TypedArray,
            index: Int
        ): ColorStateList? {
            // A resource reference is resolved through AppCompatResources first. An absent
            // attribute, a resource id of 0 (for example an inline color literal) or a null
            // AppCompat result falls back to the TypedArray's own lookup, which returns null when
            // the attribute is not defined.
            if (a.hasValue(index)) {
                val resourceId = a.getResourceId(index, 0)
                if (resourceId != 0) {
                    val value = AppCompatResources.getColorStateList(context, resourceId)
                    if (value != null) {
                        return value
                    }
                }
            }
            return a.getColorStateList(index)
        }


        /**
         * 将原始进度 [progress]（0..1）按 [xValues] 到 [yValues] 的分段线性映射换算，结果在 1 处回绕。
         */
        fun interpolateProgress(xValues: FloatList, yValues: FloatList, progress: Float): Float {
            // Segments are tested in index order and the first match wins; the last segment runs
            // from the final x back to the first. Example: x [0, 0.5], y [0, 0.25] and progress
            // 0.25 give a fraction of 0.5 and the result 0.125. Example: x [0.8, 0.2] and progress
            // 0.9 match the wrapping segment, whose span is (0.2-0.8) mod 1 = 0.4, giving a
            // fraction of 0.1/0.4 = 0.25.
            require(progress in 0f..1f) { "Invalid progress: $progress" }
            for (i in 0 until xValues.size) {
                val current = xValues[i]
                val next = xValues[(i + 1) % xValues.size]
                val inSegment = if (next >= current) { // Normal scroll direction
                    current <= progress && progress <= next
                } else { // Scroll direction wraps
                    progress >= current || progress <= next
                }
                if (inSegment) {
                    val nextIndex = (i + 1) % xValues.size
                    val progressDiff = positiveModulo(xValues[nextIndex] - xValues[i], 1f)
                    // A span under 0.001 would make the division unstable, so the midpoint 0.5 is
                    // used instead.
                    val progressSubset = if (progressDiff < .001f) .5f else positiveModulo(progress - xValues[i], 1f) / progressDiff
                    return positiveModulo(positiveModulo(yValues[nextIndex] - yValues[i], 1f) * progressSubset + yValues[i], 1f)
                }
            }
            // Reached only when no segment matches, for example when xValues is empty.
            throw NoSuchElementException("Collection contains no element matching the predicate.")
        }


        inline fun checkProgressRange(p: FloatList) {
            // Every value must lie in 0..1, and the values may fall at most once from one index to
            // the next. Example: [0.2, 0.6, 0.1] passes, while [0.5, 0.1, 0.7, 0.3] has two
            // descents and throws. The step from the last value back to the first is not counted.
            require(p.fold(true) { acc, f -> acc && f in 0f..1f }) {
                "FloatMapping - Progress outside of range: " + p.joinToString()
            }
            val wraps = (1 until p.size).count { p[it] < p[it - 1] }
            require(wraps <= 1) { "FloatMapping - Progress wraps more than once: " + p.joinToString() }
        }

        fun fillWithNulls(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            // fromIndex is inclusive and toIndex exclusive; nothing is written when fromIndex is
            // not below toIndex.
            for (i in fromIndex until toIndex) {
                array[i] = null
            }
        }




    }
    /**
     * No member of the companion object calls these abstract members.
     */
    abstract  fun setEnabled(enabled: Boolean)
    abstract  fun isChecked(): Boolean
    abstract  fun setChecked(checked: Boolean)
    abstract  fun setFloat(target: Any, value: Float)
    abstract fun getFloat(a: Any):Float
    abstract fun setTransformationMethod(method: TransformationMethod?): TransformationMethod?
    abstract  fun applyFilters(filters: Array<InputFilter?>): Array<InputFilter?>

}
