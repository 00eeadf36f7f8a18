/*
 * Gathers device, app and identifier values into key/value maps for analytics reports. A
 * ParamStore built once per instance reads Build fields, system settings, package data and the
 * clock, and keeps one Node entry per report key. Plain getters return these shared nodes as they
 * are. Identifier getters first write a fresh value from IdentifierService into their node and
 * then return it. getCommonParams, getCommonMap and getIndexedParams collect fixed or
 * flag-selected sets of those nodes through ParamsWriter, which drops empty values and can also
 * copy entries into a JSONObject.
 */
package com.vivo.analytics.params.impl;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.params.identifier.ExternalIdentifier;
import com.vivo.analytics.core.params.identifier.IdentifierService;
import com.vivo.analytics.core.utils.DbNameProvider;
import com.vivo.analytics.core.utils.DeviceFeatures;
import com.vivo.analytics.core.utils.DeviceStateUtils;
import com.vivo.analytics.core.utils.DeviceUtil2;
import com.vivo.analytics.core.utils.ScreenUtils;
import com.vivo.analytics.core.utils.SettingsUtils;
import com.vivo.analytics.core.utils.VersionUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备参数、应用参数和识别参数的封装，供上报使用。
 */
final class ParamsExtImpl implements ReportParams {
    private static final String TAG = "ParamsExtImpl";
    private final Context context;
    /**
     * Not final because updateConfig replaces it. The same object is then passed to the identifier
     * service so both keep one config.
     */
    private Config config;
    private final IdentifierService identifiers;
    /**
     * One store per instance. Its device and app values are read only in the ParamStore
     * constructor; only the identifier nodes are rewritten later, by the getters below.
     */
    private final ParamStore store;
    private final ParamsBuilder appender;
    private final SdkContext callback;

    /**
     * Building the store reads settings, package info and both clocks straight away, so the
     * Context must be usable here. The elapsedtime entry and startTime both mark this moment.
     */
    public ParamsExtImpl(Context context, Config config, DbNameProvider provider, SdkContext callback, ExternalIdentifier externalId, int selectMode) {
        this.context = context;
        this.config = config;
        this.identifiers = new IdentifierService(context, config, provider, selectMode, externalId);
        this.store = new ParamStore(context);
        this.appender = new ParamsWriter();
        this.callback = callback;
    }

    /**
     * True when any bit of mask is set, e.g. flags 0x18 with mask 8 gives 0x18 & 8 = 8, so true.
     */
    private boolean isFlagSet(int flags, int mask) {
        return (flags & mask) != 0;
    }

    @Override
    public Map.Entry<String, String> getImei() {
        // Returns the os_name entry from the store, filled once at construction.
        return ParamStore.getOsNameEntry(store);
    }

    @Override
    public Map.Entry<String, String> getGaid() {
        // Returns the manufacture entry, whose value is Build.MANUFACTURER.
        return ParamStore.getManufacturerEntry(store);
    }

    @Override
    public Map.Entry<String, String> getModel() {
        // Returns the cm entry, filled from DeviceFeatures.getCountryMark at construction.
        return ParamStore.getCountryMarkEntry(store);
    }

    @Override
    public Map.Entry<String, String> getBrand() {
        // Returns the station_based_country entry.
        return ParamStore.getStationCountryEntry(store);
    }

    @Override
    public Map<String, Integer> getReportCounts() {
        // Returns the store's own identifierTypes map, not a copy. It maps each identifier key to
        // the bit that getIndexedParams tests, e.g. "oaid" to 16.
        return ParamStore.getIdentifierTypes(store);
    }

    @Override
    public Map.Entry<String, String> getAndroidVersion() {
        // Returns the app_version_code entry.
        return ParamStore.getAppVersionCodeEntry(store);
    }

    @Override
    public Map.Entry<String, String> getProduct() {
        // Writes the non-transformed imei into the shared imeiSecond node and returns that node.
        // Every holder of the entry sees the value from the latest call.
        ParamStore.getImeiSecondEntry(store).setValue(identifiers.getNonTransformedImei());
        return ParamStore.getImeiSecondEntry(store);
    }

    @Override
    public Map.Entry<String, String> getSystemVersion() {
        // Returns the dev_type entry.
        return ParamStore.getDevTypeEntry(store);
    }

    @Override
    public Map.Entry<String, String> getDeviceType() {
        // Returns the model entry.
        return ParamStore.getModelEntry(store);
    }

    @Override
    public Map.Entry<String, String> getOsName() {
        // Returns the sim_card_country entry.
        return ParamStore.getSimCardCountryEntry(store);
    }

    @Override
    public Map.Entry<String, String> getPixel() {
        // Returns the os_type entry, which holds the tier level as text.
        return ParamStore.getOsTypeEntry(store);
    }

    @Override
    public Map<String, String> getCommonParams() {
        // Adds 18 entries in this order, producing keys app_package, app_version_code,
        // elapsedtime, sdkversion, debug, os_type, pixel, cm, android_version, model, product,
        // sysversion, sn1, st1, sn2, st2, ms and dev_type. Entries whose value is null or empty
        // are dropped by addEntryPair, so unset ones such as debug or sn1 are simply absent.
        Map<String, String> result = new HashMap<>(32);
        getParamsBuilder().addEntryPair(result, getSessionIdEntry())
                .addEntryPair(result, getAndroidVersion())
                .addEntryPair(result, getUtEntry())
                .addEntryPair(result, getSdkVersion())
                .addEntryPair(result, getSysVersionEntry())
                .addEntryPair(result, getPixel())
                .addEntryPair(result, getTraceEntry())
                .addEntryPair(result, getModel())
                .addEntryPair(result, getProductEntry())
                .addEntryPair(result, getDeviceType())
                .addEntryPair(result, getSn2Entry())
                .addEntryPair(result, getAppComEntry())
                .addEntryPair(result, getDsnEntry())
                .addEntryPair(result, getPreParamsEntry())
                .addEntryPair(result, getCmEntry())
                .addEntryPair(result, getForegroundEntry())
                .addEntryPair(result, getSourceEntry())
                .addEntryPair(result, getSystemVersion());
        return result;
    }

    @Override
    public Map.Entry<String, String> getAppVersionName() {
        // Returns the brand entry, whose value is Build.BRAND.
        return ParamStore.getBrandEntry(store);
    }

    @Override
    public boolean isIndexEnabled(int identifiers, boolean checkPrivacy) {
        // Clears bits 2, 4, 64 and 512 (0x246), the e, userid, udid and dsn flags in
        // identifierTypes. For example, 0x19 stays 0x19, while 0x42 becomes 0.
        int required = identifiers & ~0x246;
        // below Android 10 the privacy check only looks at the imei flag
        if (Build.VERSION.SDK_INT < 29 && checkPrivacy) {
            required = 1;
        }
        // The result comes straight from shouldIntercept. It is logged only when true and debug
        // logging is on.
        boolean allow = this.identifiers.shouldIntercept(required);
        if (allow && Logger.debugEnabled) {
            Logger.info(TAG, "intercept() result: true, identifiers: " + required);
        }
        return allow;
    }

    @Override
    public Map.Entry<String, String> getStage1Entry() {
        // Returns the selected_country entry.
        return ParamStore.getSelectedCountryEntry(store);
    }

    @Override
    public Map.Entry<String, String> getStage2Entry() {
        // Writes the primary id into the "e" node, which is bit 2 in identifierTypes.
        ParamStore.getExtEntry(store).setValue(identifiers.getPrimaryId());
        return ParamStore.getExtEntry(store);
    }

    @Override
    public Map.Entry<String, String> getSn1Entry() {
        // Writes the serial into the dsn node, which is bit 512.
        ParamStore.getDsnEntry(store).setValue(identifiers.getSerial());
        return ParamStore.getDsnEntry(store);
    }

    @Override
    public Map.Entry<String, String> getSn2Entry() {
        // Returns the product entry. It stays null when DeviceFeatures.product was empty.
        return ParamStore.getProductEntry(store);
    }

    @Override
    public Map.Entry<String, String> getMsEntry() {
        boolean disabled = identifiers.isGaidLimited();
        // The value is always the text "true" or "false", never empty, so builders never drop this
        // entry.
        ParamStore.getIdLimitedEntry(store).setValue(disabled ? "true" : "false");
        return ParamStore.getIdLimitedEntry(store);
    }

    @Override
    public Map.Entry<String, String> getAAID() {
        // getImeiFirstEntry returns the aaid node, so this fills and returns the "aaid" key.
        ParamStore.getImeiFirstEntry(store).setValue(identifiers.getAAID());
        return ParamStore.getImeiFirstEntry(store);
    }

    @Override
    public Map.Entry<String, String> getGUID() {
        // Writes the GUID into the guid node, which is bit 256.
        ParamStore.getGuidEntry(store).setValue(identifiers.getGUID());
        return ParamStore.getGuidEntry(store);
    }

    @Override
    public Map.Entry<String, String> getOAID() {
        // Writes the OAID into the oaid node, which is bit 16.
        ParamStore.getOaidEntry(store).setValue(identifiers.getOAID());
        return ParamStore.getOaidEntry(store);
    }

    @Override
    public Map.Entry<String, String> getSdkVersion() {
        // Returns the sdkversion entry, fixed at construction.
        return ParamStore.getSdkVersionEntry(store);
    }

    @Override
    public Map.Entry<String, String> getUDID() {
        // Writes the UDID into the udid node, which is bit 64.
        ParamStore.getUdidEntry(store).setValue(identifiers.getUDID());
        return ParamStore.getUdidEntry(store);
    }

    @Override
    public Map.Entry<String, String> getVAID() {
        // Writes the VAID into the vaid node, which is bit 32.
        ParamStore.getVaidEntry(store).setValue(identifiers.getVAID());
        return ParamStore.getVaidEntry(store);
    }

    @Override
    public Map.Entry<String, String> getSysVersionEntry() {
        // Returns the debug entry. It holds "true" only if debug logging was on when the store was
        // built; otherwise it is null and builders drop it.
        return ParamStore.getDebugEntry(store);
    }

    @Override
    public Map.Entry<String, String> getProductEntry() {
        // Returns the android_version entry.
        return ParamStore.getAndroidVersionEntry(store);
    }

    @Override
    public Map<String, String> getCommonMap() {
        Map<String, String> result = new HashMap<>(4);
        // Produces keys os_name, selected_country, sim_card_country, station_based_country, brand
        // and manufacture, skipping any with empty values.
        getParamsBuilder().addEntryPair(result, getImei())
                .addEntryPair(result, getStage1Entry())
                .addEntryPair(result, getOsName())
                .addEntryPair(result, getBrand())
                .addEntryPair(result, getAppVersionName())
                .addEntryPair(result, getGaid());
        return result;
    }

    @Override
    public Map.Entry<String, String> getCmEntry() {
        // Returns the sn2 entry, set only when the sn2 setting was not blank.
        return ParamStore.getSn2Entry(store);
    }

    @Override
    public Map.Entry<String, String> getElapsedTimeEntry() {
        // Writes the secondary id into the gaid node, which is bit 128.
        ParamStore.getGaidEntry(store).setValue(identifiers.getSecondaryId());
        return ParamStore.getGaidEntry(store);
    }

    @Override
    public boolean isDebug() {
        // Delegates to refreshImei; the boolean is whatever that call returns.
        return identifiers.refreshImei();
    }

    @Override
    public Map.Entry<String, String> getSourceEntry() {
        // Returns the ms entry, read from settings at construction.
        return ParamStore.getMsEntry(store);
    }

    @Override
    public Map.Entry<String, String> getUtEntry() {
        // Returns the elapsedtime entry, which holds SystemClock.elapsedRealtime at store
        // construction as text.
        return ParamStore.getElapsedTimeEntry(store);
    }

    @Override
    public long getElapsedTime() {
        // Returns System.currentTimeMillis taken at the end of store construction, a wall-clock
        // time rather than an elapsed-realtime value.
        return ParamStore.getStartTime(store);
    }

    @Override
    public ParamsBuilder getParamsBuilder() {
        return this.appender;
    }

    @Override
    public Map.Entry<String, String> getPreParamsEntry() {
        // Returns the st1 entry, the time since the st1 setting, filled only alongside a non-blank
        // sn1.
        return ParamStore.getSt1Entry(store);
    }

    @Override
    public Map.Entry<String, String> getTraceEntry() {
        // Returns the pixel entry, filled from ScreenUtils.getPixel.
        return ParamStore.getPixelEntry(store);
    }

    @Override
    public SdkContext getConfigHolder() {
        return this.callback;
    }

    @Override
    public Map.Entry<String, String> getEventTypeEntry() {
        // Writes the plain imei into the imeiFirst node; getImeiFirstEntry2 is the accessor for
        // that node.
        ParamStore.getImeiFirstEntry2(store).setValue(identifiers.getImei());
        return ParamStore.getImeiFirstEntry2(store);
    }

    @Override
    public Map.Entry<String, String> getAppComEntry() {
        // Returns the sysversion entry. It stays null when DeviceFeatures.sysVersion was empty.
        return ParamStore.getSysVersionEntry(store);
    }

    @Override
    public Map.Entry<String, String> getDsnEntry() {
        // Returns the sn1 entry.
        return ParamStore.getSn1Entry(store);
    }

    @Override
    public Config getConfig() {
        return this.config;
    }

    @Override
    public Map.Entry<String, String> getForegroundEntry() {
        // Returns the st2 entry.
        return ParamStore.getSt2Entry(store);
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public void updateConfig(Context context, Config newConfig) {
        // Both fields are updated together so later identifier reads use the new config.
        this.config = newConfig;
        this.identifiers.setConfig(newConfig);
    }

    @Override
    public void onIdentifier(ExternalIdentifier identifier) {
        this.identifiers.setExternalIdentifier(identifier);
    }

    @Override
    public Map.Entry<String, String> getFlaggedEntry(boolean testMode) {
        // Writes the value of getImeiOrFallback(testMode) into the third "imei" node and returns
        // it.
        ParamStore.getImeiThirdEntry(store).setValue(identifiers.getImeiOrFallback(testMode));
        return ParamStore.getImeiThirdEntry(store);
    }

    @Override
    public Map<String, String> getIndexedParams(int qualifiers, boolean testMode, boolean includeDebug) {
        // Flags are tested in a fixed order and each one adds at most one key. For example,
        // qualifiers 0x18 (8|16) yields aaid and oaid, and an empty identifier value adds nothing.
        Map<String, String> result = new HashMap<>(8);
        ParamsBuilder builder = this.getParamsBuilder();

        if (isFlagSet(qualifiers, 8)) {
            builder.addEntryPair(result, getAAID());
        }

        if (isFlagSet(qualifiers, 16)) {
            builder.addEntryPair(result, getOAID());
        }

        if (isFlagSet(qualifiers, 32)) {
            builder.addEntryPair(result, getVAID());
        }

        if (isFlagSet(qualifiers, 64)) {
            builder.addEntryPair(result, getUDID());
        }

        if (isFlagSet(qualifiers, 128)) {
            Map.Entry<String, String> entry = getElapsedTimeEntry();
            // gaid is added only when its value is non-empty.
            if (!TextUtils.isEmpty(entry.getValue())) {
                builder.addEntry(result, entry.getKey(), entry.getValue());
                // 同一个参数的状态
                builder.addEntryPair(result, getMsEntry());
            }
        }

        if (isFlagSet(qualifiers, 256)) {
            builder.addEntryPair(result, getGUID());
        }

        if (isFlagSet(qualifiers, 2)) {
            builder.addEntryPair(result, getStage2Entry());
        }

        if (isFlagSet(qualifiers, 1)) {
            // All three imei variants use the key "imei", so at most one is added. With bit 1,
            // testMode chooses the plain imei or the non-transformed one. Without bit 1,
            // includeDebug adds the fallback variant. Bit 4, userid in identifierTypes, is not
            // tested here.
            builder.addEntryPair(result, testMode ? getEventTypeEntry() : getProduct());
        } else {
            if (includeDebug) {
                builder.addEntryPair(result, getFlaggedEntry(testMode));
            }
        }

        if (isFlagSet(qualifiers, 512)) {
            builder.addEntryPair(result, getSn1Entry());
        }

        // Logs the requested flags and the built map only when debug logging is on.
        if (Logger.debugEnabled) {
            Logger.debug(TAG, "getIdentifierParams: " + qualifiers + ", result: " + result);
        }
        return result;
    }

    @Override
    public Map.Entry<String, String> getSessionIdEntry() {
        // Returns the app_package entry, which holds the package name.
        return ParamStore.getAppPackageEntry(store);
    }

    @Override
    public String getParamValue(String key) {
        // Reads extraMap; the result is "" when the key is empty or absent.
        return store.getExtraValue(key);
    }

    @Override
    public boolean isSameParam(String key, String value) {
        // Stores into cacheMap; the result is always false because putCacheValue returns false.
        return store.putCacheValue(key, value);
    }

    @Override
    public Map.Entry<String, String> getIndexedEntry(int qualifiers, boolean testMode) {
        // An id of 0 means no identifier was picked, and the method then returns null.
        int id = identifiers.pickIdentifier(qualifiers, testMode);
        if (id != 0) {
            // Both flags are false, so no imei fallback entry can be added.
            Map<String, String> params = getIndexedParams(id, false, false);
            if (params.size() > 0) {
                // Returns the first entry of the HashMap. When id has several bits set, the map's
                // iteration order decides which one is returned. The map is empty, and null is
                // returned, when every selected value is empty.
                return params.entrySet().iterator().next();
            }
        }
        return null;
    }

    @Override
    public Map.Entry<String, String> getParam(String key) {
        // Builds a new Node each call, keyed with the app_version_name node's key. Its value comes
        // from cacheMap, or is "" when the key is absent.
        return new Node(Node.keyOf(ParamStore.getAppVersionNameEntry(store)), store.getCacheValue(key));
    }

    @Override
    public boolean hasParam(String key, String value) {
        // Stores into extraMap; the result is always false.
        return store.putExtraValue(key, value);
    }

    /**
     * Holds one Node per report key plus two string caches. Node values are set in the constructor
     * or later by ParamsExtImpl's identifier getters.
     */
    public static final class ParamStore {
        /**
         * Three separate nodes share the key "imei" so each imei variant keeps its own value.
         */
        private final Node imeiFirst = new Node("imei", null);
        private final Node imeiSecond = new Node("imei", null);
        private final Node imeiThird = new Node("imei", null);
        /**
         * Key "e" matches bit 2 in identifierTypes.
         */
        private final Node ext = new Node("e", null);
        private final Node oaid = new Node("oaid", null);
        private final Node vaid = new Node("vaid", null);
        private final Node aaid = new Node("aaid", null);
        private final Node udid = new Node("udid", null);
        private final Node guid = new Node("guid", null);
        private final Node gaid = new Node("gaid", null);
        private final Node idLimited = new Node("id_limited", null);
        private final Node dsn = new Node("dsn", null);
        private final Node devType = new Node("dev_type", null);
        private final Node osName = new Node("os_name", null);
        private final Node selectedCountry = new Node("selected_country", null);
        private final Node simCardCountry = new Node("sim_card_country", null);
        private final Node stationCountry = new Node("station_based_country", null);
        /**
         * Brand and manufacturer are filled from Build at field initialisation. The other nodes
         * start null until the constructor or a getter sets them.
         */
        private final Node brand = new Node("brand", Build.BRAND);
        private final Node manufacturer = new Node("manufacture", Build.MANUFACTURER);
        private final Node appPackage = new Node("app_package", null);
        private final Node appVersionCode = new Node("app_version_code", null);
        private final Node appVersionName = new Node("app_version_name", null);
        private final Node elapsedTime = new Node("elapsedtime", null);
        private final Node sdkVersion = new Node("sdkversion", null);
        private final Node debug = new Node("debug", null);
        private long startTime = 0;
        private final Node osType = new Node("os_type", null);
        private final Node pixel = new Node("pixel", null);
        private final Node countryMark = new Node("cm", null);
        private final Node androidVersion = new Node("android_version", null);
        private final Node model = new Node("model", null);
        private final Node product = new Node("product", null);
        private final Node sysVersion = new Node("sysversion", null);
        private final Node sn1 = new Node("sn1", null);
        private final Node st1 = new Node("st1", null);
        private final Node sn2 = new Node("sn2", null);
        private final Node st2 = new Node("st2", null);
        private final Node ms = new Node("ms", null);
        /**
         * Written only through putCacheValue and putExtraValue, which never store null, as
         * ConcurrentHashMap requires.
         */
        private final Map<String, String> cacheMap = new ConcurrentHashMap<>(2);
        private final Map<String, String> extraMap = new ConcurrentHashMap<>(2);
        /**
         * Plain HashMap filled once in the constructor and then handed out by getIdentifierTypes.
         */
        private final Map<String, Integer> identifierTypes = new HashMap<>(8);

        // ----getter---

        public static Node getMsEntry(ParamStore store) {
            return store.ms;
        }

        public static Node getOsNameEntry(ParamStore store) {
            return store.osName;
        }

        public static Node getSelectedCountryEntry(ParamStore store) {
            return store.selectedCountry;
        }

        public static Node getSimCardCountryEntry(ParamStore store) {
            return store.simCardCountry;
        }

        public static Node getStationCountryEntry(ParamStore store) {
            return store.stationCountry;
        }

        public static Node getImeiSecondEntry(ParamStore store) {
            return store.imeiSecond;
        }

        public static Node getBrandEntry(ParamStore store) {
            return store.brand;
        }

        public static Node getManufacturerEntry(ParamStore store) {
            return store.manufacturer;
        }

        public static Node getImeiThirdEntry(ParamStore store) {
            return store.imeiThird;
        }

        public static Node getGaidEntry(ParamStore store) {
            return store.gaid;
        }

        public static Node getIdLimitedEntry(ParamStore store) {
            return store.idLimited;
        }

        public static Node getOaidEntry(ParamStore store) {
            return store.oaid;
        }

        public static Node getVaidEntry(ParamStore store) {
            return store.vaid;
        }

        /**
         * Despite the accessor name, this returns the aaid node; the imeiFirst node is returned by
         * getImeiFirstEntry2.
         */
        public static Node getImeiFirstEntry(ParamStore store) {
            return store.aaid;
        }

        public static Node getUdidEntry(ParamStore store) {
            return store.udid;
        }

        public static Node getGuidEntry(ParamStore store) {
            return store.guid;
        }

        public static Node getExtEntry(ParamStore store) {
            return store.ext;
        }

        public static Node getDsnEntry(ParamStore store) {
            return store.dsn;
        }

        public static Node getDevTypeEntry(ParamStore store) {
            return store.devType;
        }

        public static Node getAppPackageEntry(ParamStore store) {
            return store.appPackage;
        }

        public static Node getAppVersionCodeEntry(ParamStore store) {
            return store.appVersionCode;
        }

        public static Node getAppVersionNameEntry(ParamStore store) {
            return store.appVersionName;
        }

        /**
         * Raw Map type. It is the same object as the field, so changes through it affect this
         * store.
         */
        public static Map getIdentifierTypes(ParamStore store) {
            return store.identifierTypes;
        }

        public static Node getElapsedTimeEntry(ParamStore store) {
            return store.elapsedTime;
        }

        public static Node getSdkVersionEntry(ParamStore store) {
            return store.sdkVersion;
        }

        public static Node getDebugEntry(ParamStore store) {
            return store.debug;
        }

        public static long getStartTime(ParamStore store) {
            return store.startTime;
        }

        public static Node getOsTypeEntry(ParamStore store) {
            return store.osType;
        }

        public static Node getPixelEntry(ParamStore store) {
            return store.pixel;
        }

        public static Node getCountryMarkEntry(ParamStore store) {
            return store.countryMark;
        }

        public static Node getAndroidVersionEntry(ParamStore store) {
            return store.androidVersion;
        }

        public static Node getModelEntry(ParamStore store) {
            return store.model;
        }

        public static Node getProductEntry(ParamStore store) {
            return store.product;
        }

        public static Node getImeiFirstEntry2(ParamStore store) {
            return store.imeiFirst;
        }

        public static Node getSysVersionEntry(ParamStore store) {
            return store.sysVersion;
        }

        public static Node getSn1Entry(ParamStore store) {
            return store.sn1;
        }

        public static Node getSt1Entry(ParamStore store) {
            return store.st1;
        }

        public static Node getSn2Entry(ParamStore store) {
            return store.sn2;
        }

        public static Node getSt2Entry(ParamStore store) {
            return store.st2;
        }

        /**
         * Field initialisers run before this body, so every Node already exists when setValue is
         * called.
         */
        private ParamStore(Context context) {
            {
                appPackage.setValue(context.getPackageName());
                appVersionCode.setValue(VersionUtil.getVersionCode(context));
                elapsedTime.setValue(String.valueOf(SystemClock.elapsedRealtime()));
                // A fixed SDK version number, stored as text.
                sdkVersion.setValue(String.valueOf(4002));
                // Null rather than "false", so the debug entry is left out of built maps when
                // logging is off.
                debug.setValue(Logger.debugEnabled ? "true" : null);
                osType.setValue(DeviceUtil2.getTierLevel() + "");
                pixel.setValue(ScreenUtils.getPixel(context));
                countryMark.setValue(DeviceFeatures.getCountryMark(context));
                // String concatenation turns a null RELEASE into the text "null" rather than
                // leaving the node null.
                androidVersion.setValue(Build.VERSION.RELEASE + "");
                model.setValue(DeviceFeatures.model + "");
                String prod = DeviceFeatures.product;
                // Product is set only when non-empty; otherwise the node stays null and is skipped
                // by builders.
                if (!TextUtils.isEmpty(prod)) {
                    product.setValue(prod);
                }
                String version = DeviceFeatures.sysVersion;
                if (!TextUtils.isEmpty(version)) {
                    sysVersion.setValue(version);
                }
                ContentResolver resolver = context.getContentResolver();

                // A non-zero setting is turned into time elapsed since it. For example, a setting
                // of 1000 with elapsedRealtime at 5000 gives 4000; 0 is kept as 0.
                long st1 = SettingsUtils.getLong(resolver, "st1");
                if (st1 != 0) {
                    st1 = SystemClock.elapsedRealtime() - st1;
                }
                String sn1 = SettingsUtils.getString(resolver, "sn1", null);

                long st2 = SettingsUtils.getLong(resolver, "st2");
                if (st2 != 0) {
                    st2 = SystemClock.elapsedRealtime() - st2;
                }
                String sn2 = SettingsUtils.getString(resolver, "sn2", null);
                // st1 and sn1 are set only as a pair, and only when sn1 is not blank, so a time
                // without its serial never appears.
                if (!isBlankValue(sn1)) {
                    this.st1.setValue(String.valueOf(st1));
                    this.sn1.setValue(String.valueOf(sn1));
                }

                if (!isBlankValue(sn2)) {
                    this.st2.setValue(String.valueOf(st2));
                    this.sn2.setValue(String.valueOf(sn2));
                }
                this.ms.setValue("" + SettingsUtils.getValue(resolver, "ms"));

                this.osName.setValue(DeviceStateUtils.getOsName());
                this.selectedCountry.setValue(DeviceFeatures.getSelectedCountry());
                this.simCardCountry.setValue(DeviceFeatures.getSimCardCountry());
                this.stationCountry.setValue(DeviceFeatures.getStationCountry());
                this.devType.setValue(DeviceUtil2.getDeviceType());

                // Key-to-bit table matching the flags getIndexedParams tests. userid (4) has no
                // node in this store.
                identifierTypes.put("imei", 1);
                identifierTypes.put("dsn", 512);
                identifierTypes.put("e", 2);
                identifierTypes.put("oaid", 16);
                identifierTypes.put("vaid", 32);
                identifierTypes.put("aaid", 8);
                identifierTypes.put("udid", 64);
                identifierTypes.put("guid", 256);
                identifierTypes.put("gaid", 128);
                identifierTypes.put("userid", 4);
            }

            // Taken after all reads above, in wall-clock milliseconds.
            this.startTime = System.currentTimeMillis();
        }

        public boolean isBlankValue(String value) {
            // Treats null, "" and any case of "null", such as "NULL", as blank.
            return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value);
        }

        /**
         * Stores the value, or an empty string when it is empty.
         *
         * @param key
         * @param value
         * @return false
         */
        public boolean putCacheValue(String key, String value) {
            // An empty key is ignored. A null or empty value is stored as "", so the map never
            // holds null.
            if (!TextUtils.isEmpty(key)) {
                cacheMap.put(key, TextUtils.isEmpty(value) ? "" : value);
            }

            return false;
        }

        /**
         * Stores the value, or an empty string when it is empty.
         *
         * @param key
         * @param value
         * @return false
         */
        public boolean putExtraValue(String key, String value) {
            if (!TextUtils.isEmpty(key)) {
                extraMap.put(key, TextUtils.isEmpty(value) ? "" : value);
            }

            return false;
        }

        public String getCacheValue(String key) {
            // Returns "" for an empty or unknown key, so callers never get null from this method.
            if (!TextUtils.isEmpty(key) && cacheMap.containsKey(key)) {
                return cacheMap.get(key);
            }

            return "";
        }

        public String getExtraValue(String key) {
            // Same rule as getCacheValue, applied to extraMap.
            if (!TextUtils.isEmpty(key) && extraMap.containsKey(key)) {
                return extraMap.get(key);
            }

            return "";
        }
    }

    /**
     * Mutable Map.Entry with a fixed key. The volatile value makes a write from one thread visible
     * to readers on others.
     */
    public static class Node implements Map.Entry<String, String> {
        private final String key;
        volatile String value;

        public Node(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public static String keyOf(Node node) {
            return node.key;
        }

        @Override
        public final boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            // Equal to any Map.Entry with the same key and value; Objects.equals handles nulls on
            // either side.
            if (o instanceof Map.Entry) {
                Map.Entry e = (Map.Entry) o;
                return valuesEqual(this.key, e.getKey()) && valuesEqual(value, e.getValue());
            }
            return false;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("Node").append("{").append("key:").append(key).append(", ").append("value:").append(value).append("}");
            return sb.toString();
        }

        @Override
        public String setValue(String newValue) {
            // Returns the previous value, as Map.Entry.setValue specifies.
            String oldValue = this.value;
            this.value = newValue;
            return oldValue;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public String getValue() {
            return value;
        }

        private static boolean valuesEqual(Object o1, Object o2) {
            return Objects.equals(o1, o2);
        }
    }

    /**
     * Only the enclosing class can create it, through the private constructor. Every method
     * returns this, so calls can be chained as getCommonParams does.
     */
    public static class ParamsWriter implements ParamsBuilder {
        private ParamsWriter() {
        }

        @Override
        public ParamsBuilder putAllFields(JSONObject object, Map<String, String> extras) {
            // A null or empty extras map leaves the object unchanged.
            if (extras != null && !extras.isEmpty()) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    putEntryField(object, entry);
                }
            }

            return this;
        }

        @Override
        public ParamsBuilder putEntryField(JSONObject object, Map.Entry<String, String> extra) {
            if (extra != null) {
                return putStringField(object, extra.getKey(), extra.getValue());
            }
            return this;
        }

        @Override
        public ParamsBuilder putStringField(JSONObject object, String key, String value) {
            // Null or empty strings are skipped, so the JSON lacks that key rather than holding an
            // empty value.
            if (!TextUtils.isEmpty(value)) {
                putJsonValue(object, key, value);
            }

            return this;
        }

        @Override
        public ParamsBuilder putIntField(JSONObject object, String key, int value) {
            // The int is boxed and passed to putJsonValue, so it is always written as long as
            // object and key are valid.
            return putJsonValue(object, key, value);
        }

        @Override
        public ParamsBuilder putLongField(JSONObject object, String key, long value) {
            return putJsonValue(object, key, value);
        }

        @Override
        public ParamsBuilder putObjectField(JSONObject object, String key, JSONObject value) {
            return putJsonValue(object, key, value);
        }

        private ParamsBuilder putJsonValue(JSONObject object, String key, Object value) {
            // Nothing is written when the object is null, the key is empty or the value is null.
            if (object != null && !TextUtils.isEmpty(key) && value != null) {
                try {
                    object.put(key, value);
                } catch (JSONException e) {
                    // The stack trace is logged only when debug logging is on; otherwise only the
                    // message is logged.
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "append json exception!", e);
                    } else {
                        Logger.error(TAG, "append json exception! " + e.getMessage());
                    }
                }
            }

            return this;
        }

        @Override
        public ParamsBuilder addEntry(Map<String, String> fields, String key, String value) {
            // An empty prefix leaves the key unchanged.
            return addTaggedEntry(fields, key, value, "");
        }

        @Override
        public ParamsBuilder addEntryPair(Map<String, String> fields, Map.Entry<String, String> entry) {
            return addEntryPairWithTag(fields, entry, "");
        }

        @Override
        public ParamsBuilder addAllEntries(Map<String, String> fields, Map<String, String> extras) {
            if (extras != null && !extras.isEmpty()) {
                for (Map.Entry<String, String> entry : extras.entrySet()) {
                    addEntry(fields, entry.getKey(), entry.getValue());
                }
            }

            return this;
        }

        @Override
        public ParamsBuilder addEntryPairWithTag(Map<String, String> fields, Map.Entry<String, String> entry, String prefix) {
            // A null map or entry is a no-op; value checks happen in addTaggedEntry.
            if (fields != null && entry != null) {
                addTaggedEntry(fields, entry.getKey(), entry.getValue(), prefix);
            }

            return this;
        }

        @Override
        public ParamsBuilder addTaggedEntry(Map<String, String> fields, String key, String value, String prefix) {
            // The prefix is prepended to the key, e.g. prefix "x_" with key "imei" stores
            // "x_imei". Empty keys or values are dropped.
            if (fields != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                fields.put(prefix + key, value);
            }

            return this;
        }

        @Override
        public JSONObject toJson(Map<String, String> map) {
            // Returns null, not an empty object, for a null map.
            if (map == null) {
                return null;
            }

            JSONObject result = new JSONObject();
            Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                try {
                    // Null values are written as "none", and keys go through String.valueOf. A
                    // failing put is logged and skipped, so the remaining entries are still
                    // copied.
                    result.put((String.valueOf(entry.getKey())), (entry.getValue() == null ? "none" : String.valueOf(entry.getValue())));
                } catch (JSONException e) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "toJson key: " + entry, e);
                    } else {
                        Logger.error(TAG, "toJson key: " + e.getMessage());
                    }
                }
            }

            return result;
        }
    }
}
