/*
 * Sends string and byte encryption and string decryption to one of two backends chosen by the
 * static mode field: MaoDunSecUtils for mode 2 and SecUtils for mode 1. Mode-1 decryption failures
 * are reported as exception events. These reports are limited to one per failure type per day
 * through a date marker kept in the "modules" preferences.
 */
package app.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.vcode.Tracker;
import com.vivo.vcode.bean.SingleEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.SystemUtil;
import date.DateUtil;
import com.vivo.vcodecommon.io.SPUtils;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.module.CommonEventUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.http.NetworkException;
import com.vivo.vcodeimpl.security.MaoDunSecUtils;
import com.vivo.vcodeimpl.security.SecUtils;

import com.vivo.vcodeimpl.core.CoreInfo;

import config.ConfigConstants;
import config.ModuleSpManager;

import prefs.MemoryPreferences;

import worker.EncryptedPayload;

import java.util.HashMap;

public abstract class SecManager {

    public static final String TAG = RuleUtil.genTag("SecManager");
    public static int mode = 1; //值 1表示保底加密，2表示帽盾加密。

    /**
     * Mode 2 returns a payload carrying only the encrypted string in name. Mode 1 returns the
     * SecUtils payload only if both keyBytes and valueBytes are set. An empty result, or any mode
     * other than 1 or 2, gives null.
     */
    public static EncryptedPayload encryptString(String content) {
        if (getMode() == 2) {
            String encryptData = MaoDunSecUtils.encryptData(content);
            if (!TextUtils.isEmpty(encryptData)) {
                EncryptedPayload encryptedPayload = new EncryptedPayload();
                encryptedPayload.name = encryptData;
                return encryptedPayload;
            }
        } else if (getMode() == 1) {
            EncryptedPayload payload = SecUtils.encryptData(content);
            if (payload != null && payload.keyBytes != null && payload.valueBytes != null) {
                return payload;
            }
        }
        return null;
    }

    /**
     * Unlike encryptString, any mode other than 2 uses SecUtils. An empty or incomplete result
     * throws NetworkException with code 5 instead of returning null.
     */
    public static EncryptedPayload encryptBytes(byte[] data, String str) {
        int currentMode = mode;
        if (currentMode == 2) {
            byte[] encryptData = MaoDunSecUtils.encryptData(data, str);
            if (encryptData != null && encryptData.length != 0) {
                return new EncryptedPayload(encryptData, null);
            }
            throw new NetworkException(5, "ENCRYPT ERROR!!");
        } else {
            EncryptedPayload payload = SecUtils.encryptData(data, str);
            if (payload != null && payload.keyBytes != null && payload.valueBytes != null) {
                return payload;
            }
            throw new NetworkException(5, "ENCRYPT ERROR!!");
        }
    }

    /**
     * Mode 2 decrypts data alone and ignores iv, while mode 1 needs a non-empty iv and decodes
     * both as Base64 with default flags. A null SecUtils result is reported as type "1" and any
     * thrown exception, such as malformed Base64, as type "3"; the caller gets null either way.
     */
    public static String decryptString(String data, String iv) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        if (getMode() == 2) {
            return MaoDunSecUtils.decryptData(data);
        }
        if (getMode() != 1 || TextUtils.isEmpty(iv)) {
            return null;
        }
        if (!TextUtils.isEmpty(data)) {
            try {
                byte[] dataBytes = Base64.decode(data, 0);
                byte[] ivBytes = Base64.decode(iv, 0);
                String result = SecUtils.decryptData(new EncryptedPayload(dataBytes, ivBytes));
                if (result == null) {
                    reportEncryptEvent("1", data, iv);
                    return result;
                }
                return result;
            } catch (Exception e) {
                LogUtil.e(TAG, " base error", e);
                reportEncryptEvent("3", data, iv);
                return null;
            }
        }
        return null;
    }

    /**
     * Synchronized so that concurrent calls cannot both read a stale marker and report twice. For
     * type "1" the marker is "1_" plus today's date, stored under "enc_date1". A second failure of
     * that type on the same day finds the marker equal and sends nothing.
     */
    public static synchronized void reportEncryptEvent(String type, String data, String iv) {
        String todayKey = type + "_" + DateUtil.getToday();
        int moduleVersion = ModuleSpManager.version;
        ModuleSpManager moduleSpManager = ConfigConstants.manager;
        Context context = TrackerConfigImpl.getInstance().getContext();
        moduleSpManager.getClass();
        // Uses an in-memory preferences store when memory optimization is on, and otherwise the
        // "modules" SharedPreferences.
        if (!todayKey.equals(SPUtils.getString(SystemUtil.isMemoryOptimization(context) ? new MemoryPreferences("modules") : context.getSharedPreferences("modules", 0), "enc_date".concat(type), ""))) {
            Context currentContext = TrackerConfigImpl.getInstance().getContext();
            // The marker is written before the module id check. So on a day with no module id, the
            // type is still marked and is not reported again until the next day.
            SPUtils.apply(SystemUtil.isMemoryOptimization(currentContext) ? new MemoryPreferences("modules") : currentContext.getSharedPreferences("modules", 0), "enc_date".concat(type), todayKey);
            String moduleId = CoreInfo.getModuleId();
            if (TextUtils.isEmpty(moduleId)) {
                return;
            }
            HashMap<String, String> hashMap = new HashMap<>();
            if (!TextUtils.isEmpty(type)) {
                hashMap.put("type", type);
            }
            if (!TextUtils.isEmpty(type)) {
                hashMap.put("data", data);
            }
            if (!TextUtils.isEmpty(type)) {
                hashMap.put("iv", iv);
            }
            String exceptionEventId = CommonEventUtil.getExceptionEventId(moduleId);
            Tracker.onSingleEvent(new SingleEvent(moduleId, exceptionEventId, 0L, 0L, hashMap));
        }
    }

    /**
     * Returns mode as it stands; every value, including ones other than 1 and 2, passes through.
     */
    public static int getMode() {
        if (mode == 1) {
            return 1;
        }
        return mode;
    }
}
