/*
 * Combines many unrelated callback roles in one class, with the integer kind choosing the
 * behaviour wherever a method switches on it. The companion holds process-wide state. getInstance
 * lazily creates a singleton, a worker HandlerThread with its handler, and a stub holding the
 * application context, then reads a system property to decide whether identifiers are supported.
 * requestIdentifier posts a request to that handler and blocks on a shared lock for up to two
 * seconds, reading the answer from pendingId. The other members supply fixed behaviour for
 * ViewModel and SQLite helper creation, Glide loading and encoding, digest creation, and a report
 * call that polls for its result.
 */
package app.misc

import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.HandlerThread
import android.os.IBinder
import android.os.Parcel
import android.os.SystemClock
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import android.net.Uri
import android.text.TextUtils
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.binder.BinderConnection
import app.oaid.DeviceIdService
import app.cache.DigestHolder
import deviceid.IdentifierProvider
import app.marker.Marker
import app.net.HttpGetResponse
import app.identifier.ObjectPredicate
import app.report.DeviceReportRequest
import app.report.DeviceReportResult
import app.rpc.GradientStops
import com.alipay.tscenter.biz.rpc.report.general.DataReportService
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.HttpUriLoader
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.manager.Lifecycle
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.util.ByteBufferUtil
import com.bumptech.glide.load.resource.bitmap.a0_2
import com.elvoza.puddingvoice.db.HistoryRepository
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import kotlin.reflect.KClass
import util.pool.ValueConsumer
import util.pool.ValueProvider

open class DeviceIdHelper : CreationExtras.Key<Any>, ViewModelProvider.Factory, SupportSQLiteOpenHelper.Factory, ValueProvider,
    a0_2, Marker, ValueConsumer, ModelLoaderFactory<Uri, InputStream>, IdentifierProvider, ResourceEncoder<Any>, ObjectPredicate,
    Lifecycle {
    // Selects which behaviour the switch-based methods provide.
    @JvmField
    val kind: Int

    // Kind 9, a grid child: its span and column in grid columns, its gutter in pixels (all 0).
    @JvmField
    var span = 0.0
    @JvmField
    var column = 0.0
    @JvmField
    var gutter = 0

    /**
     * Creates the ViewModel through its declared no-argument constructor by reflection. A missing
     * constructor, an abstract class or an inaccessible constructor is rethrown as a
     * RuntimeException that names the class.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        try {
            return modelClass.getDeclaredConstructor().newInstance()
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: InstantiationException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        }
    }

    /**
     * Ignores the extras and uses the reflective single-argument create.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
    return create(modelClass)
}

    /**
     * Hands every configuration to a new framework open-helper factory and adds nothing of its
     * own.
     */
    override fun create(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        return FrameworkSQLiteOpenHelperFactory().create(configuration)
    }

    companion object {
        @JvmField
        var instanceE: DeviceIdHelper? = null
        /**
         * reportDeviceData dereferences this with !! whenever its request is non-null, so it has
         * to be set before such a call.
         */
        @JvmField
        var reportService: GradientStops? = null
        /**
         * Holds the application context taken from the caller rather than the caller itself, so
         * this static field does not keep an activity alive.
         */
        @JvmField
        var appContext: Context? = null
        /**
         * Set by detectIdentifierSupport and read through isSupported. It stays false until
         * getInstance runs the probe.
         */
        @JvmField
        var identifierSupported = false
        @JvmField
        var callbackHolder: DeviceIdObserver? = null
        @JvmField
        var workThread: HandlerThread? = null
        /**
         * Created by getInstance. requestIdentifier dereferences it with !!, so getInstance must
         * run first.
         */
        @JvmField
        var workHandler: WorkHandler? = null
        /**
         * Answer slot that requestIdentifier reads after its wait and then clears for types 0, 2
         * and 4, and for type 1 when it is non-null.
         */
        @JvmField
        var pendingId: String? = null
        /**
         * Keeps the last identifier copied from pendingId by a type-0 request.
         */
        @JvmField
        var deviceId: String? = null
        /**
         * Monitor for requestIdentifier. Its wait ends before the two-second limit only when
         * something calls notify on this same object, or on an interrupt or spurious wakeup.
         */
        @JvmField
        val lock = Any()

        /**
         * Runs two independent lazy steps. The first creates the kind-0 singleton. The second
         * starts the worker thread, wraps its looper in a handler, creates the stub with the
         * application context and probes support. The second step rechecks dbHelper inside the
         * lock, so concurrent callers set it up only once.
         */
        @JvmStatic
        fun getInstance(context: Context): DeviceIdHelper {
            if (DeviceIdHelper.instance == null) {
                synchronized(DeviceIdHelper::class.java) {
                    DeviceIdHelper.appContext = context.applicationContext
                    DeviceIdHelper.instance = DeviceIdHelper(0)
                }
            }
            if (DeviceIdHelper.dbHelper == null) {
                synchronized(DeviceIdHelper::class.java) {
                    if (DeviceIdHelper.dbHelper != null) return DeviceIdHelper.instance!!
                    DeviceIdHelper.appContext = context.applicationContext
                    // The thread is started before its looper is read, because getLooper returns
                    // null for a thread that was never started.
                    DeviceIdHelper.workThread = HandlerThread("SqlWorkThread").also { it.start() }
                    DeviceIdHelper.workHandler = WorkHandler(DeviceIdHelper.workThread!!.looper)
                    DeviceIdHelper.dbHelper = DeviceIdStub().also { it.remote = DeviceIdHelper.appContext }
                    DeviceIdHelper.detectIdentifierSupport()
                }
            }
            return DeviceIdHelper.instance!!
        }

        /**
         * Posts a message with what set to 11 and the type, then waits on lock for at most 2000
         * ms. For example, a wait that returns after 300 ms with pendingId holding a value and
         * type 0 stores that value as deviceId. A wait that runs the full 2000 ms only logs a
         * timeout.
         */
        @JvmStatic
        fun requestIdentifier(type: Int) {
            synchronized(DeviceIdHelper.lock) {
                val message = DeviceIdHelper.workHandler!!.obtainMessage()
                message.what = 11
                val data = Bundle()
                data.putInt("type", type)
                // Types 1 and 2 also carry an appid key, here with a null value.
                if (type == 1 || type == 2) {
                    data.putString("appid", null)
                }
                message.data = data
                // Sending while holding lock means that any thread which must synchronize on lock
                // to notify can only get in once wait releases it, so it cannot signal before the
                // wait begins.
                DeviceIdHelper.workHandler!!.sendMessage(message)
                val start = SystemClock.uptimeMillis()
                // Wait up to two seconds for the work handler to answer.
                try {
                    (DeviceIdHelper.lock as java.lang.Object).wait(2000L)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
                // Elapsed time alone decides success, so a notify, an interrupt or a spurious
                // wakeup before 2000 ms all count as an answer.
                if (SystemClock.uptimeMillis() - start < 2000L) {
                    // Only type 0 keeps the answer. Types 1 and 2 log a failure when pendingId is
                    // null, type 4 just clears it, and any other type leaves it untouched.
                    when (type) {
                        0 -> {
                            DeviceIdHelper.deviceId = DeviceIdHelper.pendingId
                            DeviceIdHelper.pendingId = null
                        }
                        1 -> {
                            if (DeviceIdHelper.pendingId != null) {
                                DeviceIdHelper.pendingId = null
                            } else {
                                Log.e("VMS_IDLG_SDK_Client", "get vaid failed")
                            }
                        }
                        2 -> {
                            if (DeviceIdHelper.pendingId != null) {
                                DeviceIdHelper.pendingId = null
                            } else {
                                Log.e("VMS_IDLG_SDK_Client", "get aaid failed")
                            }
                            DeviceIdHelper.pendingId = null
                        }
                        4 -> {
                            DeviceIdHelper.pendingId = null
                        }
                        else -> {}
                    }
                } else {
                    Log.d("VMS_IDLG_SDK_Client", "query timeout")
                }
            }
        }

        /**
         * Reads the property by reflection on the hidden SystemProperties class. Only the exact
         * value "1" counts as supported, while the default "unknown" or any exception or error
         * leaves the flag false.
         */
        @JvmStatic
        fun detectIdentifierSupport() {
            try {
                val clazz = Class.forName("android.os.SystemProperties")
                val method = clazz.getMethod("get", String::class.java, String::class.java)
                DeviceIdHelper.identifierSupported = "1" == method.invoke(clazz, "persist.sys.identifierid.supported", "unknown") as String?
            } catch (e: Exception) {
                e.printStackTrace()
                DeviceIdHelper.identifierSupported = "1" == "0"
            } catch (t: Throwable) {
                DeviceIdHelper.identifierSupported = false
            }
        }

        /**
         * Issues a plain GET and wraps the connected HttpURLConnection without reading the body. A
         * malformed URL or a network failure surfaces as IOException to the caller.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun openGetConnection(urlStr: String): HttpGetResponse {
            val conn = URL(urlStr).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            conn.connect()
            return HttpGetResponse(conn)
        }

        /**
         * Volatile so that the unlocked null check in getInstance sees a stub published by another
         * thread.
         */
        @Volatile
        @JvmField
        var dbHelper: DeviceIdStub? = null

        /**
         * Volatile for the same unlocked check in getInstance.
         */
        @Volatile
        @JvmField
        var instance: DeviceIdHelper? = null
        @JvmField
        var instanceD: DeviceIdHelper? = null
        @JvmField
        var instanceC: DeviceIdHelper? = null
    }

    constructor(kind: Int) {
        this.kind = kind
    }

    /** Whether this device offers the vendor's identifier service (read once by [getInstance]). */
    val isSupported: Boolean
        get() = identifierSupported

    /**
     * Binds to an identifier service, queries it once and unbinds whenever the bind succeeded.
     * Kind 25 uses one service with a raw binder transaction, and every other kind uses a
     * different service through its generated interface. The result is null when binding fails or
     * the query throws.
     */
    override fun readId(context: Context): String? {
        return when (kind) {
            25 -> {
                val connection = BinderConnection(0)
                val intent = Intent("com.uodis.opendevice.OPENIDS_SERVICE")
                intent.setPackage("com.huawei.hwid")
                val bound = context.bindService(intent, connection, 1)
                var id: String? = null
                if (bound) {
                    // Queries the identifier service with a raw binder transaction.
                    id = try {
                        val binder: IBinder = connection.getBinder()
                        val data = Parcel.obtain()
                        val reply = Parcel.obtain()
                        try {
                            // The interface token must match the descriptor the remote stub
                            // checks, otherwise the remote side rejects the call.
                            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService")
                            binder.transact(1, data, reply, 0)
                            // readException rethrows any exception the service wrote into the
                            // reply, so readString runs only after a successful call.
                            reply.readException()
                            reply.readString()
                        } finally {
                            // Both parcels are recycled whether or not the transaction throws.
                            reply.recycle()
                            data.recycle()
                        }
                    } catch (e: Exception) {
                        // On failure the method returns the still-null id. The finally block below
                        // still unbinds first.
                        return id
                    } finally {
                        context.unbindService(connection)
                    }
                }
                id
            }
            else -> {
                val connection = BinderConnection(1)
                val intent = Intent()
                intent.setClassName("com.samsung.android.deviceidservice",
                        "com.samsung.android.deviceidservice.DeviceIdService")
                val bound = context.bindService(intent, connection, 1)
                var id: String? = null
                if (bound) {
                    try {
                        // The binder is converted to the generated interface before getId is
                        // called, and any exception skips the assignment.
                        id = (app.oaid.DeviceIdStub.asInterface(connection.getBinder()) as DeviceIdService).getId()
                    } catch (e: Exception) {
                        // A failed query leaves the identifier null.
                    } finally {
                        context.unbindService(connection)
                    }
                }
                id
            }
        }
    }

    /**
     * Calls onStart immediately and keeps no reference, so the listener never receives later
     * lifecycle events, and removeListener has nothing to remove.
     */
    override fun addListener(listener: LifecycleListener) {
        listener.onStart()
    }

    override fun removeListener(listener: LifecycleListener) {}

    /**
     * KClass overload that forwards to the Java-class version.
     */
    fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        return create(modelClass.java, extras)
    }

    /**
     * Serves Uri models through a loader built from the factory's GlideUrl-to-InputStream loader.
     */
    override fun build(factory: MultiModelLoaderFactory): ModelLoader<Uri, InputStream> {
        return HttpUriLoader(factory.build(GlideUrl::class.java, InputStream::class.java))
    }

    override fun teardown() {}

    /**
     * Writes the GIF's raw buffer to the file unchanged, which matches the SOURCE strategy
     * returned below. An IOException becomes false and is logged at warning level only when that
     * tag is loggable.
     */
    override fun encode(data: Resource<Any>, file: File, options: Options): Boolean {
        val drawable = data.get() as GifDrawable
        return try {
            ByteBufferUtil.toFile(drawable.buffer, file)
            true
        } catch (e: IOException) {
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", e)
            }
            false
        }
    }

    /**
     * The object must be a ByteBuffer, or the cast throws. It is wrapped by z_2 and set as the
     * retriever's data source.
     */
    override fun k(mediaMetadataRetriever: MediaMetadataRetriever, `object`: Any) {
        mediaMetadataRetriever.setDataSource(com.bumptech.glide.load.resource.bitmap.z_2(`object` as ByteBuffer))
    }

    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        return EncodeStrategy.SOURCE
    }

    /**
     * Copies the input into the request model with bizType "1" and four bizData keys, starts the
     * call on a new thread, then polls GradientStops.lastResult. A null input, or polling that
     * ends with no result, returns null. Otherwise the result's success flag, code and map entries
     * fill the returned object.
     */
    @Throws(InterruptedException::class)
    fun reportDeviceData(data: DeviceReportRequest?): DeviceReportResult? {
        var request: DataReportRequest? = DataReportRequest()
        if (data == null) {
            request = null
        } else {
            request!!.os = data.os
            request!!.rpcVersion = data.rpcVersion
            request!!.bizType = "1"
            request!!.bizData = HashMap<String, String>()
            request!!.bizData.put("apdid", data.apdid)
            request!!.bizData.put("apdidToken", data.apdidToken)
            request!!.bizData.put("umidToken", data.umidToken)
            request!!.bizData.put("dynamicKey", data.dynamicKey)
            request!!.deviceData = data.deviceData
        }
        val service = DeviceIdHelper.reportService
        val dataReportResult: DataReportResult? = if (request == null) null else {
            val dataReportService: DataReportService? = service!!.dataReportService as DataReportService?
            if (dataReportService != null) {
                // Clearing lastResult before the thread starts makes the poll wait for this call's
                // result rather than an earlier one.
                GradientStops.lastResult = null
                Thread(androidx.work.z_2(service, 9, request)).start()
                // Polls for the report result every 50 ms until it arrives or the budget runs out.
                var i = 300000
                // The budget of 300000 falls by 50 per 50 ms sleep and the loop stops below zero,
                // so it makes at most 6001 passes, roughly 300 seconds, before giving up.
                while (GradientStops.lastResult == null && i >= 0) {
                    Thread.sleep(50L)
                    i -= 50
                }
            }
            GradientStops.lastResult
        }
        // Defaults of false and empty strings stay in place for fields the result does not supply.
        val reportResult = DeviceReportResult()
        reportResult.success = false
        reportResult.resultCode = ""
        reportResult.apseDegrade = ""
        if (dataReportResult == null) {
            return null
        }
        reportResult.success = dataReportResult.success
        reportResult.resultCode = dataReportResult.resultCode
        val map: Map<String, String>? = dataReportResult.resultData
        if (map != null) {
            reportResult.apdid = map["apdid"]
            reportResult.apdidToken = map["apdidToken"]
            reportResult.dynamicKey = map["dynamicKey"]
            reportResult.timeInterval = map["timeInterval"]
            reportResult.webrtcUrl = map["webrtcUrl"]
            reportResult.reserved = ""
            // Only characters 0 and 2 are read. For "1,0" the primary becomes "1" and the
            // secondary "0", and a one-character value sets only the primary.
            val str = map["drmSwitch"]
            if (!TextUtils.isEmpty(str)) {
                if (str!!.length >= 1) {
                    val sb = StringBuilder()
                    sb.append("").append(str[0])
                    reportResult.drmSwitchPrimary = sb.toString()
                }
                if (str.length >= 3) {
                    val sb2 = StringBuilder()
                    sb2.append("").append(str[2])
                    reportResult.drmSwitchSecondary = sb2.toString()
                }
            }
            // apse_degrade replaces the empty default only when the key exists. A key present with
            // a null value sets null.
            if (map.containsKey("apse_degrade")) {
                reportResult.apseDegrade = map["apse_degrade"]
            }
        }
        return reportResult
    }

    /**
     * Returns the shared repository. It creates it from the application context under a lock on
     * this helper and rechecks inside the lock, so two callers racing on the same helper build
     * only one.
     */
    fun getDatabase(context: Context): HistoryRepository {
        return HistoryRepository.instance ?: synchronized(this) {
            HistoryRepository.instance ?: HistoryRepository(context.applicationContext).also {
                HistoryRepository.instance = it
            }
        }
    }

    /**
     * Does nothing with the value.
     */
    override fun consume(obj: Any?) {}

    /**
     * Each call wraps a new SHA-256 digest. Every Java platform must offer SHA-256, so the catch
     * rethrows only in an unusual runtime.
     */
    override fun provide(): Any {
        return try {
            DigestHolder(MessageDigest.getInstance("SHA-256"))
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Only kind 9 has its own fixed text. Every other kind uses the default object string.
     */
    override fun toString(): String {
        return when (kind) {
            9 -> "GridChild{, childSpan=0.0, childColumn=0.0, childGutter=0}"
            else -> super.toString()
        }
    }

    /**
     * Accepts strings and null, and rejects every other value, including other CharSequence types.
     */
    override fun check(value: Any?): Boolean {
        return value is String || value == null
    }
}
