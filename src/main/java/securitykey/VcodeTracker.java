/*
 * In mode 1 the object is a component registry. It holds encoder, resource-encoder and transcoder
 * entry lists, named decoder buckets, a model-loader registry with a per-class cache, and a map of
 * module handlers keyed by their key. In any other mode it is the event tracker that getInstance
 * builds as a singleton. initTracker first tries the app-bundled VCode Tracker through reflection,
 * then falls back to the framework EventTransfer and VivoCollectData. trackEvent posts a
 * TrackerTask to a lazily started background thread and reschedules message 4097 on a main-looper
 * handler. The same fields hold different types in each mode, so each method works only on an
 * object built in the matching mode.
 */
package securitykey;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.graphics.shapes.k_2;

import com.bumptech.glide.Registry;
import com.torviria.widget.toolbar.g_2;
import com.vivo.seckeysdk.utils.SDKCipherConfig;
import com.vivo.vcode.Build;
import com.vivo.vcode.Tracker;
import com.vivo.vcode.TrackerConfig;
import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.bean.SingleEvent;

import codec.Encoder;
import codec.ResourceDecoder;
import codec.ResourceEncoder;

import rewind.ModuleUninstallHandler;
import rewind.ModuleUtil;

import factory.PoolFactory;
import material.fab.LoadingHolder;
import pool.FactoryPool;
import provider.DecoderEntry;
import provider.EncoderEntry;
import provider.PathCache;
import provider.ResourceEncoderEntry;
import reset.PoolResetter;
import transcode.EntryList;
import transcode.Transcoder;
import transcode.TranscoderEntry;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import model.HistoryLongClickHandler;
import model.ModelLoaderFactory;
import model.LoaderCacheEntry;
import model.ModelLoaderRegistry;
import model.DisconnectSignal;
import model.ModelLoaderFactoryList;

import vivo.util.VLog;

public final class VcodeTracker {
    /**
     * Set only by getInstance, which creates it at most once under the class lock.
     */
    public static VcodeTracker instance = null;
    /**
     * The three app-info fields keep "unknown" until initTracker fills them from the calling
     * context.
     */
    public static String appVersionName = "unknown";
    public static String appVersionCode = "unknown";
    public static String packageName = "unknown";
    /**
     * Tracker mode: the EventTransfer singleton. Registry mode: the EntryList that registerEncoder
     * appends to.
     */
    public Object eventTransfer;
    /**
     * Tracker mode: the EventTransfer Class. Registry mode: the resource-encoder EntryList.
     */
    public Object eventTransferClass;
    /**
     * Tracker mode: the reflected singleEvent Method. Registry mode: the k_2 that
     * getImageHeaderParsers reads.
     */
    public Object singleEventMethod;
    /**
     * Tracker mode: the background Handler, created on first use in trackEvent. Registry mode: a
     * PathCache.
     */
    public Object handler;
    /**
     * Tracker mode: the VivoCollectData instance. Registry mode: the ModelLoaderRegistry.
     */
    public Object collectData;
    /**
     * Tracker mode: the Tracker Class. Registry mode: the ModuleUninstallHandler used by
     * registerEncoderByKey.
     */
    public Object trackerClass;
    /**
     * Tracker mode: the SingleEvent Class. Registry mode: the EntryList that
     * registerResourceDecoder appends TranscoderEntry items to.
     */
    public Object singleEventClass;
    public Object decoderRegistry;
    /**
     * Tracker mode: the reflected onSingleEvent Method. Registry mode: a LoadingHolder(13).
     */
    public Object onSingleEventMethod;
    /** The last event handed to the app's tracker. */
    public Object singleEvent;
    /**
     * Registry mode: the FactoryPool shared with the ModelLoaderRegistry. Tracker mode: a g_2 on
     * the main looper, which trackEvent uses for message 4097 and as the lock that guards creation
     * of the worker thread.
     */
    public final Object mainHandler;

    // mode 1 sets the object up as a component registry, any other value as the event tracker
    public VcodeTracker(int mode) {
        switch (mode) {
            case 1: {
                this.onSingleEventMethod = new LoadingHolder(13);
                this.handler = new PathCache();
                // A synchronized pool of capacity 20, passed into the FactoryPool that the
                // ModelLoaderRegistry is built on.
                androidx.core.util.Pools.SynchronizedPool listPool = new androidx.core.util.Pools.SynchronizedPool(20);
                PoolFactory poolFactory = new PoolFactory(9);
                PoolResetter poolResetter = new PoolResetter(9);
                FactoryPool factoryPool = new FactoryPool(listPool, poolFactory, poolResetter, 7);
                this.mainHandler = factoryPool;
                this.collectData = new ModelLoaderRegistry(factoryPool);
                this.eventTransfer = new EntryList(1);
                LoadingHolder decoders = new LoadingHolder(14);
                this.decoderRegistry = decoders;
                this.eventTransferClass = new EntryList(2);
                this.trackerClass = new ModuleUninstallHandler();
                this.singleEventClass = new EntryList(0);
                this.singleEventMethod = new k_2(4);
                // After the prepend and append below, the bucket order is "legacy_prepend_all",
                // "Gif", "Bitmap", "BitmapDrawable", "legacy_append".
                List defaultBuckets = Arrays.asList(new String[]{"Gif", "Bitmap", "BitmapDrawable"});
                ArrayList buckets = new ArrayList<>(defaultBuckets.size());
                buckets.addAll(defaultBuckets);
                buckets.add(0, "legacy_prepend_all");
                buckets.add("legacy_append");
                // Locks the same object that registerDecoder locks, so no decoder is added while
                // the bucket list is rebuilt.
                synchronized (decoders) {
                    // The old buckets must be copied before the clear, or they could not be
                    // re-added after the new ones.
                    ArrayList previousBuckets = new ArrayList<>((ArrayList) decoders.buckets);
                    ((ArrayList) decoders.buckets).clear();
                    for (int i = 0; i < buckets.size(); i++) {
                        ((ArrayList) decoders.buckets).add((String) buckets.get(i));
                    }
                    // buckets that were registered before keep their place after the new ones
                    for (int i = 0; i < previousBuckets.size(); i++) {
                        String bucket = (String) previousBuckets.get(i);
                        // Names already in the new list are skipped, so a previous list of "Gif"
                        // and "Custom" appends only "Custom".
                        if (!buckets.contains(bucket)) {
                            ((ArrayList) decoders.buckets).add(bucket);
                        }
                    }
                }
                return;
            }
            default:
                this.eventTransfer = null;
                this.eventTransferClass = null;
                this.singleEventMethod = null;
                this.handler = null;
                this.collectData = null;
                this.trackerClass = null;
                this.singleEventClass = null;
                this.decoderRegistry = null;
                this.onSingleEventMethod = null;
                // Tracker mode leaves every other field null until initTracker sets the ones its
                // chosen path needs.
                this.mainHandler = new g_2(this, Looper.getMainLooper(), 3);
                return;
        }
    }

    public static VcodeTracker getInstance(Context context) {
        // Double-checked: the unlocked test skips the lock once the instance exists, and the
        // locked test stops two threads from both creating one.
        if (instance == null) {
            synchronized (VcodeTracker.class) {
                if (instance == null) {
                    instance = new VcodeTracker(0);
                    // A failed init is only logged. The instance is still stored and returned with
                    // whatever fields the init managed to set, and trackEvent then picks a path or
                    // does nothing.
                    if (!instance.initTracker(context)) {
                        SecurityLog.warn("SecurityKey", " VivoAnalysis Reflect Failed");
                    }
                }
            }
        }
        return instance;
    }

    /**
     * The app-VCode path is used when trackerClass, singleEventClass and onSingleEventMethod are
     * all set. The framework path is used when eventTransfer and singleEventMethod are set. When
     * neither holds, nothing is posted, and the removal below leaves message 4097 unscheduled.
     */
    public void trackEvent(final boolean isFront, final String event, final long duration, final long value, final HashMap map) {
        ((g_2) mainHandler).removeMessages(4097);
        Runnable runnable = null;
        if (trackerClass != null && singleEventClass != null && onSingleEventMethod != null) {
            // Mode 0 selects the Tracker route inside TrackerTask. value and isFront are not used
            // on this path.
            runnable = new TrackerTask(this, event, map, duration, 0);
            // Holding the lock makes concurrent first calls start only one worker thread.
            synchronized (mainHandler) {
                if (handler == null) {
                    SecurityLog.info("new VCode Tracker thread");
                    // getLooper waits until the started thread has its looper, and returns null if
                    // the thread is no longer alive. In that case handler stays null, the event is
                    // dropped, and the next call tries a new thread.
                    HandlerThread vcodeThread = new HandlerThread("seckey_tracker_vcode");
                    vcodeThread.start();
                    Looper looper = vcodeThread.getLooper();
                    if (looper != null) {
                        this.handler = new Handler(looper);
                    }
                }
                final Handler handler = (Handler) this.handler;
                if (handler != null) {
                    handler.post(runnable);
                }
            }
            ((g_2) mainHandler).sendEmptyMessageDelayed(4097, 300000L);
            return;
        }
        if (eventTransfer != null && singleEventMethod != null) {
            // Mode 1 selects the EventTransfer route. The worker thread is shared with the other
            // path because both store it in the same field.
            runnable = new TrackerTask(this, event, map, duration, 1);
            synchronized (mainHandler) {
                if (this.handler == null) {
                    SecurityLog.info("new vcode thread");
                    final HandlerThread handlerThread = new HandlerThread("seckey_vcode");
                    handlerThread.start();
                    final Looper looper2 = handlerThread.getLooper();
                    if (looper2 != null) {
                        this.handler = new Handler(looper2);
                    }
                }
                final Handler handler2 = (Handler) this.handler;
                if (handler2 != null) {
                    handler2.post(runnable);
                }
            }
            ((g_2) mainHandler).sendEmptyMessageDelayed(4097, 300000L);
            // Foreground events are also written through VivoCollectData, but only when it was
            // obtained during init.
            if (isFront && this.collectData != null) {
                boolean b = false;
                try {
                    // If this reflective check throws, b stays false and writeData is skipped.
                    b = (boolean) Class.forName("com.vivo.common.VivoCollectData").getMethod("getControlInfo", String.class).invoke(this.collectData, "213");
                } catch (Exception ex) {
                    SecurityLog.warn("SecurityKey", "Error: " + ex.toString());
                }
                if (b) {
                    try {
                        // Arguments in order: "213", event, duration, value, 0L, 1 and the map,
                        // matching the looked-up signature (String, String, long, long, long, int,
                        // HashMap).
                        Class.forName("com.vivo.common.VivoCollectData").getMethod("writeData", String.class, String.class, Long.TYPE, Long.TYPE, Long.TYPE, Integer.TYPE, HashMap.class).invoke(this.collectData, "213", event, duration, value, 0L, 1, map);
                    } catch (Exception ex2) {
                        SecurityLog.warn("SecurityKey", "wD Exception:" + ex2.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Returns "0" when the package cannot be found, because versionCode keeps its initial value.
     */
    public static String getVersionCode(final Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            VLog.e("SecurityKey", "Exception:" + ex.getMessage(), (Throwable) ex);
        }
        return Integer.toString(versionCode);
    }

    /**
     * Returns "" when the package cannot be found. It may also return null, since
     * PackageInfo.versionName is null when the app declares none.
     */
    public static String getVersionName(final Context context) {
        String s = "";
        try {
            s = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            VLog.e("SecurityKey", "Exception:" + ex.getMessage(), (Throwable) ex);
        }
        return s;
    }

    /**
     * Only valid on a mode-1 object. On a tracker object the cast throws ClassCastException, or
     * synchronizing on a null field throws NullPointerException. Duplicate registrations are
     * appended, not merged.
     */
    public void registerEncoder(final Class<?> clazz, final Encoder encoder) {
        final EntryList encoders = (EntryList) eventTransfer;
        synchronized (encoders) {
            encoders.entries.add(new EncoderEntry(clazz, encoder));
        }
    }

    public void registerResourceEncoder(final Class<?> clazz, final ResourceEncoder resourceEncoder) {
        final EntryList resourceEncoders = (EntryList) eventTransferClass;
        synchronized (resourceEncoders) {
            resourceEncoders.entries.add(new ResourceEncoderEntry(clazz, resourceEncoder));
        }
    }

    /**
     * Locks the registry, then its factory list, in that order. The new factory goes at the end,
     * so factories registered earlier stay ahead of it.
     */
    public void registerModelLoaderFactory(final Class<?> clazz, final Class<?> clazz2, final ModelLoaderFactory factory) {
        final ModelLoaderRegistry modelLoaderRegistry = (ModelLoaderRegistry) collectData;
        synchronized (modelLoaderRegistry) {
            final ModelLoaderFactoryList factories = modelLoaderRegistry.factories;
            synchronized (factories) {
                DisconnectSignal entry = new DisconnectSignal(clazz, clazz2, factory);
                ArrayList entries = factories.entries;
                entries.add(entries.size(), entry);
            }
            // Clearing the per-class cache makes getModelLoaders rebuild each list, so the new
            // factory is seen.
            modelLoaderRegistry.cache.map.clear();
        }
    }

    /**
     * The entry joins the list LoadingHolder keeps for bucket s. Within a bucket, entries stay in
     * registration order.
     */
    public void registerDecoder(final String s, final Class<?> clazz, final Class<?> clazz2, final ResourceDecoder decoder) {
        final LoadingHolder entryRegistry = (LoadingHolder) decoderRegistry;
        synchronized (entryRegistry) {
            entryRegistry.getOrCreateEntries(s).add(new DecoderEntry(clazz, clazz2, decoder));
        }
    }

    /**
     * Returns true as soon as the app-VCode path finishes. Any break or throw there falls through
     * to the framework path. On that path, failures in the EventTransfer lookup are only logged,
     * and the result depends on obtaining a VivoCollectData instance.
     */
    public boolean initTracker(Context context) {
        if(SDKCipherConfig.isUseModuleVCode())
        {
            
            // Each break below leaves this labeled block and reaches the "switch to framework"
            // log. trackerClass may already be set by then, but trackEvent also needs
            // singleEventClass and onSingleEventMethod, which are set only on success.
            appVCode:
            try {
                
                String TRACKER = Tracker.OPERATION_TYPE;
                trackerClass = Tracker.class;
                SecurityLog.debug("find Tracker class");
                
                Object buildTime = null;
                try
                {
                    // Reads the private static BUILD_TIME through reflection. A failure leaves
                    // buildTime null, and a non-String value makes the cast below throw into the
                    // outer catch.
                    Field field = Build.class.getDeclaredField("BUILD_TIME");
                    field.setAccessible(true);
                    buildTime = field.get(null);
                }catch (Throwable localThrowable)
                {
                    SecurityLog.printError(localThrowable);
                }
                String vCodeBuildTime = (String) buildTime;
                if (vCodeBuildTime == null)
                {
                    SecurityLog.warn("SecurityKey", "get VCode vCodeBuildTime failed!");
                    break appVCode;
                }
          
                // A lexical comparison. For digit strings of equal length this matches numeric
                // order, so any build value below the threshold falls back to the framework.
                if (vCodeBuildTime.compareTo("20230525162609") < 0)
                {
                     SecurityLog.warn("SecurityKey", "VCode version too old to use APP VCode!");
                    break appVCode;
                }
                else
                {
                    SecurityLog.debug("VCode vCodeBuildTime is : " + vCodeBuildTime);
                    SecurityLog.debug("VCode version OK, switch to APP VCode");
                
                }
                // TrackerConfig.initByComponent(Application, boolean, ModuleInfo)
                int TRACKER_MODE = TrackerConfig.MODE_SCREEN;
                // A missing initByComponent(Application, boolean, ModuleInfo) throws here, before
                // any app info is read, and goes to the outer catch.
                Method method1 = TrackerConfig.class.getMethod("initByComponent", new Class[]{Class.forName("android.app.Application"),
                        Boolean.TYPE,
                        ModuleInfo.class,
                        } );
             
                // The static app-info fields are written even if this path later falls back, and
                // the framework path writes them again.
                packageName = context.getPackageName();
                appVersionCode = getVersionCode(context);
                appVersionName = getVersionName(context);
                Object moduleInfo = null;
                try
                {
                    // The constructor is reached reflectively with setAccessible. If it fails,
                    // moduleInfo stays null and is still passed to initByComponent.
                    Constructor<ModuleInfo> localConstructor = ModuleInfo.class.getDeclaredConstructor(new Class[] {String.class, String.class, String.class, String.class, Integer.TYPE});
                    localConstructor.setAccessible(true);
                    moduleInfo = localConstructor.newInstance(new Object[] {"F428", appVersionCode , appVersionName, packageName, Integer.valueOf(1)});
                }catch (Throwable localThrowable)
                {
                    SecurityLog.printError(localThrowable);
                }
                Object activityThread = null;
                try
                {
                    // Gets the process's ActivityThread through reflection, since the Application
                    // object is taken from it rather than from the passed context.
                    Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentActivityThread", new Class[0]);
                    method.setAccessible(true);
                    activityThread = method.invoke(null, new Object[0]);
                }
                catch (Throwable localThrowable)
                {
                    SecurityLog.printError(localThrowable);
                }
                if (activityThread == null)
                {
                    
                    SecurityLog.warn("SecurityKey", "get ActivityThread obj failed!");
                    break appVCode;
                }

                
                Object applicationObj = null;
                try
                {
                    Method method = Class.forName("android.app.ActivityThread").getDeclaredMethod("getApplication", new Class[0]);
                    method.setAccessible(true);
                    applicationObj = method.invoke(activityThread, new Object[0]);
                }
                catch (Throwable localThrowable3)
                {
                    SecurityLog.printError(localThrowable3);
                }
                if (applicationObj == null)
                {
                    SecurityLog.warn("SecurityKey", "get Application obj failed!");
                    break appVCode;
                }
                
               // A static call, hence the null receiver. The Application, false and the ModuleInfo
               // go in the declared parameter order.
               method1.invoke(null, new Object[] {applicationObj, Boolean.valueOf(false), moduleInfo});
               
                singleEventClass = SingleEvent.class;
                // Set last, so the app-VCode branch of trackEvent becomes usable only after
                // initByComponent has returned.
                onSingleEventMethod  = ((Class)trackerClass).getMethod("onSingleEvent", new Class[]{(Class)singleEventClass});
                SecurityLog.debug("Tracker initByComponent finish");
                
                return true;
            } 
            catch (Throwable localThrowable4)
            {
                SecurityLog.warn("SecurityKey", "Error: " + localThrowable4.toString());
            
            }
        
            SecurityLog.info("fail to use app VCode, switch to framework");
        }
            
        try {

            SecurityLog.debug("reflector VCode framework");
            // If getInstance fails below, eventTransferClass stays set while eventTransfer stays
            // null, and trackEvent then skips the framework path.
            this.eventTransferClass = Class.forName("com.vivo.vcodetransbase.EventTransfer");
            this.eventTransfer = ((Class) this.eventTransferClass).getMethod("getInstance", (Class<?>[])new Class[0]).invoke(null, new Object[0]);
           
            this.singleEventMethod = ((Class)this.eventTransferClass).getMethod("singleEvent", new Class[] { String.class, String.class, Long.TYPE, Long.TYPE, Map.class });
            
            // Reached only when all three reflective lookups above succeed.
            packageName = context.getPackageName();
            appVersionCode = getVersionCode(context);
            appVersionName = getVersionName(context);
         } catch (Throwable localThrowable4)  {
                SecurityLog.warn("SecurityKey", "Error: " + localThrowable4.toString());
         }
         Class<?> VivoCollectDataClass;
         try {
            
            VivoCollectDataClass = Class.forName("com.vivo.common.VivoCollectData");
         } catch (Exception throwable) {
                SecurityLog.warn("SecurityKey", "Error: " + throwable.toString());
                // Without the VivoCollectData class the init reports failure, even if
                // EventTransfer was found.
                return false;
         }

        try {
            // Tries the static getInstance(Context) first. If that throws for any reason, it falls
            // back to the (Context) constructor.
            this.collectData = VivoCollectDataClass.getMethod("getInstance", new Class[]{Context.class}).invoke(null, new Object[]{context});
        } catch (Throwable localThrowable3) {
            SecurityLog.warn("SecurityKey", "Error: " + localThrowable3.toString());
            try {
                this.collectData = VivoCollectDataClass.getDeclaredConstructor(new Class[] { Context.class}).newInstance(new Object[]{context});
            } catch (Throwable localThrowable4) {
                SecurityLog.warn("SecurityKey", "Error: " + localThrowable4.toString());
                return false;
            }
        }
            return true;
    }

    /**
     * Reads the list from field r of the k_2 under its lock, then checks emptiness outside the
     * lock. An empty list throws NoImageHeaderParserException instead of being returned.
     */
    public ArrayList getImageHeaderParsers() {
        final k_2 parserRegistry = (k_2) singleEventMethod;
        final ArrayList parsers;
        synchronized (parserRegistry) {
            parsers = parserRegistry.r;
        }
        if (parsers.isEmpty()) {
            throw new Registry.NoImageHeaderParserException();
        }
        return parsers;
    }

    /**
     * Loaders are built once per model class and cached unmodifiable, then filtered by handles(o)
     * on every call. With no loaders for the class, the exception carries only the model. With
     * loaders but no match, it also carries the full list.
     */
    public List getModelLoaders(final Object o) {
        final ModelLoaderRegistry modelLoaderRegistry = (ModelLoaderRegistry) collectData;
        final Class<?> class1 = o.getClass();
        List list;
        synchronized (modelLoaderRegistry) {
            final LoaderCacheEntry cacheEntry = (LoaderCacheEntry) modelLoaderRegistry.cache.map.get(class1);
            if (cacheEntry == null) {
                list = null;
            } else {
                list = cacheEntry.loaders;
            }
            if (list == null) {
                // Built while holding the registry lock, so a registration cannot clear the cache
                // midway. The cache entry stores the unmodifiable wrapper.
                final List unmodifiableList = Collections.unmodifiableList(modelLoaderRegistry.factories.build(class1));
                if (modelLoaderRegistry.cache.map.put(class1, new LoaderCacheEntry(unmodifiableList)) != null) {
                    throw new IllegalStateException("Already cached loaders for model: " + class1);
                }
                list = unmodifiableList;
            }
        }
        if (!list.isEmpty()) {
            final int size = list.size();
            List empty = Collections.emptyList();
            // n marks that no match has been seen yet. The result list is allocated at the first
            // match, sized to the remaining count. With 4 loaders and the first match at index 1,
            // the capacity is 3.
            int n = 1;
            for (int i = 0; i < size; ++i) {
                final HistoryLongClickHandler loader = (HistoryLongClickHandler) list.get(i);
                if (loader.handles(o)) {
                    if (n != 0) {
                        empty = new ArrayList(size - i);
                        n = 0;
                    }
                    empty.add(loader);
                }
            }
            if (!empty.isEmpty()) {
                return empty;
            }
            throw new Registry.NoModelLoaderAvailableException(o, (List)list);
        } else {
            throw new Registry.NoModelLoaderAvailableException(o);
        }
    }

    /**
     * Stored under moduleUtil.getKey(), so a later handler with an equal key replaces the earlier
     * one.
     */
    public void registerEncoderByKey(final ModuleUtil moduleUtil) {
        final ModuleUninstallHandler moduleUninstallHandler = (ModuleUninstallHandler) trackerClass;
        synchronized (moduleUninstallHandler) {
            ((HashMap) moduleUninstallHandler.rewinders).put(moduleUtil.getKey(), moduleUtil);
        }
    }

    /**
     * Despite the method name, this stores a TranscoderEntry for the class pair in the transcoder
     * EntryList held by singleEventClass.
     */
    public void registerResourceDecoder(final Class<?> clazz, final Class<?> clazz2, final Transcoder transcoder) {
        final EntryList transcoders = (EntryList) singleEventClass;
        synchronized (transcoders) {
            transcoders.entries.add(new TranscoderEntry(clazz, clazz2, transcoder));
        }
    }
}
