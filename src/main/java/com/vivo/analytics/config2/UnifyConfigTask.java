/*
 * Fetches a unified configuration blob from a system content provider and pulls out a version
 * number for this app. perform calls queryConfigJson, which picks a provider authority from the
 * SDK level and the installed version of a helper package, queries it through an unstable client,
 * and keeps the blob column of the returned rows. findVersion then parses that text as JSON and
 * matches its entries against appId and sourceAppId. Failures are logged and fold into an empty
 * string or 0, so the task yields 0 when nothing matches.
 */
package com.vivo.analytics.config2;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.internal.task.RequestTask;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Long result is the matched version, or 0 when no config or no matching entry is found.
 */
public final class UnifyConfigTask extends RequestTask<Long> {
    private static final String TAG = "UnifyConfig";

    private Context context;
    private String appId;
    private String sourceAppId;

    /**
     * The context must be non-null, because getAbeVersionCode and queryConfigJson dereference it
     * without a check.
     */
    public UnifyConfigTask(Context ctx, String appId, String sourceAppId) {
        super("v-unify-config");

        this.context = ctx;
        this.appId = appId;
        this.sourceAppId = sourceAppId;
    }

    @Override
    public long getTimeout() {
        // This is 5 seconds, that is 5000 ms.
        return TimeUnit.SECONDS.toMillis(5);
    }

    // An entry matching both app id and source app id wins; an entry for the app id without a source is the fallback.
    private long findVersion(String value) {
        // Holds the app-only fallback. The catch block returns it too, so a fallback found before
        // a later malformed entry throws is still returned.
        long currentValue = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                if (!TextUtils.isEmpty(appId)) {
                    // Parsing and re-printing normalizes the target, so an appId of "007" compares
                    // as "7". A non-numeric appId throws NumberFormatException, and the catch
                    // returns 0.
                    final String appIdTarget = String.valueOf(Integer.parseInt(appId));
                    // The source target is empty when sourceAppId is missing or equals appId.
                    // Example: appId "12" with sourceAppId "12" gives "", so an entry {id:"12"}
                    // with no "s" matches exactly and returns at once.
                    final String sourceAppIdTarget = (!TextUtils.isEmpty(sourceAppId) && !sourceAppId.equals(appId)) ? String.valueOf(Integer.parseInt(sourceAppId)):"";
                    JSONObject json = new JSONObject(value);
                    if (json.has("versions")) {
                        JSONArray versions = json.optJSONArray("versions");
                        if (versions != null) {
                            int length = versions.length();
                            for (int i = 0; i < length; i++) {
                                // A non-object element throws here, and the catch returns whatever
                                // fallback was found so far.
                                JSONObject item = versions.getJSONObject(i);
                                String appId = item.has("id") ? item.optString("id", "").trim() : "";
                                String sourceId = item.has("s") ? item.optString("s", "").trim() : "";
                                long itemValue = item.has("v") ? item.optLong("v", 0) : 0;
                                // Trace for appId "12" and sourceAppId "30" over
                                // [{id:"12",v:5},{id:"12",s:"30",v:9}]: the first entry sets
                                // currentValue to 5, and the second returns 9. With only the first
                                // entry, 5 is returned after the loop. Entries carrying a
                                // different "s" are ignored.
                                if (appIdTarget.equals(appId)) {
                                    if (sourceAppIdTarget.equals(sourceId)) {
                                        return itemValue;
                                    } else if (!TextUtils.isEmpty(sourceAppIdTarget) && TextUtils.isEmpty(sourceId)) {
                                        currentValue = itemValue;
                                    }
                                }
                            }
                            // A missing "versions" key or a null array skips this return and falls
                            // through to 0 below.
                            return currentValue;
                        } else {
                            if(Logger.debugEnabled) {
                                Logger.info(TAG, "no have versions key of json!");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if(Logger.debugEnabled) {
                    Logger.error(TAG, "find exception! ", e);
                } else {
                    Logger.error(TAG, "find exception! "+e.getMessage());
                }
                return currentValue;
            }
        }

        // Reached for an empty config string, an empty appId, or a config without a usable
        // "versions" array.
        return 0;
    }

    private String getProviderUri() {
        // The first authority is used only when isAbeAvailable passes; otherwise the other
        // authority is queried.
        if (isAbeAvailable()) {
            return "content://com.vivo.abe.unifiedconfig.provider/configs";
        } else {
            return "content://com.vivo.daemonservice.unifiedconfigprovider/configs";
        }
    }

    private boolean isAbeAvailable() {
        int sdk = Build.VERSION.SDK_INT;
        // O_MR1 is API 27, so only API 28 and above go on to check the helper package.
        if (sdk <= Build.VERSION_CODES.O_MR1) {
            return false;
        }

        int abeCode = getAbeVersionCode();
        if (Logger.debugEnabled) {
            Logger.info(TAG, "sdkVersion = " + sdk + ", abeCode = " + abeCode);
        }
        // An absent helper package gives 0, which fails this threshold and selects the fallback
        // authority.
        return abeCode >= 40700;
    }

    private int getAbeVersionCode() {
        PackageManager pm = context.getPackageManager();
        int packageCode = 0;
        try {
            final String maePkgName = "com.vivo.abe";
            PackageInfo info = pm.getPackageInfo(maePkgName, 0);
            packageCode = info.versionCode;
        } catch (Throwable e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "packageCode exception", e);
            } else {
                Logger.error(TAG, "packageCode exception: "+e.getMessage());
            }
        }

        // Stays 0 when getPackageInfo throws, for example NameNotFoundException for an absent
        // package.
        return packageCode;
    }

    private String queryConfigJson() {
        Cursor rctpResponse = null;
        Uri uri = null;
        try {
            uri = Uri.parse(getProviderUri());
        } catch (Throwable e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "unify config Uri.parse exception", e);
            } else {
                Logger.error(TAG, "unify config Uri.parse exception: "+e.getMessage());
            }
        }

        ContentProviderClient client = null;
        if (uri != null) {
            try {
                // An unstable client means a provider process that dies does not take the calling
                // process down with it. It stays null on failure, and the query is then skipped.
                client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            } catch (Throwable e) {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "unify config acquireUnstableContentProviderClient exception:", e);
                } else {
                    Logger.error(TAG, "unify config acquireUnstableContentProviderClient exception:"+e.getMessage());
                }
            }
        }

        String configString = "";
        String vivoDataType = "vivodata";
        int limitNumber = 100;
        String id = "id_vivodata";
        // These four values go in as selectionArgs, with null projection, selection and sort
        // order. How they are read is up to the provider.
        String[] argus = {vivoDataType, "1", String.valueOf(limitNumber), id};
        try {
            if (client != null) {
                rctpResponse = client.query(uri, null, null, argus, null);
            } else {
                if (Logger.debugEnabled) {
                    Logger.error(TAG, "getContentResolver failed!!");
                }
            }
            // Each row overwrites configString, so the last row with a non-null blob wins. new
            // String decodes with the platform default charset.
            if (rctpResponse != null && rctpResponse.getCount() > 0 && rctpResponse.moveToFirst()) {
                do {
                    byte[] fileContentValue = rctpResponse.getBlob(3);
                    if (null != fileContentValue) {
                        configString = new String(fileContentValue);
                    }
                    if (Logger.debugEnabled) {
                        // These reads assume columns 0–2 hold the id, target and file version;
                        // they run only for debug logging.
                        int id_vivodata = rctpResponse.getInt(0);
                        String targetIdentifier = rctpResponse.getString(1);
                        String fileVersion = rctpResponse.getString(2);
                        Logger.info(TAG, "id: " + id_vivodata + ", targetIdentifier: " + targetIdentifier + ", fileVersion: " + fileVersion);
                        Logger.info(TAG, "file content: " + configString);
                    }
                } while (rctpResponse.moveToNext());
            } else {
                if (Logger.debugEnabled) {
                    Logger.info(TAG, "unify config no data!!");
                }
            }
        } catch (Exception e) {
            if (Logger.debugEnabled) {
                Logger.error(TAG, "unify config request exception", e);
            } else {
                Logger.error(TAG, "unify config request exception: "+e.getMessage());
            }
        } finally {
            // The cursor is closed before the client. Each close has its own guard, so a failure
            // in one does not skip the other.
            if (rctpResponse != null) {
                try {
                    rctpResponse.close();
                } catch (Exception e) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "unify config request close cursor exception", e);
                    } else {
                        Logger.error(TAG, "unify config request close cursor exception: "+e.getMessage());
                    }
                }
            }

            if (client != null) {
                try {
                    client.close();
                } catch (Throwable e) {
                    if (Logger.debugEnabled) {
                        Logger.error(TAG, "unify config request release client exception", e);
                    } else {
                        Logger.error(TAG, "unify config request release client exception: "+e.getMessage());
                    }
                }
            }
        }

        // This is "" if the URI, the client, the query or every row failed to yield a blob.
        return configString;
    }

    @Override
    public Long perform() {
        if (Logger.debugEnabled) {
            Logger.info(TAG, "request unify config appId: " + appId + ", sourceAppId: " + sourceAppId);
        }

        String configValue = queryConfigJson();

        // A blank configValue makes findVersion return 0 without parsing.
        return findVersion(configValue);
    }
}
