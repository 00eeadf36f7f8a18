/*
 * Turns a JSON event string from a web page into the Base64 text sent onward, after optionally
 * enriching it. processEvent2 is the only public entry: it may call adaptEventParams, which parses
 * the event and an extras config and passes both to adaptJsonParams. That method fills the
 * "common" and "ext_com" objects through fillMissingParams and then adds identifier fields through
 * calcIdentifiersBits and fillIdentifiers. The enriched text goes to the visual transmitter, then
 * is UTF-8 encoded, optionally compressed and encrypted, and Base64 encoded. All methods are
 * static and share no state; the JSON objects are edited in place and serialized again.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;


import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.params.impl.ReportParams;
import com.vivo.analytics.params.impl.ReportParamsFactory;
import com.vivo.analytics.core.crypt.CryptoUtil;
import com.vivo.vcodecommon.ZipUtil;
import com.vivo.analytics.core.utils.DeviceUtil2;
import com.vivo.analytics.core.utils.VersionUtil;
import com.vivo.analytics.callback.VisualTransmitter;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class JsEventProcessor {
    private static final String TAG = "JsEventProcessor";
    /**
     * These three keys are read from the extras config string passed into processEvent2, not from
     * the event itself.
     */
    private static final String PT_VERSION_KEY = "pt_v";
    private static final String ID_TRANSFORM_KEY = "id_transform";
    private static final String H5_SDK_VERSION_KEY = "h5_sdk_version";
    private static final int DEFAULT_INT = 0;

    public JsEventProcessor() {
    }

    /**
     * Returns data unchanged when ctx is null, data is empty, or data does not parse as a JSON
     * object; otherwise returns the re-serialized, enriched object. Extras parsing is best-effort:
     * a failure keeps the defaults for whatever was not yet read, so a non-numeric "pt_v" throws
     * at getInt and leaves id_transform and h5_sdk_version at their defaults as well.
     */
    private static String adaptEventParams(Context ctx, String data, String extraCommonConfig) {
        JSONObject jsonObject = null;
        if (ctx != null && !TextUtils.isEmpty(data)) {
            try {
                jsonObject = new JSONObject(data);
            } catch (Exception e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "adaptParams Exception", e);
                } else {
                    Logger.error(TAG, new StringBuilder("adaptParams Exception: ").append(e).toString());
                }
            }

            if (jsonObject == null) {
                return data;
            } else {
                // Defaults used when the extras string is empty or unparseable: pt version 1 puts
                // identifiers into "common", and version 0 is below the 3000 threshold used in
                // calcIdentifiersBits.
                int ptVersion = 1;
                boolean idTransform = false;
                boolean idTransformExist = false;
                int h5SdkVersion = 0;
                if (!TextUtils.isEmpty(extraCommonConfig)) {
                    try {
                        JSONObject extraJsonObject = new JSONObject(extraCommonConfig);
                        ptVersion = extraJsonObject.has(PT_VERSION_KEY) ? extraJsonObject.getInt(PT_VERSION_KEY) : 1;
                        // Presence is tracked apart from the value because calcIdentifiersBits
                        // switches to per-key bits whenever the key exists, even when its value is
                        // false.
                        idTransformExist = extraJsonObject.has(ID_TRANSFORM_KEY);
                        if (idTransformExist) {
                            idTransform = extraJsonObject.optBoolean(ID_TRANSFORM_KEY);
                        }
                        if (extraJsonObject.has(H5_SDK_VERSION_KEY)) {
                            h5SdkVersion = extraJsonObject.optInt(H5_SDK_VERSION_KEY, 0);
                        }
                    } catch (Exception e) {
                        if (Logger.debugEnabled) {
                            Logger.error(TAG, "adaptParams Exception", e);
                        } else {
                            Logger.error(TAG, new StringBuilder("adaptParams Exception: ").append(e).toString());
                        }
                    }
                }

                ReportParams params = ReportParamsFactory.getInstance(ctx);
                String newData = adaptJsonParams(params, jsonObject, ptVersion, idTransform, idTransformExist, h5SdkVersion);
                return newData;
            }
        } else {
            return data;
        }
    }

    /**
     * Edits jsonObject in place and returns its string form, giving "" only when jsonObject is
     * null. Without a "common" key nothing is changed, even for pt version 2. Any Throwable is
     * logged and the partly edited object is still returned, so callers never see an exception
     * from here.
     */
    private static String adaptJsonParams(ReportParams params, JSONObject jsonObject, int ptVersion, boolean idTransform, boolean idTransformExist, int h5SdkVersion) {
        try {
            if (jsonObject == null || !jsonObject.has("common")) {
                return jsonObject != null ? jsonObject.toString() : "";
            }

            // optJSONObject gives null when "common" is not an object; then no common or ext_com
            // filling happens and pt version 1 adds no identifiers.
            JSONObject common = jsonObject.optJSONObject("common");
            if (common != null) {
                boolean result = fillMissingParams(common, params.getCommonParams());
                // The version name is filled even when the common params map has no such entry;
                // result only feeds the debug log.
                if (TextUtils.isEmpty(common.optString("app_version_name", ""))) {
                    common.put("app_version_name", VersionUtil.getVersionName(params.getContext()));
                    result = true;
                }

                if (Logger.debugEnabled) {
                    Logger.debug(TAG, "adaptNormalParams() changed: " + result);
                }

                JSONObject extCom = common.optJSONObject("ext_com");
                // A missing ext_com is attached before filling so the values land inside the event
                // that is serialized at the end.
                if (extCom == null) {
                    extCom = new JSONObject();
                    common.put("ext_com", extCom);
                }

                boolean changed = fillMissingParams(extCom, params.getCommonMap());
                if (Logger.debugEnabled) {
                    Logger.debug(TAG, "adaptExtraParams() changed: " + changed);
                }
            }

            JSONObject commonParams;
            JSONArray showObject;
            // The pt version chooses where identifiers go: 1 puts them in "common", 2 puts them in
            // the "v_com" object of each element of the top-level "sen" array, and any other value
            // returns at once, keeping only the common filling done above.
            switch(ptVersion) {
                case 1:
                    if (common != null) {
                        int sens = calcIdentifiersBits(params, common, idTransformExist, h5SdkVersion);
                        boolean result2 = fillIdentifiers(params, common, sens, idTransform);
                        if (Logger.debugEnabled) {
                            Logger.debug(TAG, "adaptIdentifiersParams() changed: " + result2);
                        }
                    }
                    break;
                case 2:
                    // getJSONArray throws when "sen" is missing or not an array; the catch turns
                    // that into skipping identifier filling for the whole event.
                    try {
                        showObject = jsonObject.getJSONArray("sen");
                    } catch (Throwable ex) {
                        showObject = null;
                        if (Logger.debugEnabled) {
                            Logger.error(TAG, "adaptParams getJSONArray Exception", ex);
                        } else {
                            Logger.error(TAG, "adaptParams getJSONArray Exception: " + ex.getMessage());
                        }
                    }

                    if (showObject != null) {
                        int jsEventLength = showObject.length();

                        // Elements are handled one by one: an element that is not an object, or
                        // whose "v_com" is not an object, is logged and skipped while the rest
                        // continue. Each v_com gets its own mask, because calcIdentifiersBits
                        // checks which keys that object already holds.
                        for(int i = 0; i < jsEventLength; ++i) {
                            commonParams = null;

                            JSONObject extCommon;
                            try {
                                extCommon = showObject.getJSONObject(i);
                                if (extCommon.has("v_com")) {
                                    commonParams = extCommon.getJSONObject("v_com");
                                }
                            } catch (Throwable ex) {
                                if (Logger.debugEnabled) {
                                    Logger.error(TAG, "adaptParams getJSONObject exception: ", ex);
                                } else {
                                    Logger.error(TAG, "adaptParams getJSONObject exception: " + ex.getMessage());
                                }

                                commonParams = null;
                            }

                            if (commonParams != null) {
                                int bits = calcIdentifiersBits(params, commonParams, idTransformExist, h5SdkVersion);
                                boolean identifiersChanged = fillIdentifiers(params, commonParams, bits, idTransform);
                                if (Logger.debugEnabled) {
                                    Logger.debug(TAG, "adaptIdentifiersParams() changed: " + identifiersChanged);
                                }
                            }
                        }
                    }
                    break;
                default:
                    return jsonObject != null ? jsonObject.toString() : "";
            }
        } catch (Throwable ex) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "adaptParams exception.", ex);
            }
            Logger.error(TAG, new StringBuilder("adaptParams exception: ").append(ex).toString());
        }

        return jsonObject != null ? jsonObject.toString() : "";
    }

    /**
     * Copies each map entry whose key is absent or holds an empty string, so existing non-empty
     * values are never overwritten; a null map value is written as the text "null". Returns true
     * if any put happened. Example: object {"a":"","b":"x"} and map {a="1", b="2", c=null} give
     * a="1", b stays "x", c="null", and true. A failure on one entry is logged and the loop moves
     * on to the next.
     */
    private static boolean fillMissingParams(JSONObject jsonObject, Map<String, String> commonParams) {
        boolean changed = false;
        if (jsonObject != null && commonParams != null && commonParams.size() > 0) {
            Iterator iterator = commonParams.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();

                try {
                    String entryKey = (String)entry.getKey();
                    String value = entry.getValue() == null ? "null" : (String)entry.getValue();
                    if (jsonObject.has(entryKey) && !TextUtils.isEmpty(jsonObject.optString(entryKey, ""))) {
                        continue;
                    }

                    jsonObject.put(entryKey, value);
                    changed = true;
                } catch (Throwable ex) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "fill params exception.", ex);
                    } else {
                        Logger.error(TAG, new StringBuilder("fill params exception.").append(ex).toString());
                    }
                }
            }
        }

        return changed;
    }

    /**
     * Builds the identifier bit mask. When h5SdkVersion is at least 3000 or id_transform was
     * present, it ORs the getReportCounts value of every key the object already holds; otherwise
     * it takes 1023, the low ten bits, when default identifiers are enabled, or the main app's
     * mask from the config holder. Finally, when the major version parsed from getProductEntry
     * reaches getH5IdentifiersMinVersion, the mask is ANDed with the main app's mask. Example:
     * counts {x=1, y=4} and an object holding x and y at version 3000 give 5; a main mask of 4
     * then leaves 4.
     */
    private static int calcIdentifiersBits(ReportParams params, JSONObject jsonObject, boolean idTransformExist, int h5SdkVersion) {
        boolean defIdentifiersEnabled = false;
        int identifiers = 0;
        int h5IdentifiersMinVersion = Integer.MAX_VALUE;
        // A missing config counts as default identifiers being enabled.
        if (params.getConfig() == null || params.getConfig().isDefaultIdentifiersEnable()) {
            defIdentifiersEnabled = true;
        }

        if (h5SdkVersion >= 3000 || idTransformExist) {
            Map mainAppIdentifiers = params.getReportCounts();
            Iterator keyIterator = mainAppIdentifiers.keySet().iterator();

            while(keyIterator.hasNext()) {
                String androidVersion = (String)keyIterator.next();
                if (jsonObject.has(androidVersion)) {
                    // Keys whose count is null add no bits.
                    Integer separate = (Integer)mainAppIdentifiers.get(androidVersion);
                    if (separate != null) {
                        identifiers |= separate.intValue();
                    }
                }
            }

            // Inside this branch a version below 3000 means it was entered through id_transform
            // presence; bit 512 is then added on tablets when defaults are enabled.
            if (h5SdkVersion < 3000 && DeviceUtil2.isTablet() && defIdentifiersEnabled) {
                identifiers |= 512;
            }
        } else if (defIdentifiersEnabled) {
            identifiers = 1023;
        } else {
            SdkContext sdkContext = params.getConfigHolder();
            // A null config holder yields an empty mask of 0.
            identifiers = sdkContext == null ? 0 : sdkContext.getIdentifiers(sdkContext.getMainAppId());
        }

        if (params.getConfig() != null) {
            // With no config the minimum stays Integer.MAX_VALUE, so the AND step below never
            // runs.
            h5IdentifiersMinVersion = params.getConfig().getH5IdentifiersMinVersion();
        }

        if (Logger.debugEnabled) {
            Logger.info(TAG, "h5IdentifiersMinVersion:" + h5IdentifiersMinVersion);
        }

        String androidVersion = params.getProductEntry() != null ? (String)params.getProductEntry().getValue() : "0";
        int majorVersion = 0;

        try {
            // Only the text before the first dot is parsed, so "12.1" gives 12; an unparseable
            // value leaves 0, which passes only a minimum of 0 or less.
            majorVersion = Integer.parseInt(androidVersion.split("\\.")[0]);
        } catch (NumberFormatException ex) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "convert androidVersion error: ", ex);
            } else {
                Logger.error(TAG, "convert androidVersion error: " + ex.getMessage());
            }
        }

        if (Logger.debugEnabled) {
            Logger.info(TAG, "Android Version:" + androidVersion);
        }

        if (majorVersion >= h5IdentifiersMinVersion) {
            SdkContext mainSdkContext = params.getConfigHolder();
            int mainIdentifiers = mainSdkContext == null ? 0 : mainSdkContext.getIdentifiers(mainSdkContext.getMainAppId());
            if (Logger.debugEnabled) {
                Logger.info(TAG, "H5 SDK identifiers:" + Integer.toBinaryString(identifiers));
            }

            // AND can only clear bits, so the main app's mask caps what the page's object may
            // receive.
            identifiers &= mainIdentifiers;

            if (Logger.debugEnabled) {
                Logger.info(TAG, "main appId identifiers:" + Integer.toBinaryString(mainIdentifiers) + ", " + "identifiers" + Integer.toBinaryString(identifiers));
            }
        }

        return identifiers;
    }

    /**
     * Adds identifier fields to jsonObject and returns true if anything was added. The mask and
     * idTransform select entries from getIndexedParams, which are filled only where missing or
     * empty; the extra entries below are added only when their key is absent entirely, so an
     * existing empty value is kept for them. Each put has its own catch, so one failure does not
     * stop the others.
     */
    private static boolean fillIdentifiers(ReportParams params, JSONObject jsonObject, int identifiers, boolean idTransform) {
        boolean result = false;
        if (jsonObject != null) {
            Map identifiersParam = params.getIndexedParams(identifiers, idTransform, true);
            result = fillMissingParams(jsonObject, identifiersParam);
            boolean defIdentifiersEnabled = params.getConfig() == null || params.getConfig().isDefaultIdentifiersEnable();
            Map.Entry imEntry;
            Map.Entry value;
            // Below API 29 (Android 10) with default identifiers enabled, three entries are added,
            // the first chosen by idTransform; otherwise only the single getFlaggedEntry result is
            // added.
            if (Build.VERSION.SDK_INT < 29 && defIdentifiersEnabled) {
                if (idTransform) {
                    imEntry = params.getEventTypeEntry();
                } else {
                    imEntry = params.getProduct();
                }

                if (!jsonObject.has(((String)imEntry.getKey()))) {
                    try {
                        jsonObject.put((String)imEntry.getKey(), imEntry.getValue());
                        result = true;
                    } catch (Throwable ex) {
                        if (Logger.debugEnabled) {
                            Logger.error(TAG, "put im key exception: ", ex);
                        } else {
                            Logger.error(TAG, new StringBuilder("put im key exception: ").append(ex).toString());
                        }
                    }
                }

                Map.Entry snEntry = params.getSn2Entry();
                if (!jsonObject.has((String)snEntry.getKey())) {
                    try {
                        jsonObject.put((String)snEntry.getKey(), snEntry.getValue());
                        result = true;
                    } catch (Throwable ex) {
                        if (Logger.debugEnabled) {
                            Logger.error(TAG, "put sn key exception: ", ex);
                        } else {
                            Logger.error(TAG, new StringBuilder("put sn key exception: ").append(ex).toString());
                        }
                    }
                }

                Map.Entry emEntry = params.getStage2Entry();
                if (!jsonObject.has((String)emEntry.getKey())) {
                    try {
                        jsonObject.put((String)emEntry.getKey(), emEntry.getValue());
                        result = true;
                    } catch (Throwable ex) {
                        if (Logger.debugEnabled) {
                            Logger.error(TAG, "put em key exception: ", ex);
                        } else {
                            Logger.error(TAG, new StringBuilder("put em key exception: ").append(ex).toString());
                        }
                    }
                }
            } else {
                value = params.getFlaggedEntry(idTransform);
                if (!jsonObject.has((String)value.getKey())) {
                    try {
                        jsonObject.put((String)value.getKey(), value.getValue());
                        result = true;
                    } catch (Throwable ex) {
                        if (Logger.debugEnabled) {
                            Logger.error(TAG, "put im key exception: ", ex);
                        } else {
                            Logger.error(TAG, new StringBuilder("put im key exception: ").append(ex).toString());
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the Base64 payload, or "" when ctx is null, jsEvent is empty, processing yields no
     * bytes, or any step throws. type is only logged; zip turns on compression, key turns on both
     * enrichment and encryption, and config is the extras JSON read by adaptEventParams.
     */
    public static String processEvent2(Context ctx, String jsEvent, int type, boolean zip, boolean key, String config) {
        if (Logger.debugEnabled) {
            Logger.info(TAG, "processEvent() eventType: " + type + ", compress: " + zip + ", encrypt: " + key + ", extras: " + config);
        } else {
            Logger.debug(TAG, "processEvent() eventType: " + type + ", compress: " + zip + ", encrypt: " + key);
        }

        if (Logger.debugEnabled) {
            Logger.info(TAG, "event size: " + (jsEvent != null ? jsEvent.length() : -1) + ", event: " + jsEvent);
        }

        if (ctx != null && !TextUtils.isEmpty(jsEvent)) {
            try {
                long adaptStartTime = SystemClock.elapsedRealtime();
                String adaptedEvent = jsEvent;
                // Enrichment runs only for encrypted events or when debug logging is on; otherwise
                // the event text is passed on as received. If this block throws, jsEvent keeps the
                // original text for the encoding steps below.
                if (key || Logger.debugEnabled) {
                    adaptedEvent = adaptEventParams(ctx.getApplicationContext(), jsEvent, config);
                }

                if (Logger.debugEnabled) {
                    Logger.debug(TAG, "adapted event: " + adaptedEvent);
                }

                if (Logger.debugEnabled) {
                    Logger.info(TAG, "add common params use time: " + (SystemClock.elapsedRealtime() - adaptStartTime) + " ms, size: " + adaptedEvent.length());
                }
                VisualTransmitter.getInstance().onJSEvent(adaptedEvent);
                // the adapted event is only used once it has been handed to the transmitter
                jsEvent = adaptedEvent;
            } catch (Exception ex) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "add common params exception!", ex);
                } else {
                    Logger.error(TAG, new StringBuilder("add common params exception: ").append(ex).toString());
                }
            }

            try {
                // Encoding happens before compression, so the first logged size is the UTF-8 byte
                // count of the event text.
                byte[] bytes = jsEvent.getBytes("UTF-8");
                if (Logger.debugEnabled) {
                    Logger.info(TAG, "origin event size: " + bytes.length);
                }

                long startTime = SystemClock.elapsedRealtime();
                if (zip) {
                    bytes = ZipUtil.compress(bytes);
                }

                if (Logger.debugEnabled) {
                    Logger.info(TAG, "compress: " + zip + ", use time: " + (SystemClock.elapsedRealtime() - startTime) + " ms, size: " + (bytes != null ? bytes.length : -1));
                }

                startTime = SystemClock.elapsedRealtime();
                // A null result from compression skips encryption and makes the method return "".
                if (key && bytes != null) {
                    bytes = CryptoUtil.encryptBinary(ctx, bytes);
                }

                if (Logger.debugEnabled) {
                    Logger.info(TAG, "encrypt: " + key + ", use time: " + (SystemClock.elapsedRealtime() - startTime) + " ms, size: " + (bytes != null ? bytes.length : -1));
                }

                if (bytes != null && bytes.length > 0) {
                    // Flag 0 is Base64.DEFAULT, which wraps output lines at 76 characters and ends
                    // with a newline.
                    String encoded = Base64.encodeToString(bytes, 0);
                    if (Logger.debugEnabled) {
                        Logger.info(TAG, "dest string size: " + encoded.length() + ", content: " + encoded);
                    }

                    return encoded;
                }
            } catch (Exception ex) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "js handle data error", ex);
                } else {
                    Logger.error(TAG, new StringBuilder("js handle data error: ").append(ex).toString());
                }
            }
        }

        return "";
    }
}
