/*
 * Resolves device and advertising identifiers for analytics, either from an injected
 * ExternalIdentifier or from local fetchers. Each local identifier lives in a CachedIdentifier,
 * which pairs a fetcher with a 5 s throttle and a retry budget. IdentifierFetchers owns those
 * caches together with the IdentifierProvider that IdentifierSourceFactory builds. Fetched oaid,
 * aaid, vaid, udid, guid and gaid values are written to the IdentifierStore preference table, so a
 * stored value can stand in when a later fetch comes back empty. GaidCache fetches gaid data on a
 * RequestTask with an hourly refresh, and syncGaid copies it into the store. pickIdentifier and
 * shouldIntercept combine the caches to choose one usable identifier or to decide whether to hold
 * events.
 */
package com.vivo.analytics.core.params.identifier;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.config.Config;
import com.vivo.analytics.config.Identifier;
import com.vivo.analytics.core.utils.CommonUtils;
import com.vivo.analytics.core.utils.DbNameProvider;
import com.vivo.analytics.core.utils.DeviceFeatures;
import com.vivo.analytics.core.utils.DeviceUtil2;
import com.vivo.analytics.core.utils.ImeiUtils;
import com.vivo.analytics.core.utils.VersionUtil;
import com.vivo.analytics.cache.EventBits;
import com.vivo.analytics.cache.LogIdKey;
import com.vivo.analytics.cache.LogIdTable;
import com.vivo.analytics.cache.PreferenceCache;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.internal.task.RequestTask;
import com.vivo.identifier.IdentifierManager;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Unified identifier service.
 * Identifier flags: 1 IMEI, 2 storage id, 8 AAID, 16 OAID, 32 VAID, 64 UDID, 128 GAID, 256 GUID, 512 serial.
 */
public final class IdentifierService implements IdentifierProvider, Identifier {
    /**
     * Tag shared by every log call here, including those in the nested CachedIdentifier and the
     * factory.
     */
    private static final String LOG_TAG = "Identifiers";

    private final Context context;
    /**
     * Created in initSources before any getter can trigger a fetch. Fetchers read and persist
     * through it inside their value() methods, and syncGaid writes gaid data into it.
     */
    private IdentifierStore store;
    /**
     * Holds one CachedIdentifier per identifier type plus the platform source. Every getter falls
     * back to it when no ExternalIdentifier is set.
     */
    private IdentifierFetchers sources;
    /**
     * Passed to IdentifierSourceFactory to choose and build the source, and also read by GaidCache
     * when it sets its task timeout.
     */
    private final int identifierMask;
    /**
     * The single gaid fetcher for this service; its results reach the store only through syncGaid.
     */
    private final GaidCache gaidCache;
    /**
     * Result of VersionUtil.isPersistentSystemApp. When true, getSecondaryId and isGaidLimited
     * pull fresh gaid data into the store before they read it.
     */
    private final boolean isVivo;
    private final DbNameProvider deviceInfo;
    private boolean ready;
    private Config globalConfig;
    /**
     * Volatile, so a value swapped in through setExternalIdentifier is seen by later reads on
     * other threads. While it is non-null, the getters that check it delegate to it, and
     * isSupported reports false.
     */
    private volatile ExternalIdentifier externalIdentifier;

    public IdentifierService(final Context ctx,
                             final Config config,
                             final DbNameProvider deviceFlags,
                             final int identifiersMask,
                             final ExternalIdentifier externalIds) {
        context = ctx;
        isVivo = VersionUtil.isPersistentSystemApp(context);
        identifierMask = identifiersMask;
        gaidCache = new GaidCache();
        deviceInfo = deviceFlags;
        globalConfig = config;
        externalIdentifier = externalIds;
        // Runs after the other fields are assigned, so deviceInfo is ready when IdentifierStore
        // uses it. The fetchers reach gaidCache, globalConfig and store only later, inside
        // value().
        initSources(ctx, identifiersMask);
    }

    private void initSources(Context ctx, int identifiersMask) {
        // The store constructor calls readAll(true), so values persisted by earlier runs are in
        // memory before any fetcher falls back to them.
        store = new IdentifierStore(ctx, deviceInfo);
        sources = new IdentifierFetchers(ctx, identifiersMask);
    }

    /**
     * Copies the latest GaidCache result into the store in memory only; it is persisted when a
     * later commitAll runs, such as the one in the secondaryId fetcher. When GaidCache yields
     * null, the stored gaid and limited flag are left as they were and false is returned.
     */
    private boolean syncGaid() {
        GaidProvider.GaidData data = gaidCache.getGaidData();
        if (data != null) {
            store.setGaid(data.getGaid());
            store.describe(data.isLimited());
        }
        return data != null;
    }

    /**
     * Flag 1 goes to the external source. Otherwise the transformed IMEI cache answers, and it may
     * do a real fetch, subject to its throttle and retry budget.
     */
    public String getImei() {
        if (externalIdentifier != null) {
            return externalIdentifier.getIdentifierByFlag(1);
        }
        return sources.getImeiTransformedField()
                .getIdentifier();
    }

    public boolean hasExternalIdentifier() {
        return externalIdentifier != null;
    }

    @Override
    public boolean init(Context ctx) {
        // Returns true without any setup; the real provider is initialised in the
        // IdentifierFetchers constructor.
        return true;
    }

    @Override
    public boolean isSupported() {
        // False whenever an external source is set. Otherwise it reports whether the provider
        // picked by IdentifierSourceFactory is supported.
        return externalIdentifier == null && sources.isSourceSupported();
    }

    /**
     * Forces a real fetch that bypasses the rate limit and the retry counter. The result is
     * stored in the cache's cachedValue and the fetcher's own state is updated, so isValueValid
     * reflects the new fetch.
     */
    public boolean refreshImei() {
        CachedIdentifier imei = sources.getImeiTransformedField();
        // Calls the fetcher directly and assigns cachedValue, which neither stamps lastCallTime
        // nor increments retryCount. A cache that is throttled or out of retries therefore still
        // gets a fresh value.
        imei.cachedValue = CachedIdentifier.getFetcher(imei).value();
        // Validity comes from the fetcher's own cached field, which the value() call just set.
        return imei.isValueValid();
    }

    @Override
    public String getAAID() {
        if (externalIdentifier != null) {
            return externalIdentifier.getIdentifierByFlag(8);
        }
        return sources.getAaidCache().getIdentifier();
    }

    @Override
    public String getUDID() {
        if (externalIdentifier != null) {
            return externalIdentifier.getIdentifierByFlag(64);
        }
        return sources.getUdidCache().getIdentifier();
    }

    @Override
    public String getOAID() {
        if (externalIdentifier != null) {
            return externalIdentifier.getIdentifierByFlag(16);
        }
        return sources.getOaidCache().getIdentifier();
    }

    @Override
    public String getVAID() {
        if (externalIdentifier != null) {
            return externalIdentifier.getIdentifierByFlag(32);
        }
        return sources.getVaidCache().getIdentifier();
    }

    @Override
    public String getGUID() {
        if (externalIdentifier != null) {
            return externalIdentifier.getIdentifierByFlag(256);
        }
        return sources.getGuidCache().getIdentifier();
    }

    /**
     * Consults no fetcher. Tablets always get getDefaultImei(false), whatever the argument; other
     * devices get the default for the requested form.
     */
    public String getImeiOrFallback(boolean transformed) {
        return DeviceUtil2.isTablet() ? ImeiUtils.getDefaultImei(false)
                : ImeiUtils.getDefaultImei(transformed);
    }

    public String getNonTransformedImei() {
        if (externalIdentifier != null) {
            return externalIdentifier.getIdentifierByFlag(1);
        }
        // Same external flag as getImei. Locally it reads the raw IMEI cache, whose validity check
        // compares against the untransformed default.
        return sources.getImeiRawField().getIdentifier();
    }

    public String getPrimaryId() {
        if (externalIdentifier != null) {
            return externalIdentifier.getIdentifierByFlag(2);
        }
        // Flag 2 externally. Locally this is a storage id, fetched only when isVivoPhone holds.
        return sources.getPrimaryIdCache().getIdentifier();
    }

    public String getSecondaryId() {
        // Unlike the other getters, this one does not consult the external source. The value comes
        // from the local secondaryId cache (flag 128), and gaid data is synced into the store
        // first when isVivo is set.
        if (isVivo) {
            syncGaid();
        }
        return sources.getSecondaryIdCache().getIdentifier();
    }

    public String getSerial() {
        if (externalIdentifier != null) {
            return externalIdentifier.getIdentifierByFlag(512);
        }
        return sources.getSerialCache().getIdentifier();
    }

    /**
     * Reads the stored limited flag. With isVivo it is refreshed from GaidCache first; otherwise
     * it holds whatever readAll loaded or an earlier sync wrote.
     */
    public boolean isGaidLimited() {
        if (isVivo) {
            syncGaid();
        }
        return sources.isGaidLimitedFlag();
    }

    public void setExternalIdentifier(ExternalIdentifier externalIdentifier) {
        this.externalIdentifier = externalIdentifier;
    }

    public void setConfig(Config config) {
        // Read by isVivoPhone at each IMEI and storage-id fetch. A non-null config makes later
        // fetches take the device path even when DeviceFeatures.IS_VIVO is false.
        globalConfig = config;
    }

    /**
     * Contract for one source: value() does a real fetch and remembers the result, and isValid()
     * judges that remembered result. Each implementation here starts out invalid until value() has
     * run.
     */
    public interface IdentifierFetcher {
        boolean isValid();
        String value();
    }

    /**
     * Caches an identifier value; real fetches are rate-limited and bounded by a retry count.
     */
    public static class CachedIdentifier {
        /**
         * Minimum gap between real fetches for one cache, measured with
         * SystemClock.elapsedRealtime.
         */
        private static final long MIN_INTERVAL_MS = 5_000L;
        private long lastCallTime = 0;
        /**
         * Result of the last real fetch. It is null until the first one, so a throttled call
         * before any fetch returns null.
         */
        private volatile String cachedValue;
        private final int type;
        private final IdentifierFetcher fetcher;
        /**
         * The guard in getIdentifier lets a fetch through while retryCount is 0 through 10, so up
         * to 11 real fetches happen. isRetryExhausted already reports true once the count reaches
         * 10.
         */
        private static final int MAX_RETRIES = 10;
        private volatile int retryCount;
        /**
         * Guards the throttle state and the fetch. The IMEI fetchers synchronize on this same
         * object, which Java allows reentrantly when their value() runs inside getIdentifier.
         */
        protected final Object lock = new Object();

        public CachedIdentifier(int type, IdentifierFetcher fetcher) {
            this.type = type;
            this.fetcher = fetcher;
        }

        public static IdentifierFetcher getFetcher(CachedIdentifier obj) {return obj.fetcher;}

        /**
         * The type is the identifier flag that pickIdentifier tests against the mapping and
         * returns.
         */
        public static int getType(CachedIdentifier obj) {return obj.type;}

        /**
         * Returns this so callers can chain isValueValid after forcing a getIdentifier pass.
         */
        public CachedIdentifier refresh() {
            getIdentifier();
            return this;
        }

        public boolean isValueValid() {
            return fetcher.isValid();
        }

        /**
         * shouldIntercept treats a cache in this state as having finished trying.
         */
        public boolean isRetryExhausted() {
            return retryCount >= MAX_RETRIES;
        }

        public String getIdentifier() {

            // Fast path taken without the lock. Once the fetcher reports a valid result, every
            // later call returns the cached value and no new fetch is made.
            if (fetcher.isValid()) {
                return cachedValue;
            }
            synchronized (lock) {
                long now = SystemClock.elapsedRealtime();
                // Example: a real fetch at 20_000 ms and another call at 23_000 ms give a 3_000 ms
                // gap, which is under 5_000, so the current cached value is returned even if it is
                // invalid.
                if (Math.abs(now - lastCallTime) < MIN_INTERVAL_MS) {
                    if (Logger.debugEnabled) {
                        Logger.debug(LOG_TAG, "get identifier: "
                                + CommonUtils.describeIdentifierFlags(type) + " is frequently, don't real call!!!");
                    }
                    return cachedValue;
                }
                // Stamped before the retry check, so a call refused for exhausted retries also
                // restarts the 5 s window.
                lastCallTime = now;
                if (retryCount > MAX_RETRIES) {
                    if (Logger.debugEnabled) {
                        Logger.debug(LOG_TAG, "get identifier: " + CommonUtils.describeIdentifierFlags(type)
                                + " retry count is finished(" + retryCount + "), don't real call!!!");
                    }
                    return cachedValue;
                }
                // Counts every real fetch, whether or not it succeeds; nothing in this class
                // resets it.
                ++retryCount;
                // The fetch runs while the lock is held. A caller blocked meanwhile then finds
                // lastCallTime freshly stamped and, if the fetch took under 5 s, gets this new
                // value through the throttle branch.
                cachedValue = fetcher.value();
                if (Logger.debugEnabled) {
                    Logger.debug(LOG_TAG, "real call identifier"
                            + CommonUtils.describeIdentifierFlags(type)
                            + ", count: " + retryCount
                            + ", success:" + fetcher.isValid() + "，result:" + cachedValue);
                }
            }
            return cachedValue;
        }

    }

    /**
     * Not static, because the fetch task uses the service's context and identifierMask. Keeps one
     * gaid result for up to an hour and limits consecutive retries after failures.
     */
    public final class GaidCache {
        private final long cacheTtlMs = TimeUnit.HOURS.toMillis(1);
        private final int maxRetries = 2;
        private GaidProvider.GaidData cachedGaid = null;
        private long lastFetchTime = 0;
        private int failureCount = 0;

        /**
         * get gaid data
         *
         * @return null if failed to fetch, else GaidData
         */
        public GaidProvider.GaidData getGaidData() {
            // Outside legacy mode no fetch is made. Whatever an earlier legacy-mode call stored is
            // returned, or null if there was none.
            if (!EventBits.isLegacy()) {
                return cachedGaid;
            }
            long now = SystemClock.elapsedRealtime();
            // A fetch happens when nothing was fetched yet (lastFetchTime 0), when the last
            // attempt is over an hour old, or when the last result was null and fewer than two
            // consecutive failures have occurred. Example: two null results in a row leave
            // failureCount at 2, so no new attempt is made until an hour after the second one.
            if (lastFetchTime <= 0 || Math.abs(now - lastFetchTime) > cacheTtlMs
                    || cachedGaid == null && failureCount < maxRetries) {
                // Runs GaidProvider.fetch through a named RequestTask with the timeout below.
                // Whatever call() returns becomes the cached result, and a null counts as a
                // failure.
                cachedGaid = new RequestTask<GaidProvider.GaidData>("v-vivo-data-gaid") {
                    @Override
                    public GaidProvider.GaidData perform() {
                        return GaidProvider.fetch(context);
                    }

                    @Override
                    public long getTimeout() {
                        return TimeUnit.SECONDS.toMillis(identifierMask);
                    }
                }.call();
                // Recorded for failures too, which is what starts the one-hour wait once the
                // retries are used up.
                lastFetchTime = now;
                if (cachedGaid != null) {
                    // A success resets the failure count, so a later null result gets two more
                    // tries before the hourly wait applies.
                    failureCount = 0;
                } else {
                    ++failureCount;
                }
            }
            return cachedGaid;
        }
    }

    /**
     * Preference-backed table named by the annotation, with each annotated field a stored key. The
     * identifier strings are marked for encryption and the limited flag is not. Setters change
     * memory only and return this, so callers chain commitAll to persist.
     */
    @LogIdTable("identifier_ids")
    public static class IdentifierStore extends PreferenceCache {
        @LogIdKey(encrypt = true, value = "oaid")
        private String oaid = "";

        @LogIdKey(encrypt = true, value = "vaid")
        private String vaid = "";

        @LogIdKey(encrypt = true, value = "aaid")
        private String aaid = "";

        @LogIdKey(encrypt = true, value = "udid")
        private String udid = "";

        @LogIdKey(encrypt = true, value = "guid")
        private String guid = "";

        @LogIdKey(encrypt = true, value = "gaid")
        private String gaid = "";

        @LogIdKey(value = "gaid_limited")
        private boolean gaidLimited = false;

        public IdentifierStore(Context ctx, DbNameProvider provider) {
            // A null provider gives an empty database name. readAll(true) then runs, so the
            // getters start from what it loads.
            super(ctx, provider == null ? "" : provider.getDbName(), "",
                    2);
            readAll(true);
        }

        /**
         * Returns the stored aaid, which the aaid fetcher uses as its fallback.
         */
        public String getCipher() {
            return aaid;
        }

        /**
         * Returns the stored gaid, which the secondaryId fetcher reads right after syncGaid.
         */
        public String resolveFileName() {
            return gaid;
        }

        /**
         * Returns the stored guid, which the guid fetcher uses as its fallback.
         */
        public String buildFieldMap() {
            return guid;
        }

        public String getOaid() {
            return oaid;
        }

        public String getUdid() {
            return udid;
        }

        public String getVaid() {
            return vaid;
        }

        public boolean isGaidLimited() {
            return gaidLimited;
        }

        public IdentifierStore setOaid(String value) {
            oaid = value;
            return this;
        }

        public IdentifierStore setVaid(String value) {
            vaid = value;
            return this;
        }

        /**
         * Sets the in-memory aaid; the aaid fetcher chains commitAll after it.
         */
        public IdentifierStore decryptValue(String value) {
            aaid = value;
            return this;
        }

        public IdentifierStore setUdid(String value) {
            udid = value;
            return this;
        }

        public IdentifierStore setGaid(String value) {
            gaid = value;
            return this;
        }

        /**
         * Sets the in-memory limited flag, as syncGaid does from GaidData.isLimited.
         */
        public IdentifierStore describe(boolean value) {
            gaidLimited = value;
            return this;
        }

        public IdentifierStore setGuid(String value) {
            guid = value;
            return this;
        }
    }

    /**
     * Fetchers for {@code CachedIdentifier},
     */
    public final class IdentifierFetchers {
        /**
         * Each fetcher reaches the service's store, context and globalConfig at fetch time. source
         * is assigned in the constructor after these field initializers, but it is read only
         * inside value(), so it is set by the time a fetch runs.
         */
        private final CachedIdentifier imeiTransformed = new CachedIdentifier(1,
                new IdentifierFetcher() {
            // Starts empty, so on non-tablets isValid stays false until a fetch returns a value
            // other than the default.
            private volatile String cached = "";
            // Set once value() has taken the default path. On tablets it is the whole validity
            // test, so a tablet's cache is valid after its first fetch.
            private boolean fallback = false;

            @Override
            public String value() {
                // Synchronizes on the owning cache's lock, so the direct call from refreshImei
                // cannot interleave with getIdentifier or isValid.
                synchronized (imeiTransformed.lock) {
                    if (Logger.debugEnabled) {
                        Logger.debug(LOG_TAG, "transformIMEI.value() isVivoPhone:"
                                + DeviceFeatures.IS_VIVO + " , globalConfig:" + globalConfig);
                    }
                    // Only non-tablet devices that pass isVivoPhone read the transformed IMEI.
                    // Every other device gets the untransformed default and is marked as fallback.
                    if (!DeviceUtil2.isTablet() && isVivoPhone()) {
                        cached = ImeiUtils.getImei(context, true);
                    } else {
                        cached = ImeiUtils.getDefaultImei(false);
                        fallback = true;
                    }
                    return cached;
                }
            }

            @Override
            public boolean isValid() {
                synchronized (imeiTransformed.lock) {
                    // On non-tablets, an empty value or one equal to getDefaultImei(true) counts
                    // as missing.
                    return DeviceUtil2.isTablet() ? fallback
                            : !TextUtils.isEmpty(cached)
                                    && !cached.equals(ImeiUtils.getDefaultImei(true));
                }
            }
        });

        /**
         * Same shape as the transformed cache and the same flag 1, but it reads with false and
         * treats getDefaultImei(false) as missing.
         */
        private final CachedIdentifier imeiRaw = new CachedIdentifier(1,
                new IdentifierFetcher() {
                    private volatile String cached = "";
                    private boolean fallback = false;

                    @Override
                    public String value() {
                        synchronized (imeiRaw.lock) {
                            if (Logger.debugEnabled) {
                                Logger.debug(LOG_TAG, "nonTransformIMEI.value() isVivoPhone:"
                                        + DeviceFeatures.IS_VIVO + " , globalConfig:" + globalConfig);
                            }
                            if (!DeviceUtil2.isTablet() && isVivoPhone()) {
                                cached = ImeiUtils.getImei(context, false);
                            } else {
                                cached = ImeiUtils.getDefaultImei(false);
                                fallback = true;
                            }
                            return cached;
                        }
                    }

                    @Override
                    public boolean isValid() {
                        synchronized (imeiRaw.lock) {
                            return DeviceUtil2.isTablet() ? fallback
                                    : !TextUtils.isEmpty(cached)
                                            && !cached.equals(ImeiUtils.getDefaultImei(false));
                        }
                    }
                });

        private final CachedIdentifier serial = new CachedIdentifier(512,
                new IdentifierFetcher() {
                    private volatile String cached = "";

                    @Override
                    public String value() {
                        // Read again on each real fetch. Any non-empty serial is valid and then
                        // stays on the fast path.
                        cached = DeviceFeatures.getSerial();
                        return cached;
                    }

                    @Override
                    public boolean isValid() {
                        return !TextUtils.isEmpty(cached);
                    }
                });

        private final CachedIdentifier primaryId = new CachedIdentifier(2,
                new IdentifierFetcher() {
                    private volatile String cached = "";

                    @Override
                    public String value() {
                        // When isVivoPhone is false, cached stays empty. The cache stays invalid
                        // and spends one retry per allowed fetch until isVivoPhone holds.
                        if (isVivoPhone()) {
                            cached = ImeiUtils.getStorageId(context);
                        }
                        return cached;
                    }

                    @Override
                    public boolean isValid() {
                        return !TextUtils.isEmpty(cached);
                    }
                });

        private final CachedIdentifier oaid = new CachedIdentifier(16,
                new IdentifierFetcher() {
                    private volatile String cached = "";

                    @Override
                    public String value() {
                        // The oaid, aaid, vaid, udid and guid fetchers share this pattern: a
                        // non-empty source value is persisted only if it differs from the stored
                        // one, and an empty result falls back to the stored value. Example: stored
                        // "x" and the source returns "", so cached becomes "x" and isValid is true
                        // without a live value.
                        cached = source.getOAID();
                        String old = store.getOaid();
                        if (!TextUtils.isEmpty(cached)) {
                            // Writing only on change avoids a commit on every fetch that returns
                            // the same identifier.
                            if (!cached.equals(old)) {
                                store.setOaid(cached)
                                        .commitAll();
                            }
                            if (Logger.debugEnabled) {
                                Logger.debug(LOG_TAG, "real oaid:" + cached + ", old:" + old);
                            }
                        } else {
                            // old may be the empty default from the field initializer, and then
                            // the cache stays invalid.
                            cached = old;
                            if (Logger.debugEnabled) {
                                Logger.debug(LOG_TAG, "use old oaid:" + cached);
                            }
                        }
                        return cached;
                    }

                    @Override
                    public boolean isValid() {
                        return !TextUtils.isEmpty(cached);
                    }
                });

        private final CachedIdentifier aaid = new CachedIdentifier(8,
                new IdentifierFetcher() {
                    private volatile String cached = "";

                    @Override
                    public String value() {
                        // aaid is kept in the store through decryptValue and read back with
                        // getCipher.
                        cached = source.getAAID();
                        String old = store.getCipher();
                        if (!TextUtils.isEmpty(cached)) {
                            if (!cached.equals(old)) {
                                store.decryptValue(cached)
                                        .commitAll();
                            }
                            if (Logger.debugEnabled) {
                                Logger.debug(LOG_TAG, "real aaid:" + cached + ", old:" + old);
                            }
                        } else {
                            cached = old;
                            if (Logger.debugEnabled) {
                                Logger.debug(LOG_TAG, "use old aaid:" + cached);
                            }
                        }
                        return cached;
                    }

                    @Override
                    public boolean isValid() {
                        return !TextUtils.isEmpty(cached);
                    }
                });

        private final CachedIdentifier vaid = new CachedIdentifier(32,
                new IdentifierFetcher() {
                    private volatile String cached = "";

                    @Override
                    public String value() {
                        cached = source.getVAID();
                        String old = store.getVaid();
                        if (!TextUtils.isEmpty(cached)) {
                            if (!cached.equals(old)) {
                                store.setVaid(cached)
                                        .commitAll();
                            }
                            if (Logger.debugEnabled) {
                                Logger.debug(LOG_TAG, "real vaid:" + cached + ", old:" + old);
                            }
                        } else {
                            cached = old;
                            if (Logger.debugEnabled) {
                                Logger.debug(LOG_TAG, "use old vaid:" + cached);
                            }
                        }
                        return cached;
                    }

                    @Override
                    public boolean isValid() {
                        return !TextUtils.isEmpty(cached);
                    }
                });

        private final CachedIdentifier udid = new CachedIdentifier(64,
                new IdentifierFetcher() {
                    private volatile String cached = "";

                    @Override
                    public String value() {
                        // Same fallback-and-persist pattern, using the store's udid.
                        cached = source.getUDID();
                        String old = store.getUdid();
                        if (!TextUtils.isEmpty(cached)) {
                            if (!cached.equals(old)) {
                                store.setUdid(cached)
                                        .commitAll();
                            }
                            if (Logger.debugEnabled) {
                                Logger.debug(LOG_TAG, "real udid:" + cached + ", old:" + old);
                            }
                        } else {
                            cached = old;
                            if (Logger.debugEnabled) {
                                Logger.debug(LOG_TAG, "use old udid:" + cached);
                            }
                        }
                        return cached;
                    }

                    @Override
                    public boolean isValid() {
                        return !TextUtils.isEmpty(cached);
                    }
                });

        private final CachedIdentifier guid = new CachedIdentifier(256,
                new IdentifierFetcher() {
                    private volatile String cached = "";

                    @Override
                    public String value() {
                        // Same pattern; the store's guid is read with buildFieldMap and written
                        // with setGuid.
                        cached = source.getGUID();
                        String old = store.buildFieldMap();
                        if (!TextUtils.isEmpty(cached)) {
                            if (!cached.equals(old)) {
                                store.setGuid(cached)
                                        .commitAll();
                            }
                            if (Logger.debugEnabled) {
                                Logger.debug(LOG_TAG, "real guid:" + cached + ", old:" + old);
                            }
                        } else {
                            cached = old;
                            if (Logger.debugEnabled) {
                                Logger.debug(LOG_TAG, "use old guid:" + cached);
                            }
                        }
                        return cached;
                    }

                    @Override
                    public boolean isValid() {
                        return !TextUtils.isEmpty(cached);
                    }
                });

        private final CachedIdentifier secondaryId = new CachedIdentifier(128,
                new IdentifierFetcher() {
                    private volatile String cached = "";

                    @Override
                    public String value() {
                        // Compares against this fetcher's previous in-memory result, not the
                        // stored gaid. The first non-empty result after startup is therefore
                        // committed even if it matches what was stored.
                        String old = cached;
                        // Syncs on every real fetch, unlike the service getters, which sync only
                        // when isVivo is set. A null GaidCache result leaves the stored gaid in
                        // place, so a persisted gaid still makes this cache valid.
                        syncGaid();
                        cached = store.resolveFileName();
                        if (!TextUtils.isEmpty(cached) && !cached.equals(old)) {
                            // Commits the store so the gaid and limited flag that syncGaid placed
                            // in memory are persisted.
                            store.commitAll();
                        }
                        return cached;
                    }

                    @Override
                    public boolean isValid() {
                        return !TextUtils.isEmpty(cached);
                    }
                });

        /**
         * Provider chosen once per IdentifierFetchers by IdentifierSourceFactory; it may be an
         * EmptyIdentifier when no identifier SDK is found.
         */
        private final IdentifierProvider source;

        public IdentifierFetchers(Context context, int identifierMask) {
            source = IdentifierSourceFactory.create(context, identifierMask);
            source.init(context);
        }

        private boolean isVivoPhone() {
            // Equivalent to IS_VIVO || globalConfig != null, so a set config alone enables the
            // device IMEI and storage-id paths.
            return DeviceFeatures.IS_VIVO
                    || (!DeviceFeatures.IS_VIVO && globalConfig != null);
        }

        /**
         * nonTransformIMEI.
         *
         * @return imei
         */
        public CachedIdentifier getImeiRawField() {
            return imeiRaw;
        }

        /**
         * transformIMEI.
         *
         * @return imei
         */
        public CachedIdentifier getImeiTransformedField() {
            return imeiTransformed;
        }

        /**
         * oaid.
         *
         * @return oaid
         */
        public CachedIdentifier getOaidCache() {
            return oaid;
        }

        /**
         * aaid.
         *
         * @return aaid
         */
        public CachedIdentifier getAaidCache() {
            return aaid;
        }

        /**
         * vaid.
         *
         * @return vaid
         */
        public CachedIdentifier getVaidCache() {
            return vaid;
        }

        /**
         * udid.
         *
         * @return udid
         */
        public CachedIdentifier getUdidCache() {
            return udid;
        }

        /**
         * guid.
         *
         * @return guid
         */
        public CachedIdentifier getGuidCache() {
            return guid;
        }

        /**
         * serial.
         *
         * @return serial
         */
        public CachedIdentifier getSerialCache() {
            return serial;
        }

        public CachedIdentifier getPrimaryIdCache() {
            return primaryId;
        }

        public CachedIdentifier getSecondaryIdCache() {
            return secondaryId;
        }

        public boolean isSourceSupported() {
            return source.isSupported();
        }

        public boolean isGaidLimitedFlag() {
            return store.isGaidLimited();
        }

        /**
         * Returns the first identifier flag in the mapping whose value is valid.
         *
         * @param mapping     input fields
         * @param isEncrypted if field mapping to encrypted.
         * @return int
         */
        public int pickIdentifier(int mapping, boolean isEncrypted) {
            // Checks flags in a fixed priority and returns the first whose cache is valid after
            // refresh. Later caches are not refreshed once one matches. The unencrypted order is
            // 32, 512, 1, 16, 8, 64; for example, mapping 48 with an invalid vaid and a valid oaid
            // returns 16.
            if (!isEncrypted) {
                if ((mapping & CachedIdentifier.getType(vaid)) != 0 && vaid.refresh()
                        .isValueValid()) {
                    return CachedIdentifier.getType(vaid);
                }

                if ((mapping & CachedIdentifier.getType(serial)) != 0 && serial.refresh()
                        .isValueValid()) {
                    return CachedIdentifier.getType(serial);
                }

                // Raw IMEI is never chosen on tablets, where its fallback flag alone would make it
                // valid.
                if ((mapping & CachedIdentifier.getType(imeiRaw)) != 0 && !DeviceUtil2.isTablet()
                        && imeiRaw.refresh()
                                .isValueValid()) {
                    return CachedIdentifier.getType(imeiRaw);
                }

                if ((mapping & CachedIdentifier.getType(oaid)) != 0 && oaid.refresh()
                        .isValueValid()) {
                    return CachedIdentifier.getType(oaid);
                }

                if ((mapping & CachedIdentifier.getType(aaid)) != 0 && aaid.refresh()
                        .isValueValid()) {
                    return CachedIdentifier.getType(aaid);
                }

                if ((mapping & CachedIdentifier.getType(udid)) != 0 && udid.refresh()
                        .isValueValid()) {
                    return CachedIdentifier.getType(udid);
                }
            } else {
                // The encrypted order is 128, 512, 1 (skipped on tablets), 256. Example: mapping
                // 384 with no gaid but a stored guid returns 256.
                if ((mapping & CachedIdentifier.getType(secondaryId)) != 0 && secondaryId.refresh()
                        .isValueValid()) {
                    return CachedIdentifier.getType(secondaryId);
                }

                if ((mapping & CachedIdentifier.getType(serial)) != 0 && serial.refresh()
                        .isValueValid()) {
                    return CachedIdentifier.getType(serial);
                }

                if ((mapping & CachedIdentifier.getType(imeiRaw)) != 0 && !DeviceUtil2.isTablet()
                        && imeiRaw.refresh()
                                .isValueValid()) {
                    return CachedIdentifier.getType(imeiRaw);
                }

                if ((mapping & CachedIdentifier.getType(guid)) != 0 && guid.refresh()
                        .isValueValid()) {
                    return CachedIdentifier.getType(guid);
                }
            }

            // Returned when no requested flag has a valid value, which includes a mapping of 0.
            return 0;
        }
    }

    /**
     * With an external source, the same priority orders used locally are passed as arrays, with
     * flag 1 left out on tablets. Otherwise the local caches decide.
     */
    public int pickIdentifier(int mapping, boolean isEncrypted) {
        return externalIdentifier != null ? externalIdentifier.getSingleIdentifier(mapping,
                !isEncrypted ? (DeviceUtil2.isTablet() ? new int[]{
                        32, 512,
                        16, 8, 64
                } : new int[]{
                        32, 512,
                        1, 16,
                        8, 64
                })
                        : (DeviceUtil2.isTablet() ? new int[]{
                                128, 512, 256
                        } : new int[]{
                                128, 512,
                                1, 256
                        }))
                : sources.pickIdentifier(mapping, isEncrypted);
    }

    /**
     * Returns true only when none of the checked requested identifiers is valid and at least one
     * of them still has retries left.
     */
    public boolean shouldIntercept(int identifiers) {
        if (identifiers == 0) {
            if (Logger.debugEnabled) {
                Logger.debug(LOG_TAG, "MASK_NONE don't intercept");
            }
            // A mask of 0 requests nothing, so there is nothing to wait for.
            return false;
        }

        if (hasExternalIdentifier()) {
            if (Logger.debugEnabled) {
                Logger.debug(LOG_TAG, "ExternalIdentifier don't intercept");
            }
            return false;
        }

        boolean enable = false;
        // Starts true, so a mask with no checked flags (for example only 64 or 512) ends with
        // finished true and no interception.
        boolean finished = true;
        if (isIdentifiersEnable(identifiers, 1)) {
            CachedIdentifier imei = sources.getImeiTransformedField();
            // refresh may do a real fetch, which spends a retry when the throttle allows it.
            imei.refresh();
            enable = imei.isValueValid();
            // As the first branch, IMEI sets finished outright. Later branches keep it true only
            // when their own cache is exhausted as well.
            if (imei.isRetryExhausted()) {
                finished = true;
            } else {
                finished = false;
            }
        }

        // gaid, guid, vaid, oaid and aaid are checked only when the local source is supported;
        // otherwise only IMEI can affect the result.
        if (isSupported()) {
            if (isIdentifiersEnable(identifiers, 128)) {
                CachedIdentifier gaid = sources.getSecondaryIdCache();

                // Once enable is true, || short-circuits and later caches are not refreshed, but
                // their retry state still feeds finished.
                enable = enable || gaid.refresh().isValueValid();
                if (finished && gaid.isRetryExhausted()) {
                    finished = true;
                } else {
                    finished = false;
                }
            }

            if (isIdentifiersEnable(identifiers, 256)) {
                CachedIdentifier guid = sources.getGuidCache();

                enable = enable || guid.refresh().isValueValid();
                if (finished && guid.isRetryExhausted()) {
                    finished = true;
                } else {
                    finished = false;
                }
            }

            if (isIdentifiersEnable(identifiers, 32)) {
                CachedIdentifier vaid = sources.getVaidCache();

                enable = enable || vaid.refresh().isValueValid();
                if (finished && vaid.isRetryExhausted()) {
                    finished = true;
                } else {
                    finished = false;
                }
            }

            if (isIdentifiersEnable(identifiers, 16)) {
                CachedIdentifier oaid = sources.getOaidCache();

                enable = enable || oaid.refresh().isValueValid();
                if (finished && oaid.isRetryExhausted()) {
                    finished = true;
                } else {
                    finished = false;
                }
            }

            if (isIdentifiersEnable(identifiers, 8)) {
                CachedIdentifier aaid = sources.getAaidCache();

                enable = enable || aaid.refresh().isValueValid();
                if (finished && aaid.isRetryExhausted()) {
                    finished = true;
                } else {
                    finished = false;
                }
            }
        }

        // Example: mask 17 with IMEI invalid at retryCount 3 makes finished false; if oaid is
        // invalid too, enable is false and needIntercept is true. Once both counts reach 10,
        // finished is true and interception stops even without any value.
        boolean needIntercept = !(enable || finished);
        if (Logger.debugEnabled) {
            Logger.debug(LOG_TAG, "intercept() identifiers: " + identifiers
                    + ", enable: " + enable + ", finished: " + finished + ", needIntercept:" + needIntercept);
        }
        return needIntercept;
    }

    private boolean isIdentifiersEnable(int identifiers, int flag) {
        // True when any bit of flag is set in identifiers.
        return (identifiers & flag) != 0;
    }

    public static class IdentifierSourceFactory {
        private IdentifierSourceFactory() {}

        public static IdentifierProvider create(Context context, int identifierMask) {
            return createSource(context, identifierMask);
        }

        /**
         * create identifier source.
         *
         * @return identifier source
         */
        private static IdentifierProvider createSource(Context context, int identifierMask) {
            // Outside legacy mode, IdentifierManager support is confirmed by reflection first,
            // then the JLibrary class is tried, and an empty provider is the last resort.
            if (!EventBits.isLegacy()) {
                if (isIdentifierSdkAvailable(context, false)) {
                    return new VivoIdentifier(false);
                }

                if (isMsaAvailable()) {
                    return new MSAIdentifier(identifierMask);
                }

                if (Logger.debugEnabled) {
                    Logger.error(LOG_TAG, "identifier sdk is not found");
                }

                return new EmptyIdentifier();
            }

            // In legacy mode the support check is skipped: a device with DeviceFeatures.IS_VIVO
            // gets VivoIdentifier(true), others get the empty provider, and the JLibrary check is
            // not tried.
            if (isIdentifierSdkAvailable(context, true)) {
                return new VivoIdentifier(true);
            }

            if (Logger.debugEnabled) {
                Logger.error(LOG_TAG, "identifier sdk is not found");
            }

            return new EmptyIdentifier();
        }

        /**
         * Returns if the {@code MSA} source is available.
         *
         * @return boolean
         */
        private static boolean isMsaAvailable() {
            // Loading the class is the only test. Any Throwable, including linkage errors, counts
            // as unavailable and is logged even when debug logging is off.
            Class<?> cls = null;
            try {
                cls = Class.forName("com.bun.miitmdid.core.JLibrary");
            } catch (Throwable t) {
                Logger.error(LOG_TAG, "JLibrary class not found");
            }
            return cls != null;
        }

        /**
         * Check if identifiers is available.
         *
         * @param context Context
         * @return boolean
         */
        private static boolean isIdentifierSdkAvailable(Context context, boolean skipCheckIdentifier) {
            // Returns false on any device where DeviceFeatures.IS_VIVO is false, whatever
            // skipCheckIdentifier says.
            if (DeviceFeatures.IS_VIVO) {
                try {
                    if (skipCheckIdentifier) {
                        return true;
                    }
                    // Looks up the static isSupported(Context) by reflection. A missing method or
                    // a failing invoke lands in the catch and gives false.
                    Method isSupportedMethod = IdentifierManager.class.getMethod("isSupported", new Class[]{Context.class});

                    // A null result fails unboxing inside the try, and the catch turns that into
                    // false as well.
                    return Boolean.class.cast(isSupportedMethod.invoke(null, context));
                } catch (Exception e) {
                    if (Logger.debugEnabled) {
                        Logger.error(LOG_TAG, "IdentifierManager class not found");
                    }
                }
            }

            return false;
        }
    }


}
