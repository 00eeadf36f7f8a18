/*
 * Wraps the IdentifierManager library so callers get device identifiers as strings that are never
 * null, cached per instance. init stores the Context that every later lookup passes to
 * IdentifierManager, so it has to run before isSupported or any getter queries the manager. The
 * localOnly flag fixed at construction splits the behaviour: when set, isSupported answers true
 * without asking, the OAID, AAID, VAID and UDID getters skip the manager, and getGUID is the only
 * getter that queries it. Each manager call catches any Throwable and logs it, leaving the cached
 * value as it was.
 */
package com.vivo.analytics.core.params.identifier;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.analytics.log.Logger;
import com.vivo.identifier.IdentifierManager;

class VivoIdentifier implements IdentifierProvider {
    private static final String TAG = "VivoIdentifier";
    private String aaid;
    private String oaid;
    private String vaid;
    private String udid;
    private String guid;
    private Context context;
    /**
     * Sticky once true: a false result is asked again on each isSupported call, and a true one is
     * never re-queried.
     */
    private boolean supported;
    private final boolean localOnly;

    public VivoIdentifier(boolean localOnly) {
        this.localOnly = localOnly;
    }

    /**
     * Only stores the context, so it cannot fail and always returns true.
     */
    @Override
    public boolean init(Context context) {
        this.context = context;
        return true;
    }

    @Override
    public boolean isSupported() {
        if (localOnly) {
            return true;
        }
        // A throw leaves supported at false, because the query only runs while it is false.
        try {
            if (!supported) {
                supported = IdentifierManager.isSupported(context);
            }
        } catch (Throwable th) {
            if (Logger.debugEnabled) {
                Logger.info(TAG, "InIdentifier isSupported call exception:", th);
            } else {
                Logger.info(TAG, "InIdentifier isSupported call exception:" + th);
            }
        }
        return supported;
    }

    @Override
    public String getOAID() {
        // An empty cached value counts as missing, so a lookup that came back null or empty is
        // retried on the next call; callers get "" instead of null.
        if (!localOnly) {
            // 获取oaid
            if (TextUtils.isEmpty(oaid)) {
                try {
                    oaid = IdentifierManager.getOAID(context);
                } catch (Throwable th) {
                    if (Logger.debugEnabled) {
                        Logger.info(TAG, "InIdentifier getOAID call exception", th);
                    } else {
                        Logger.info(TAG, "InIdentifier getOAID call exception: " + th);
                    }
                }
            }
        }
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    @Override
    public String getUDID() {
        // The lookup runs only while udid is null, and the normalisation below then stores at
        // least "", so at most one manager call is made per instance, even when it throws or
        // returns nothing.
        if (!localOnly && udid == null) {
            // 获取UDID
            try {
                udid = IdentifierManager.getUDID(context);
            } catch (Throwable th) {
                if (Logger.debugEnabled) {
                    Logger.info(TAG, "InIdentifier getUDID call exception:", th);
                } else {
                    Logger.info(TAG, "InIdentifier getUDID call exception:" + th);
                }
            }
        }
        udid = TextUtils.isEmpty(udid) ? "" : udid;
        return udid;
    }

    @Override
    public String getAAID() {
        // Same retry-while-empty caching as getOAID.
        if (!localOnly) {
            // 获取AAID
            if (TextUtils.isEmpty(aaid)) {
                try {
                    aaid = IdentifierManager.getAAID(context);
                } catch (Throwable th) {
                    if (Logger.debugEnabled) {
                        Logger.info(TAG, "InIdentifier getAAID call exception", th);
                    } else {
                        Logger.info(TAG, "InIdentifier getAAID call exception:" + th);
                    }
                }
            }
        }
        return TextUtils.isEmpty(aaid) ? "" : aaid;
    }

    @Override
    public String getVAID() {
        if (!localOnly) {
            // 获取VAID
            if (TextUtils.isEmpty(vaid)) {
                try {
                    vaid = IdentifierManager.getVAID(context);
                } catch (Throwable th) {
                    if (Logger.debugEnabled) {
                        Logger.info(TAG, "InIdentifier getVAID call exception", th);
                    } else {
                        Logger.info(TAG, "InIdentifier getVAID call exception:" + th);
                    }
                }
            }
        }
        return TextUtils.isEmpty(vaid) ? "" : vaid;
    }

    @Override
    public String getGUID() {
        // Reversed condition: the manager is asked only when localOnly is set; otherwise guid is
        // never assigned and the method returns "".
        if (localOnly && TextUtils.isEmpty(guid)) {
            try {
                guid = IdentifierManager.getGUID(context);
            } catch (Throwable th) {
                if (Logger.debugEnabled) {
                    Logger.info(TAG, "InIdentifier getUDID call exception:", th);
                } else {
                    Logger.info(TAG, "InIdentifier getUDID call exception:" + th);
                }
            }
        }
        return TextUtils.isEmpty(guid) ? "" : guid;
    }

}
