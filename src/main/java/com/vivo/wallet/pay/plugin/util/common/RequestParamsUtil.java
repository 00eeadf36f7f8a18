/*
 * Builds the shared parts of plugin network requests: a unique request number, device and app
 * parameters, and a pass that turns null parameter values into empty strings. The base parameters
 * read from BaseLib, so BaseLib.init must have run first.
 */
package com.vivo.wallet.pay.plugin.util.common;

import app.util2.AppInfo;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RequestParamsUtil {
    /**
     * 产生requestNo, yyyyMMddHHmmssSSS+15位随机数
     */
    public static String generateRequestNo() {
        String timeFmt = "yyyyMMddHHmmssSSS";
        // Uses the default locale and time zone; the 17-digit timestamp plus 15 random digits
        // makes a 32-character number.
        SimpleDateFormat dateFmt = new SimpleDateFormat(timeFmt);
        String timeStr = dateFmt.format(System.currentTimeMillis());
        String randomStr = RequestParamsUtil.randomDigit(15);
        return timeStr + randomStr;
    }

    public static String randomDigit(int length) {
        StringBuilder buf = new StringBuilder();
        // Each digit is drawn separately from SecureRandom in the range 0 to 9, so leading zeros
        // are kept; a length of zero or less gives an empty string.
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            int randomByte = random.nextInt(10);
            buf.append(randomByte);
        }

        return buf.toString();
    }

    public static Map<String, String> removeNullParams(Map<String, String> params) {
        // Changes the same map in place and returns it: null values become empty strings instead
        // of being removed, and a null or empty map comes back unchanged. Keys are collected
        // first, so no value is written while keySet is being iterated.
        if (params != null && !params.isEmpty()) {
            List<String> paramRemoveList = new ArrayList<>();

            for (String key : params.keySet()) {
                if (params.get(key) == null) {
                    paramRemoveList.add(key);
                }
            }

            if (paramRemoveList.size() > 0) {
                for (String removeKey : paramRemoveList) {
                    params.put(removeKey, "");
                }
            }
        }

        return params;
    }

    public static HashMap<String, String> getBaseRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        AppUtils appUtils = AppUtils.getInstance();
        params.put("brand", appUtils.getBrand());
        params.put("model", appUtils.getModel());
        params.put("product", appUtils.getProduct());
        params.put("androidVerCode", appUtils.getArdVerCode());
        params.put("androidVerName", appUtils.getArdVerName());
        params.put("countryCode", appUtils.getCountryCode());
        params.put("locale", appUtils.getLocale());

        params.put("pkgName", BaseLib.getContext().getPackageName());
        params.put("appVerName", BaseLib.getPackageVersionName());
        // The version code is loaded lazily and is 0 when the package lookup fails.
        params.put("appVerCode", String.valueOf(BaseLib.getPackageVersionCode()));
        params.put("flowSeqNo", String.valueOf(System.currentTimeMillis()));
        params.put("platform", "android");

        params.put("elapsedTime", appUtils.elapsedRealTime());
        params.put("screenSize", appUtils.getScreenSize());
        params.put("density", appUtils.getDensity());
        params.put("nt", AppInfo.Companion.getNetworkType(BaseLib.getContext()));
        params.put("platSdkVerCode", String.valueOf(1053));

        return params;
    }
}
