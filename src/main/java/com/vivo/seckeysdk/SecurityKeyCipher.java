/*
 * Wraps two key-cipher backends, an SDK cipher and an optional platform cipher, behind one facade
 * that encrypts, decrypts, signs and verifies byte arrays, and that packs request parameters into
 * signed or encrypted URLs, maps, query bytes and JSON. Instances are cached per package name and
 * token, plus the caller class for SDK callers. getInstance decodes the token into a cipher mode,
 * builds the backends and stores the active one in mCipher. Most operations first run preWork or
 * noticeNativeIfNeed and then call the active or SDK backend; on a SecurityKeyException some
 * switch mCipher to the SDK backend and retry once, and a failure with a non-zero code is reported
 * to DataCollector before it is rethrown.
 */
package com.vivo.seckeysdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.seckeysdk.utils.ISecurityKeyCipher;
import com.vivo.seckeysdk.utils.SDKCipherConfig;
import com.vivo.seckeysdk.utils.SecurityKeyException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.reflect.BlurSupportUtils;

import org.json.JSONException;
import org.json.JSONObject;

import securekey.SecureKeyManager;

import securitykey.SecurityPackage;
import securitykey.SecurityLog;
import securitykey.DataCollector;
import securitykey.ProtocolEntry;

import vivo.util.VLog;

/**
 * The invariant after getInstance returns an instance is that mSdkCipher and mCipher are non-null.
 * Every automatic fallback assigns mSdkCipher to mCipher and never assigns anything else, so once
 * an instance has left the platform backend it stays on the SDK backend.
 */
public class SecurityKeyCipher {
  public static final int AES_DECRYPT_DATA_SIZE_MAX = 204816;

  public static final int AES_ENCRYPT_DATA_SIZE_MAX = 204800;

  public static final String SDK_VERSION = "seckeysdk-slim-V3.4.1.0-c56d3da";

  /**
   * The Android Base64 flags URL_SAFE (8), NO_WRAP (2) and NO_PADDING (1) add up to 11. Encoded
   * output therefore uses '-' and '_', has no line breaks and has no '=' padding. Every
   * Base64.decode call here uses the same flags, so strings from the *ToString and *Data methods
   * round-trip through the matching decrypt methods.
   */
  public static final int BASE64_FLAG = 11;

  /**
   * Security types 1 to 7 select the case in toSecurityUrlCommon, toSecurityMapCommon and
   * json2SecurityMap: 1 AES encrypt, 2 RSA sign, 3 sign plus AES encrypt, 4 fast sign, 5 fast sign
   * plus encrypt, 6 random-key AES encrypt, 7 sign plus random-key encrypt. Any other value throws
   * code 103.
   */
  public static final int HTTP_AES_ENCRYPT = 1;

  public static final int HTTP_AES_RANDOM_KEY_ENCRYPT = 6;

  public static final int HTTP_FAST_SIGN = 4;

  public static final int HTTP_FAST_SIGN_ENCRYPT = 5;

  public static final int HTTP_RSA_SIGN = 2;

  public static final int HTTP_SIGN_ENCRYPT = 3;

  public static final int HTTP_SIGN_RANDOM_KEY_ENCRYPT = 7;

  /**
   * The key type is passed to getKeyVersion, getTEEKeyVersion and getProperCipher. aesDecrypt and
   * signatureVerifyFast use 1, rsaDecrypt uses 2 and signatureVerify uses 4, and needUpdateKey
   * checks all three.
   */
  public static final int KEY_TYPE_EK = 1;

  public static final int KEY_TYPE_SK = 2;

  public static final int KEY_TYPE_VK = 4;

  public static final int KEY_VERSION_1 = 1;

  public static final int KEY_VERSION_2 = 2;

  public static final int KEY_VERSION_6 = 6;

  public static final int KEY_VERSION_MAX = 6;

  /**
   * getProtocolHeader maps these package types to a key type before it checks for a key: 5, 15, 16
   * and 17 map to key type 1, and 6 and 10 map to key type 2.
   */
  public static final int PKGTYPE_AES_ENCRYPT = 5;

  public static final int PKGTYPE_FAST_SIGN_SIGNED = 17;

  public static final int PKGTYPE_FAST_VERIFY = 15;

  public static final int PKGTYPE_FIXED_AES_ENCRYPT = 16;

  public static final int PKGTYPE_RSA_ENCRYPT = 6;

  public static final int PKGTYPE_SIGN_SIGNED = 10;

  public static final int RSA_DECRYPT_DATA_SIZE_MAX = 256;

  public static final int RSA_ENCRYPT_DATA_SIZE_MAX = 245;

  public static final int SECURITY_DATA_SIZE_MAX = 2048;

  public static final int SIGN_DATA_SIZE = 256;

  public static final int SIGN_SIGNED_DATA_SIZE_MAX = 204800;

  public static final int SIGN_VERIFY_DATA_SIZE_MAX = 204800;

  /**
   * Report modes for DataCollector. The fixed-key AES methods report 6, the random-key methods
   * report 8, and parseToken returns 7 for a token it rejects, which makes getInstance return
   * null.
   */
  public static final int SK_MODE_FIXED = 6;

  public static final int SK_MODE_UNKNOWN = 7;

  public static final int SK_MODE_RANDOM_AES = 8;

  public static final int SK_SLIM_MODE_RANDOM_AES = 9;

  /**
   * Keys of the map that parseToken returns to getInstance.
   */
  private static final String PROTOCOL_CIPHER_MODE = "protocolCipherMode";

  private static final String PROTOCOL_PACKAGE_NAME = "protocolPackageName";

  /**
   * modeToString names modes 1 to 4. setCipherMode accepts only 4, and the automatic switches to
   * the SDK backend happen only while mCipherMode is 1.
   */
  public static final int SK_MODE_AUTO = 1;

  public static final int SK_MODE_SDK = 4;

  public static final int SK_MODE_SOFT = 3;

  public static final int SK_MODE_TEE = 2;

  /**
   * The cache is read and written only inside the class-locked private getInstance. A later call
   * with the same package, token and caller returns the cached object.
   */
  protected static volatile Map<String, SecurityKeyCipher> ciphers =
      new HashMap<String, SecurityKeyCipher>();

  protected final Context mContext;

  /**
   * Requested mode. It starts at AUTO (1), and only setCipherMode changes it. preWork,
   * needSwitchSdkCipher and getKeyVersion replace mCipher only while it is still 1.
   */
  protected int mCipherMode;

  /**
   * Active backend used by the mode-following operations. It is volatile so that a switch made on
   * one thread is seen by calls on other threads.
   */
  protected volatile ISecurityKeyCipher mCipher;

  protected final boolean mIsSDK;

  protected final boolean mIsSlim;

  /**
   * May be null. getProperCipher, getTEEKeyVersion and isSupportTEE check for null, and storeKey
   * reaches it only after isSupportTEE has returned true.
   */
  protected ISecurityKeyCipher mPlatformCipher;

  protected ISecurityKeyCipher mSdkCipher;

  /**
   * Leaves all three backends null. getInstance fills mSdkCipher and mCipher right after
   * construction, and no operation works before that.
   */
  public SecurityKeyCipher(Context context, boolean isSDK, boolean isSlim) {
    this.mCipher = null;
    this.mSdkCipher = null;
    this.mPlatformCipher = null;
    this.mCipherMode = 1;
    this.mIsSDK = isSDK;
    this.mContext = context;
    this.mIsSlim = isSlim;
    // Logs the same string as SDK_VERSION.
    SecurityLog.trace("Create new securityKeyCipher. version: " + "seckeysdk-slim-V3.4.1.0-c56d3da");
  }

  public static synchronized SecurityKeyCipher getInstance(Context context, String str) {
    // Application entry: not an SDK caller (no caller class in the cache key), sdkOption true and
    // isSlim false.
    return getInstance(context, str, false, true, false);
  }

  public static synchronized SecurityKeyCipher getInstanceForTransmitOnly(
      Context context, String str) {
    // Same as getInstance except that isSlim is true, so the SDK backend comes from
    // SecureKeyManager.
    return getInstance(context, str, false, true, true);
  }

  /**
   * Chooses the backend that can open an incoming package. When keyModule contains "jnisgmain", it
   * keeps mCipher if mCipher is not the SDK backend and either there is no platform cipher or the
   * package keyVersion is at most the platform's soft key version. For example, a package version
   * of 2 against a soft version of 1 goes to mSdkCipher. Any other package needs the platform
   * cipher, and without it the method throws 1000.
   */
  private ISecurityKeyCipher getProperCipher(
      SecurityPackage packageFromBase64, int keyType, String calledFrom)
      throws SecurityKeyException {
    if (packageFromBase64.keyModule.contains("jnisgmain")) {
      if (mCipher != mSdkCipher
          && (mPlatformCipher == null
              || packageFromBase64.keyVersion <= mPlatformCipher.getSoftKeyVersion(keyType))) {
        return mCipher;
      }
      return mSdkCipher;
    }
    if (mPlatformCipher == null) {
      SecurityLog.warn("SecurityKey", "mPlatformCipher == null,not Support tee " + calledFrom);
      throw new SecurityKeyException("init failed!", 1000);
    }
    return mPlatformCipher;
  }

  private int getTEEKeyVersion(int i) {
    // Reports version 0 when there is no platform backend, as if the key were missing.
    return mPlatformCipher == null ? 0 : mPlatformCipher.getTEEKeyVersion(i);
  }

  private static boolean isEmpty(byte[] bArr) {
    return bArr == null || bArr.length == 0;
  }

  private boolean isPlatformCipher(ISecurityKeyCipher iSecurityKeyCipher) {
    return iSecurityKeyCipher == mPlatformCipher;
  }

  /**
   * Treats a package as soft (3) when its keyModule contains "jnisgmain" and as TEE (2) otherwise.
   * A package that cannot be parsed counts as not soft, so the decrypt and verify callers do not
   * retry on the SDK backend for that reason.
   */
  private boolean isSoftMode(byte[] bArr) {
    try {
      return (SecurityPackage.build(bArr).keyModule.contains("jnisgmain") ? 3 : 2) == 3;
    } catch (SecurityKeyException e) {
      VLog.e("SecurityKey", "Build Package fail. Error: " + e.getMessage(), e);
      return false;
    }
  }

  /**
   * Flattens only the top level of a JSON object. getString turns numbers and nested objects into
   * their string form. Any parse error gives an empty map, which map2Json turns into "{}".
   */
  private Map<String, String> json2Map(String str) {
    try {
      JSONObject jSONObject = new JSONObject(str);
      Iterator it = jSONObject.keys();
      HashMap hashMap = new HashMap();
      while (it.hasNext()) {
        String valueOf = String.valueOf(it.next());
        hashMap.put(valueOf, jSONObject.getString(valueOf));
      }
      return hashMap;
    } catch (Exception e) {
      VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
      return new HashMap();
    }
  }

  /**
   * Builds the jvq_param and jvq_sign entries from a JSON string. Types 1, 3, 5, 6 and 7 return
   * null when any part they need comes back empty. Types 2 and 4 return an empty map when the
   * signature is empty.
   */
  private Map<String, String> json2SecurityMap(String str, int i) throws SecurityKeyException {
    if (TextUtils.isEmpty(str)) {
      throw new SecurityKeyException("invalid input params!", 103);
    }
    try {
      switch (i) {
        case 1:
          // Encrypts the raw JSON text as given, not a re-serialised copy.
          byte[] encrypted1 = aesEncrypt(str.getBytes("utf-8"));
          if (encrypted1 == null || encrypted1.length == 0) {
            return null;
          }
          HashMap<String, String> aesMap = new HashMap<>();
          aesMap.put("jvq_param", Base64.encodeToString(encrypted1, BASE64_FLAG));
          return aesMap;
        case 2:
          // Types 2 and 4 sign a canonical copy with sorted keys, so {"b":"2","a":"1"} is signed
          // as {"a":"1","b":"2"} and the order of keys in the input does not change the signature.
          String map2Json = map2Json(json2Map(str), true);
          Map<String, String> rsaMap = new HashMap<>();
          byte[] signed = sign(map2Json.getBytes("utf-8"));
          if (signed != null && signed.length != 0) {
            rsaMap.put("jvq_sign", Base64.encodeToString(signed, BASE64_FLAG));
          }
          return rsaMap;

        case 3:
          // Types 3, 5 and 7 sign the raw string, so the server sees the same bytes it decrypts
          // from jvq_param.
          byte[] secure = sign(str.getBytes("utf-8"));
          byte[] encrypted2 = aesEncrypt(str.getBytes("utf-8"));
          if (secure == null || secure.length == 0 || encrypted2 == null || encrypted2.length == 0)
            return null;
          HashMap<String, String> signAndEncryptMap = new HashMap<>();
          signAndEncryptMap.put("jvq_sign", Base64.encodeToString(secure, BASE64_FLAG));
          signAndEncryptMap.put("jvq_param", Base64.encodeToString(encrypted2, BASE64_FLAG));
          return signAndEncryptMap;

        case 4:
          String json = map2Json(json2Map(str), true);
          Map<String, String> hashMap = new HashMap<>();
          byte[] signatureJson = signFast(json.getBytes("utf-8"));
          if (signatureJson != null && signatureJson.length != 0) {
            hashMap.put("jvq_sign", Base64.encodeToString(signatureJson, BASE64_FLAG));
          }
          return hashMap;

        case 5:
          byte[] signatureFast = signFast(str.getBytes("utf-8"));
          byte[] encrypt3 = aesEncrypt(str.getBytes("utf-8"));
          if (signatureFast == null
              || signatureFast.length == 0
              || encrypt3 == null
              || encrypt3.length == 0) return null;
          HashMap<String, String> hashMap2 = new HashMap<>();
          hashMap2.put("jvq_sign", Base64.encodeToString(signatureFast, BASE64_FLAG));
          hashMap2.put("jvq_param", Base64.encodeToString(encrypt3, BASE64_FLAG));
          return hashMap2;

        case 6:
          // The random-key paths call aesRandomKeyEncrypt, which always uses the SDK backend
          // whatever mCipher is.
          byte[] encrypt4 = aesRandomKeyEncrypt(str.getBytes("utf-8"));
          if (encrypt4 == null || encrypt4.length == 0) {
            return null;
          }
          HashMap<String, String> hashMap3 = new HashMap<>();
          hashMap3.put("jvq_param", Base64.encodeToString(encrypt4, BASE64_FLAG));
          return hashMap3;

        case 7:
          byte[] sign = sign(str.getBytes("utf-8"));
          byte[] encrypt5 = aesRandomKeyEncrypt(str.getBytes("utf-8"));
          if (sign == null || sign.length == 0 || encrypt5 == null || encrypt5.length == 0)
            return null;
          HashMap<String, String> hashMap4 = new HashMap<>();
          hashMap4.put("jvq_sign", Base64.encodeToString(sign, BASE64_FLAG));
          hashMap4.put("jvq_param", Base64.encodeToString(encrypt5, BASE64_FLAG));
          return hashMap4;
        default:
          SecurityLog.warn("SecurityKey", "Unsupported SecurityType: " + i);
          throw new SecurityKeyException("Unsupported SecurityType: " + i, 103);
      }
    } catch (UnsupportedEncodingException e) {
      SecurityLog.warn("SecurityKey", "Exception:" + e.getMessage());
      // The UTF-8 charset is always present on the platform. If it were not, every type would
      // surface as code 1000.
      throw new SecurityKeyException("unknown error!", 1000);
    }
  }

  /**
   * With sort true, keys go in natural String order so the output is canonical. With sort false,
   * they go in the map's own iteration order. A JSONException yields "".
   */
  private String map2Json(Map<String, String> map, boolean sort) {
    try {
      ArrayList arrayList = new ArrayList(map.keySet());
      if (sort) {
        Collections.sort(arrayList);
      }
      JSONObject jSONObject = new JSONObject();
      for (int i = 0; i < arrayList.size(); i++) {
        String str = (String) arrayList.get(i);
        jSONObject.put(str, map.get(str));
      }
      return jSONObject.toString();
    } catch (JSONException e) {
      VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
      return "";
    }
  }

  /**
   * Maps modes 1 to 4 to names for logs only. Other values log a warning and return the spelling
   * "Unkown" as written.
   */
  public static String modeToString(int i) {
    switch (i) {
      case 1:
        return "AUTO";
      case 2:
        return "TEE";
      case 3:
        return "SOFT";
      case 4:
        return "SDK";
      default:
        SecurityLog.warn("", "unknown mode:" + i);
        return "Unkown";
    }
  }

  /**
   * Decodes the client token and returns its cipher mode and protocol package name. An SDK
   * caller's class name is passed to ProtocolEntry, while an app passes null. When decoding
   * throws, the mode is 7 and getInstance rejects the token. As a side effect, the token payload
   * sets the global protection and security modes in SDKCipherConfig.
   */
  private static Map<String, Object> parseToken(
      Context context, String str, String token, boolean isSDK) {
    Map<String, Object> hashMap = new HashMap<>();
    int invalidMode = 7;
    try {
      ProtocolEntry entry = isSDK ? ProtocolEntry.fromBase64(context, str, token) : ProtocolEntry.fromBase64(context, null, token);
      int cipherMode = entry.cipherMode;
      hashMap.put("protocolPackageName", entry.protocolPackageName);
      // An SDK caller's token must carry mode 4 (SDK). Any other mode yields 7, and no
      // SDKCipherConfig state is touched.
      if (isSDK && cipherMode != 4) {
        SecurityLog.warn("SecurityKey", "invalid token for sdk " + cipherMode);
        hashMap.put(PROTOCOL_CIPHER_MODE, Integer.valueOf(invalidMode));
        return hashMap;
      }
      String useSecurityMode = entry.protocolTag;
      byte[] payload = entry.protocolPayload;
      // -1 means the payload did not supply the key. An absent protectionThreadMode leaves the
      // configured protection mode as it is.
      int protectionMode = -1;
      int securityMode = -1;
      if (payload != null && payload.length >= 1) {
        // The payload is decoded with the platform default charset. A JSON error is only logged,
        // so both values stay at -1.
        String encoding = new String(payload);

        try {
          JSONObject jSONObject = new JSONObject(encoding);
          if (jSONObject.has("protectionThreadMode")) {
            protectionMode = jSONObject.getInt("protectionThreadMode");
          }
          if (jSONObject.has("securityMode")) {
            securityMode = jSONObject.getInt("securityMode");
          }
        } catch (JSONException e2) {
          VLog.e("SecurityKey", "Error: " + e2.getMessage(), e2);
        }
      }
      StringBuilder logBuilder = new StringBuilder();
      logBuilder.append("buildProtocolPackageForConstructor cipherMode=");
      logBuilder.append(modeToString(cipherMode));
      logBuilder.append(",useSecurityMode=");
      logBuilder.append(useSecurityMode);
      logBuilder.append(",protectionThreadModeFrom=");
      logBuilder.append(protectionMode);
      logBuilder.append("(");
      String protectionModeName;
      // Names for the log line only: 0 NONE, 1 SDK_PROTECTION, 2 APP_PROTECTION, and anything
      // else, including -1, UNKNOWN.
      if (protectionMode != 0) {
        if (protectionMode != 1) {
          if (protectionMode != 2) {
            protectionModeName = "UNKNOWN";
          } else {
            protectionModeName = "APP_PROTECTION";
          }
        } else {
          protectionModeName = "SDK_PROTECTION";
        }
      } else {
        protectionModeName = "NONE";
      }

      logBuilder.append(protectionModeName);
      logBuilder.append("),securityModeFromJson=");
      logBuilder.append(securityMode);
      SecurityLog.info(logBuilder.toString());
      // An explicit user setting under "setCurrentProtectionMode" takes precedence over the
      // token's value.
      if (protectionMode != -1
          && SDKCipherConfig.userConfigs.get("setCurrentProtectionMode") == null) {
        SDKCipherConfig.setCurrentProtectionMode(protectionMode);
      }

      // Called even when securityMode is -1, together with the token's tag.
      SDKCipherConfig.setSecurityMode(useSecurityMode, securityMode);
      hashMap.put(PROTOCOL_CIPHER_MODE, cipherMode);
      return hashMap;
    } catch (SecurityKeyException e) {
      VLog.e("SecurityKey", "securityLevelProtocol error! msg=" + e.getMessage(), e);
      hashMap.put(PROTOCOL_CIPHER_MODE, invalidMode);
      return hashMap;
    }
  }

  /**
   * The argument is not read. In AUTO mode, a platform backend running in SOFT mode (3) with AES
   * key version 1 is replaced by the SDK backend for the rest of the instance's life, before the
   * caller reads mCipher.
   */
  private void preWork(byte[] bArr) {
    noticeNativeIfNeed();
    if (mCipherMode == 1
        && isPlatformCipher(mCipher)
        && mCipher.getCurCipherMode() == 3
        && mCipher.getKeyVersion(1) == 1) {
      SecurityLog.debug("[prework] soft is not secure as sdk. Switch to sdk cipher");
      mCipher = mSdkCipher;
    }
  }

  /**
   * Applies the token's mode and never throws. A failure to TEE (2) tries SOFT and then SDK, and a
   * failure to SOFT or AUTO tries SDK. Because setCipherMode accepts only 4, a token asking for 1,
   * 2 or 3 always reaches the SDK attempt. If that attempt also fails, the instance keeps its
   * current mCipher.
   */
  private static void setCipherModeByClientToken(SecurityKeyCipher securityKeyCipher, int i) {
    try {
      securityKeyCipher.setCipherMode(i);
      SecurityLog.info("switch mode of cipher to " + modeToString(i));
    } catch (SecurityKeyException e) {
      SecurityKeyException e2;
      if (i == 2) {
        SecurityLog.warn(
            "SecurityKey", "setCipherModeByC failed to TEE, try soft. msg: " + e.getMessage());
        try {
          securityKeyCipher.setCipherMode(3);
          SecurityLog.info("switch mode of cipher to SOFT");
          return;
        } catch (SecurityKeyException e3) {
          e2 = e3;
          SecurityLog.warn(
              "SecurityKey", "setCipherModeByC failed to Soft, try sdk. msg: " + e2.getMessage());
          try {
            securityKeyCipher.setCipherMode(4);
            SecurityLog.info("switch mode of cipher to SDK");
          } catch (SecurityKeyException e4) {
            VLog.e("SecurityKey", "setCipherModeByC failed to SDK", e4);
          }
        }
      } else {
        // Modes other than 1, 2 and 3 get no fallback. For 4 this only logs, because there is no
        // further mode to try.
        if (i != 3 && i != 1) {
          VLog.e("SecurityKey", "setCipherModeByC failed to " + i, e);
        } else {
          SecurityLog.warn(
              "SecurityKey",
              "setCipherModeByC failed to " + i + ", try SDK. msg: " + e.getMessage());
          try {
            securityKeyCipher.setCipherMode(4);
            SecurityLog.info("switch mode of cipher to SDK");
            return;
          } catch (SecurityKeyException e4) {
            e2 = e4;
            VLog.e("SecurityKey", "setCipherModeByC failed to SDK", e2);
          }
        }
        return;
      }
    }
  }

  /**
   * Returns the 32-byte SHA-256 digest as text from SecurityLog.toHex. Empty input throws 102, and
   * any digest failure returns "" instead of throwing.
   */
  public static String sha256(byte[] bArr) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    try {
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
      messageDigest.update(bArr);
      return SecurityLog.toHex(messageDigest.digest());
    } catch (NoSuchAlgorithmException e) {
      VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
      return "";
    } catch (Exception e2) {
      VLog.e("SecurityKey", "Error: " + e2.getMessage(), e2);
      return "";
    }
  }

  /**
   * Runs toSecurityMapV2 or toSecurityMap and then serialises the resulting entries as a query
   * string with buildQuery(…, false, false). It returns null when the secured map is null or
   * empty, or when the query cannot be encoded.
   */
  private byte[] toSecurityBytesCommon(Map<String, String> map, int i, boolean version2)
      throws SecurityKeyException {
    if (map == null || map.size() == 0) {
      throw new SecurityKeyException("invalid input params!", 103);
    }
    Map<String, String> securityMapV2 =
        version2 ? toSecurityMapV2(map, i) : toSecurityMap(map, i); // if version2

    if (securityMapV2 == null || securityMapV2.isEmpty()) return null;

    try {
      return SecurityLog.buildQuery(securityMapV2, false, false).getBytes();
    } catch (UnsupportedEncodingException e) {
      VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
      return null;
    }
  }

  /**
   * Map counterpart of toSecurityUrlCommon. Types 2 and 4 return a copy of the input parameters
   * plus jvq_sign, while the other types return only jvq_param and, for 3, 5 and 7, jvq_sign. The
   * signed text always uses buildQuery(…, true, false), so version2 changes only the query inside
   * the encrypted payload.
   */
  private Map<String, String> toSecurityMapCommon(
      Map<String, String> map, int i, boolean version2) throws SecurityKeyException {
    if (map == null || map.size() == 0) {
      throw new SecurityKeyException("invalid input params!", 103);
    }
    try {
      switch (i) {
        case 1:
          // Types 1 and 6 build the query from the input map with the sort argument false, while
          // 3, 5 and 7 use true on a copyParams copy.
          byte[] encrypted1 = aesEncrypt(SecurityLog.buildQuery(map, false, version2).getBytes("utf-8"));
          if (encrypted1 == null || encrypted1.length == 0) return null;
          HashMap<String, String> hashMap = new HashMap<>();
          hashMap.put("jvq_param", Base64.encodeToString(encrypted1, BASE64_FLAG));
          return hashMap;
        case 2:
          String query = SecurityLog.buildQuery(SecurityLog.copyParams(map), true, false);
          // The copy keeps the caller's map unchanged when jvq_sign is added.
          HashMap hashMap2 = new HashMap(map);
          byte[] signed = sign(query.getBytes("utf-8"));
          if (signed != null && signed.length != 0)
            hashMap2.put("jvq_sign", Base64.encodeToString(signed, BASE64_FLAG));
          return hashMap2;
        case 3:
          HashMap params = SecurityLog.copyParams(map);
          byte[] secureBytes = sign(SecurityLog.buildQuery(params, true, false).getBytes("utf-8"));
          byte[] encrypt3 = aesEncrypt(SecurityLog.buildQuery(params, true, version2).getBytes("utf-8"));
          if (secureBytes == null
              || secureBytes.length == 0
              || encrypt3 == null
              || encrypt3.length == 0) return null;
          HashMap<String, String> hashMap3 = new HashMap<>();
          hashMap3.put("jvq_sign", Base64.encodeToString(secureBytes, BASE64_FLAG));
          hashMap3.put("jvq_param", Base64.encodeToString(encrypt3, BASE64_FLAG));
          return hashMap3;
        case 4:
          String query2 = SecurityLog.buildQuery(SecurityLog.copyParams(map), true, false);
          HashMap hashMap4 = new HashMap(map);
          byte[] signatureFast = signFast(query2.getBytes("utf-8"));
          if (signatureFast != null && signatureFast.length != 0) {
            hashMap4.put("jvq_sign", Base64.encodeToString(signatureFast, BASE64_FLAG));
          }
          return hashMap4;
        case 5:
          HashMap params2 = SecurityLog.copyParams(map);
          byte[] signatureFast2 = signFast(SecurityLog.buildQuery(params2, true, false).getBytes("utf-8"));
          byte[] encrypt5 = aesEncrypt(SecurityLog.buildQuery(params2, true, version2).getBytes("utf-8"));
          if (signatureFast2 == null
              || signatureFast2.length == 0
              || encrypt5 == null
              || encrypt5.length == 0) return null;
          HashMap<String, String> hashMap5 = new HashMap<>();
          hashMap5.put("jvq_sign", Base64.encodeToString(signatureFast2, BASE64_FLAG));
          hashMap5.put("jvq_param", Base64.encodeToString(encrypt5, BASE64_FLAG));
          return hashMap5;
        case 6:
          byte[] aesRandomKeyEncrypt =
              aesRandomKeyEncrypt(SecurityLog.buildQuery(map, false, version2).getBytes("utf-8"));
          if (aesRandomKeyEncrypt == null || aesRandomKeyEncrypt.length == 0) return null;
          HashMap<String, String> hashMap6 = new HashMap<>();
          hashMap6.put("jvq_param", Base64.encodeToString(aesRandomKeyEncrypt, BASE64_FLAG));
          return hashMap6;
        case 7:
          HashMap params3 = SecurityLog.copyParams(map);
          byte[] sign = sign(SecurityLog.buildQuery(params3, true, false).getBytes("utf-8"));
          byte[] aesRandomKeyEncrypt2 =
              aesRandomKeyEncrypt(SecurityLog.buildQuery(params3, true, version2).getBytes("utf-8"));
          if (sign == null
              || sign.length == 0
              || aesRandomKeyEncrypt2 == null
              || aesRandomKeyEncrypt2.length == 0) return null;
          HashMap<String, String> hashMap7 = new HashMap<>();
          hashMap7.put("jvq_sign", Base64.encodeToString(sign, BASE64_FLAG));
          hashMap7.put("jvq_param", Base64.encodeToString(aesRandomKeyEncrypt2, BASE64_FLAG));
          return hashMap7;

        default:
          SecurityLog.warn("SecurityKey", "Unsupported SecurityType: " + i);
          throw new SecurityKeyException("Unsupported SecurityType: " + i, 103);
      }

    } catch (UnsupportedEncodingException e) {
      SecurityLog.warn("SecurityKey", "Exception:" + e.getMessage());
      throw new SecurityKeyException("unknown error!", 1000);
    }
  }

  /**
   * Rewrites a URL with a query string into a secured URL. The base is everything before the first
   * '?', and the parameters come from SecurityLog.parseQuery on the full URL. For "/path?a=1&b=2",
   * type 1 returns "/path?jvq_param=…". Types 2 and 4 keep the signed query in clear text and
   * append &jvq_sign, and types 3, 5 and 7 replace it with jvq_sign and jvq_param.
   */
  private String toSecurityUrlCommon(
      String url, int securityType, boolean version2) throws SecurityKeyException {
    if (TextUtils.isEmpty(url)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    String splitURL =
        TextUtils.isEmpty(url) || !url.contains("?")
            ? null
            : url.split("[?]", 2)[0];
    // A URL without '?' or one that starts with '?' has an empty base and throws 103. For example,
    // "?a=1" splits to "".
    if (TextUtils.isEmpty(splitURL)) {
      throw new SecurityKeyException("input url is invalid! Not include parameters?", 103);
    }
    Map<String, String> security = null;
    try {
      // A parse failure is reported with the current mode and then rethrown unchanged.
      security = SecurityLog.parseQuery(url);
    } catch (SecurityKeyException e) {
      DataCollector.report(mContext, getCurCipherMode(), 99, 21312, e.getErrorCode());
      SecurityLog.debug("SecurityKeyException:" + e.getMessage());
      throw e;
    }
    if (security == null || security.size() == 0) {
      throw new SecurityKeyException("invalid request params!", 103);
    }
    try {
      switch (securityType) {
        case HTTP_AES_ENCRYPT:
          byte[] bytes = SecurityLog.buildQuery(security, false, version2).getBytes("utf-8");
          byte[] encrypted = aesEncrypt(bytes);
          if (encrypted == null || encrypted.length == 0) return null;
          return splitURL + "?jvq_param=" + Base64.encodeToString(encrypted, BASE64_FLAG);

        case HTTP_RSA_SIGN:
          // The same sorted query string is both signed and sent, so the server can verify it as
          // received.
          String query = SecurityLog.buildQuery(SecurityLog.copyParams(security), true, false);
          byte[] signedBytes = sign(query.getBytes("utf-8"));
          if (signedBytes == null || signedBytes.length == 0) return null;
          return splitURL
              + "?"
              + query
              + "&jvq_sign="
              + Base64.encodeToString(signedBytes, BASE64_FLAG);

        case HTTP_SIGN_ENCRYPT:
          HashMap params = SecurityLog.copyParams(security);
          byte[] sigBytes = sign(SecurityLog.buildQuery(params, true, false).getBytes("utf-8"));
          byte[] encryBytes = aesEncrypt(SecurityLog.buildQuery(params, true, version2).getBytes("utf-8"));
          if (sigBytes == null
              || sigBytes.length == 0
              || encryBytes == null
              || encryBytes.length == 0) return null;
          return splitURL
              + "?jvq_sign="
              + Base64.encodeToString(sigBytes, BASE64_FLAG)
              + "&jvq_param="
              + Base64.encodeToString(encryBytes, BASE64_FLAG);

        case HTTP_FAST_SIGN:
          String query2 = SecurityLog.buildQuery(SecurityLog.copyParams(security), true, false);
          byte[] signatureFastBytes = signFast(query2.getBytes("utf-8"));
          if (signatureFastBytes == null || signatureFastBytes.length == 0) return null;
          return splitURL
              + "?"
              + query2
              + "&jvq_sign="
              + Base64.encodeToString(signatureFastBytes, BASE64_FLAG);

        case HTTP_FAST_SIGN_ENCRYPT:
          HashMap params2 = SecurityLog.copyParams(security);
          byte[] signatureFastBytes2 = signFast(SecurityLog.buildQuery(params2, true, false).getBytes("utf-8"));
          byte[] encrypted3 = aesEncrypt(SecurityLog.buildQuery(params2, true, version2).getBytes("utf-8"));
          if (signatureFastBytes2 == null
              || signatureFastBytes2.length == 0
              || encrypted3 == null
              || encrypted3.length == 0) return null;
          return splitURL
              + "?jvq_sign="
              + Base64.encodeToString(signatureFastBytes2, BASE64_FLAG)
              + "&jvq_param="
              + Base64.encodeToString(encrypted3, BASE64_FLAG);

        case HTTP_AES_RANDOM_KEY_ENCRYPT:
          byte[] encrypted4 =
              aesRandomKeyEncrypt(SecurityLog.buildQuery(security, false, version2).getBytes("utf-8"));
          if (encrypted4 == null || encrypted4.length == 0) return null;
          return splitURL + "?jvq_param=" + Base64.encodeToString(encrypted4, BASE64_FLAG);

        case HTTP_SIGN_RANDOM_KEY_ENCRYPT:
          HashMap params3 = SecurityLog.copyParams(security);
          byte[] sign2 = sign(SecurityLog.buildQuery(params3, true, false).getBytes("utf-8"));
          byte[] encryptedRandom2 =
              aesRandomKeyEncrypt(SecurityLog.buildQuery(params3, true, version2).getBytes("utf-8"));
          if (sign2 == null
              || sign2.length == 0
              || encryptedRandom2 == null
              || encryptedRandom2.length == 0) return null;
          return splitURL
              + "?jvq_sign="
              + Base64.encodeToString(sign2, BASE64_FLAG)
              + "&jvq_param="
              + Base64.encodeToString(encryptedRandom2, BASE64_FLAG);

        default:
          SecurityLog.warn("SecurityKey", "Unsupported SecurityType: " + securityType);
          throw new SecurityKeyException("Unsupported SecurityType: " + securityType, 103);
      }
    } catch (UnsupportedEncodingException e) {
      SecurityLog.warn("SecurityKey", "Exception:" + e.getMessage());
      throw new SecurityKeyException("unknown error!", 1000);
    }
  }

  /**
   * Picks the backend from the package header with key type 1. On a SecurityKeyException,
   * including one from a malformed package, it retries once on mSdkCipher. Only the code of the
   * final failure is recorded. Failures whose code is set are reported with a Base64 sample of the
   * input, and runtime exceptions leave i at 0 and are rethrown without a report.
   */
  public byte[] aesDecrypt(byte[] bArr) throws SecurityKeyException {
    int i;
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    i = 0;
    try {
      try {
        preWork(bArr);
        return getProperCipher(SecurityPackage.build(bArr), 1, "aesDecrypt").aesDecrypt(bArr);
      } catch (SecurityKeyException e) {
        // 严格来讲是需要判断之前打包的模式是不是soft，如果是soft的，可以直接用sdk打开。
        if ((e.getErrorCode() == 152 || !isSoftMode(bArr)) && !needSwitchSdkCipher(bArr)) {
          i = e.getErrorCode();
          throw e;
        }
        try {
          return mSdkCipher.aesDecrypt(bArr);
        } catch (SecurityKeyException e2) {
          i = e2.getErrorCode();
          throw e2;
        }
      }
    } catch (Throwable th) {
      if (i != 0) {
        DataCollector.reportWithMessage(
            mContext,
            getCurCipherMode(),
            99,
            21313,
            i,
            Base64.encodeToString(SecurityLog.reportSample(bArr), BASE64_FLAG));
      }
      throw th;
    }
  }

  /**
   * Always uses the SDK backend's fixed key, with no preWork or fallback. Failures are reported
   * under mode 6 with a sample of the input.
   */
  public byte[] aesDecryptByFixed(byte[] bArr) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    int i = 0;
    try {
      try {
        noticeNativeIfNeed();
        return mSdkCipher.aesDecryptByFixed(bArr);
      } catch (SecurityKeyException e) {
        i = e.getErrorCode();
        throw e;
      }
    } catch (Throwable th) {
      if (i != 0) {
        DataCollector.reportWithMessage(
            mContext,
            6,
            99,
            21313,
            i,
            Base64.encodeToString(SecurityLog.reportSample(bArr), BASE64_FLAG));
      }
      throw th;
    }
  }

  public byte[] aesDecryptData(String str) throws SecurityKeyException {
    // The null test after isEmpty adds nothing, because TextUtils.isEmpty already returns true for
    // null.
    if (TextUtils.isEmpty(str) || str == null) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    try {
      // Pairs with aesEncryptData. Invalid Base64 raises IllegalArgumentException, which is
      // reported as 184 under mode 6 and rethrown as code -10.
      return aesDecryptByFixed(Base64.decode(str, BASE64_FLAG));
    } catch (IllegalArgumentException e) {
      byte[] m = SecurityLog.reportSample(str.getBytes());
      DataCollector.reportWithMessage(
          mContext, 6, 99, 21313, 184, new String(m));
      VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
      throw new SecurityKeyException(e.getMessage(), -10);
    }
  }

  /**
   * Pairs with aesEncryptToString and goes through the mode-aware aesDecrypt. Bad Base64 is
   * reported under mode 7 and rethrown as -10.
   */
  public byte[] aesDecryptString(String str) throws SecurityKeyException {
    if (TextUtils.isEmpty(str) || str == null) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    try {
      return aesDecrypt(Base64.decode(str, BASE64_FLAG));
    } catch (IllegalArgumentException e) {
      DataCollector.reportWithMessage(
          mContext,
          7,
          99,
          21313,
          184,
          new String(SecurityLog.reportSample(str.getBytes())));
      VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
      throw new SecurityKeyException(e.getMessage(), -10);
    }
  }

  /**
   * Encrypts with the active backend. The backend is captured before the call so that the catch
   * can tell whether mCipher changed during it. As isSDKCipher returns false, the parenthesised
   * test is always true, so the one retry on the new mCipher happens only when
   * needSwitchSdkCipher(null) switched it. An exception from that retry leaves i at 0 and is not
   * reported.
   */
  public byte[] aesEncrypt(byte[] bArr) throws SecurityKeyException {
    int i;
    i = 0;
    ISecurityKeyCipher iSecurityKeyCipher = null;
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    try {
      try {
        // preWork may replace mCipher, so the local copy must be taken after it.
        preWork(null);
        iSecurityKeyCipher = mCipher;
        return iSecurityKeyCipher.aesEncrypt(bArr);
      } catch (SecurityKeyException e) {
        if (!needSwitchSdkCipher(null)
            && (iSecurityKeyCipher == mCipher || !isSDKCipher(mCipher))) {
          i = e.getErrorCode();
          throw e;
        }
        return mCipher.aesEncrypt(bArr);
      }
    } catch (Throwable th) {
      if (i != 0) {
        DataCollector.report(mContext, getCurCipherMode(), 99, 21312, i);
      }
      throw th;
    }
  }

  /**
   * Fixed-key encryption always uses the SDK backend, and failures are reported under mode 6.
   */
  public byte[] aesEncryptByFixed(byte[] bArr) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    int i = 0;
    try {
      try {
        noticeNativeIfNeed();
        return mSdkCipher.aesEncryptByFixed(bArr);
      } catch (SecurityKeyException e) {
        i = e.getErrorCode();
        throw e;
      }
    } catch (Throwable th) {
      if (i != 0) {
        DataCollector.report(mContext, 6, 99, 21312, i);
      }
      throw th;
    }
  }

  /**
   * Base64 form of aesEncryptByFixed using BASE64_FLAG. aesDecryptData reverses it.
   */
  public String aesEncryptData(byte[] bArr) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    return Base64.encodeToString(aesEncryptByFixed(bArr), BASE64_FLAG);
  }

  /**
   * Base64 form of aesEncrypt. aesDecryptString reverses it.
   */
  public String aesEncryptToString(byte[] bArr) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    return Base64.encodeToString(aesEncrypt(bArr), BASE64_FLAG);
  }

  /**
   * Random-key data is always opened by the SDK backend, and failures are reported under mode 8
   * with an input sample.
   */
  public byte[] aesRandomKeyDecrypt(byte[] bArr) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    int i = 0;
    try {
      try {
        noticeNativeIfNeed();
        return mSdkCipher.aesRandomKeyDecrypt(bArr);
      } catch (SecurityKeyException e) {
        i = e.getErrorCode();
        throw e;
      }
    } catch (Throwable th) {
      if (i != 0) {
        DataCollector.reportWithMessage(
            mContext,
            8,
            99,
            21313,
            i,
            Base64.encodeToString(SecurityLog.reportSample(bArr), BASE64_FLAG));
      }
      throw th;
    }
  }

  /**
   * Counterpart of aesRandomKeyDecrypt, also SDK-only and reported under mode 8.
   */
  public byte[] aesRandomKeyEncrypt(byte[] bArr) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    int i = 0;
    try {
      try {
        noticeNativeIfNeed();
        return mSdkCipher.aesRandomKeyEncrypt(bArr);
      } catch (SecurityKeyException e) {
        i = e.getErrorCode();
        throw e;
      }
    } catch (Throwable th) {
      if (i != 0) {
        DataCollector.reportWithMessage(
            mContext,
            8,
            99,
            21312,
            i,
            Base64.encodeToString(SecurityLog.reportSample(bArr), BASE64_FLAG));
      }
      throw th;
    }
  }

  /**
   * Accepts either the bare encoded payload or a JSON object with a jvq_response field. The 2-byte
   * value at offset 10 of the decoded header routes the payload: 4 goes to aesRandomKeyDecrypt and
   * anything else to aesDecrypt. The decrypted bytes are returned as UTF-8 text, or null if the
   * backend returned null.
   */
  public String decryptResponse(String str) throws SecurityKeyException {
    System.currentTimeMillis();
    if (TextUtils.isEmpty(str)) {
      throw new SecurityKeyException("invalid input params!", 103);
    }
    String response = str;
    // This is a plain substring test. If the text is not valid JSON, the warning is logged and the
    // whole string is decoded as it is.
    if (str.contains("jvq_response")) {
      try {
        response = new JSONObject(str).getString("jvq_response");
      } catch (JSONException e) {
        SecurityLog.warn("SecurityKey", "Exception:" + e.getMessage());
      }
    }
    byte[] property = new byte[2];
    int i;
    i = 0;
    try {
      byte[] decoded = SecurityLog.base64Decode(response);
      // A header needs at least 12 bytes so that offsets 10 and 11 exist. Shorter input throws
      // code 150 before any backend is called.
      if (decoded.length < 12)
        throw new SecurityKeyException("crypto header problem", 150);
      System.arraycopy(decoded, 10, property, 0, 2);
      // bytes 10..11 of the header carry the key mode
      i = BlurSupportUtils.bytesToInt(property);
      byte[] decrypted = i == 4 ? aesRandomKeyDecrypt(decoded) : aesDecrypt(decoded);
      if (decrypted != null) return new String(decrypted, "utf-8");
      return null;

    } catch (UnsupportedEncodingException e2) {
      SecurityLog.warn("SecurityKey", "Exception:" + e2.getMessage());
      throw new SecurityKeyException("utf-8 encode failed!", 186);
    } catch (SecurityKeyException e4) {
      // Only code 184 is reported here, with a sample of the original string and mode 8 for
      // random-key packages. If the failure happened before the header was read, i is still 0 and
      // the current mode is used.
      if (e4.getErrorCode() == 184) {
        byte[] bytes = SecurityLog.reportSample(str.getBytes());
        if (i == 4) {
          DataCollector.reportWithMessage(
              mContext,
              8,
              99,
              21313,
              184,
              new String(bytes));
        } else {
          DataCollector.reportWithMessage(
              mContext,
              this.mCipher.getCurCipherMode(),
              99,
              21313,
              184,
              new String(bytes));
        }
      }
      throw e4;
    }
  }

  /**
   * Only allowed while the active backend reports TEE mode (2). Otherwise it throws 152.
   */
  public byte[] exportKey(int i) throws SecurityKeyException {
    if (getCurCipherMode() != 2)
      throw new SecurityKeyException(
          "operate mode not match", 152);
    noticeNativeIfNeed();
    return mCipher.exportKey(i);
  }

  /**
   * Reports the active backend's own mode, which can differ from mCipherMode after a fallback.
   */
  public int getCurCipherMode() {
    return mCipher.getCurCipherMode();
  }

  /**
   * Parses the package and returns its data field. Malformed input throws from
   * SecurityPackage.build.
   */
  public byte[] getDataOfPackage(byte[] bArr) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      SecurityLog.warn("SecurityKey", "Input invalid");
      throw new SecurityKeyException("invalid input params!", 103);
    }
    return SecurityPackage.build(bArr).data;
  }

  /**
   * A version of 0 from a backend in TEE or SOFT mode while mCipherMode is AUTO makes the SDK
   * backend active for good, and the version is read again from it. Outside AUTO, 0 is returned as
   * it is.
   */
  public int getKeyVersion(int i) {
    int keyVersion = mCipher.getKeyVersion(i);
    if (keyVersion == 0
        && (getCurCipherMode() == 2 || getCurCipherMode() == 3)
        && mCipherMode == 1) {
      mCipher = mSdkCipher;
      return mCipher.getKeyVersion(i);
    }
    return keyVersion;
  }

  public byte[] getProtocolHeader(int header) {
    int i = 0;
    // Package types not listed keep key type 0.
    switch (header) {
      case 5:
      case 15:
      case 16:
      case 17:
        i = 1;
        break;
      case 6:
      case 10:
        i = 2;
        break;
    }
    // No key of the mapped type means no header. getKeyVersion may switch mCipher first, so the
    // header comes from whichever backend is then active.
    if (getKeyVersion(i) == 0) {
      return null;
    }
    try {
      return mCipher.getProtocolHeader(header);
    } catch (SecurityKeyException e) {
      SecurityLog.warn("SecurityKey", "getProtocolHeader:" + e.getErrorCode());
      return null;
    }
  }

  public String getSdkVersion() {
    return SDK_VERSION;
  }

  public String getToken() {
    return mCipher.getToken();
  }

  /**
   * "Unknown" is the not-available value. In TEE or SOFT mode the ID is read again, from the SDK
   * backend in AUTO mode or from the same backend otherwise.
   */
  public String getUniqueId() {
    String uniqueId = mCipher.getUniqueId();
    if (uniqueId.equals("Unknown")
        && (getCurCipherMode() == 2 || getCurCipherMode() == 3)) {
      if (mCipherMode == 1) {
        mCipher = mSdkCipher;
      }
      uniqueId = mCipher.getUniqueId();
    }
    return uniqueId;
  }

  /**
   * Allowed only while the active backend is in TEE (2) or AUTO (1). The backend's update-key
   * string is encrypted with the SDK fixed key and sent as ukparam=<Base64 with BASE64_FLAG>. It
   * returns null when the backend has no string.
   */
  public String getUpdateKeyParamsString() throws SecurityKeyException {
    if (getCurCipherMode() != 2 && getCurCipherMode() != 1)
      throw new SecurityKeyException(
          "operate mode not match", 152);
    String updateKeyString = mCipher.getUpdateKeyString();
    if (updateKeyString == null) {
      return null;
    }
    return "ukparam="
        + Base64.encodeToString(
            aesEncryptByFixed(updateKeyString.getBytes(Charset.forName("UTF-8"))), BASE64_FLAG);
  }

  public boolean isAutoUpdateKey() {
    return mCipher.isAutoUpdateKey();
  }

  public boolean isSupportTEE() {
    return mPlatformCipher != null && mPlatformCipher.isSupportTEE();
  }

  /**
   * Decides whether an operation may retry on the SDK backend and, if so, makes that backend
   * active. This happens only in AUTO mode with the platform backend active. With a package, a TEE
   * package (no "jnisgmain") or one that cannot be parsed returns false. With null, only the mode
   * and the active backend matter.
   */
  public boolean needSwitchSdkCipher(byte[] bArr) {
    if (mCipherMode == 1) {
      if (bArr != null) {
        int packageMode;
        try {
          packageMode = SecurityPackage.build(bArr).keyModule.contains("jnisgmain") ? 3 : 2;
        } catch (SecurityKeyException e) {
          VLog.e("SecurityKey", "Build Package Error: " + e.getMessage(), e);
          return false;
        }
        if (packageMode == 2) {
          return false;
        }
      }
      if (isPlatformCipher(mCipher)) {
        SecurityLog.debug("Switch to sdk cipher");
        mCipher = mSdkCipher;
        return true;
      }
    }
    return false;
  }

  /**
   * True when TEE is supported and any of the AES, sign or verify TEE key versions (types 1, 2 and
   * 4) is still 0.
   */
  public boolean needUpdateKey() {
    if (!isSupportTEE()) {
      return false;
    }
    return getTEEKeyVersion(1) == 0 || getTEEKeyVersion(2) == 0 || getTEEKeyVersion(4) == 0;
  }

  /**
   * Same routing and fallback as aesDecrypt, with key type 2. It reports code 21315 without an
   * input sample.
   */
  public byte[] rsaDecrypt(byte[] bArr) throws SecurityKeyException {
    int i;
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    i = 0;
    try {
      try {
        preWork(bArr);
        return getProperCipher(SecurityPackage.build(bArr), 2, "rsaDecrypt").rsaDecrypt(bArr);
      } catch (SecurityKeyException e) {
        if ((e.getErrorCode() == 152 || !isSoftMode(bArr)) && !needSwitchSdkCipher(bArr)) {
          i = e.getErrorCode();
          throw e;
        }
        try {
          return mSdkCipher.rsaDecrypt(bArr);
        } catch (SecurityKeyException e2) {
          i = e2.getErrorCode();
          throw e2;
        }
      }
    } catch (Throwable th) {
      if (i != 0) {
        DataCollector.report(mContext, getCurCipherMode(), 99, 21315, i);
      }
      throw th;
    }
  }

  /**
   * Bad Base64 is reported under mode 7 and rethrown as -12.
   */
  public byte[] rsaDecryptString(String str) throws SecurityKeyException {
    if (TextUtils.isEmpty(str) || str == null) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    try {
      return rsaDecrypt(Base64.decode(str, BASE64_FLAG));
    } catch (IllegalArgumentException e) {
      DataCollector.report(mContext, 7, 99, 21315, 184);
      VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
      throw new SecurityKeyException(e.getMessage(), -12);
    }
  }

  /**
   * Same capture, switch and retry pattern as aesEncrypt, with report code 21314.
   */
  public byte[] rsaEncrypt(byte[] bArr) throws SecurityKeyException {
    int i;
    ISecurityKeyCipher iSecurityKeyCipher = null;
    i = 0;
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    try {
      try {
        preWork(null);
        iSecurityKeyCipher = mCipher;
        return iSecurityKeyCipher.rsaEncrypt(bArr);
      } catch (SecurityKeyException e) {
        if (!needSwitchSdkCipher(null)
            && (iSecurityKeyCipher == mCipher || !isSDKCipher(mCipher))) {
          i = e.getErrorCode();
          throw e;
        }
        return mCipher.rsaEncrypt(bArr);
      }
    } catch (Throwable th) {
      if (i != 0) {
        DataCollector.report(mContext, getCurCipherMode(), 99, 21314, i);
      }
      throw th;
    }
  }

  public String rsaEncryptToString(byte[] bArr) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    return Base64.encodeToString(rsaEncrypt(bArr), BASE64_FLAG);
  }

  public boolean setAutoUpdateKey(boolean autoUpdate) {
    return mCipher.setAutoUpdateKey(autoUpdate);
  }

  /**
   * Only mode 4 (SDK) is accepted, and anything else throws 103. Setting mCipherMode to 4 turns
   * off the AUTO fallbacks and points mCipher at the SDK backend, so the call returns true before
   * any later step.
   */
  public boolean setCipherMode(int i) throws SecurityKeyException {
    if (i != 4) {
      SecurityLog.warn("SecurityKey", "cannot switch to non-SDK mode");
      throw new SecurityKeyException("invalid input mode!", 103);
    }
    if (!checkModeValid(i)) {
      throw new SecurityKeyException("invalid input mode!", 103);
    }
    mCipherMode = i;
    if (i == 4) {
      mCipher = mSdkCipher;
      return true;
    }
    if (detectPlatformSupported()) {
      mCipher = mPlatformCipher;
    }
    try {
      return mCipher.setCipherMode(i);
    } catch (SecurityKeyException e) {
      if (i == 1 && mSdkCipher != null) {
        SecurityLog.warn(
            "SecurityKey",
            "switch to SDK mode due to platform error: err: "
                + e.getErrorCode()
                + "; msg: "
                + e.getMessage());
        mCipher = mSdkCipher;
        return true;
      }
      throw e;
    }
  }

  /**
   * Signs with the active backend. It uses the same preWork, capture and single-retry pattern as
   * aesEncrypt, and reports code 21316.
   */
  public byte[] sign(byte[] bArr) throws SecurityKeyException {
    int i;
    i = 0;
    ISecurityKeyCipher iSecurityKeyCipher = null;
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    try {
      try {
        preWork(null);
        iSecurityKeyCipher = mCipher;
        return iSecurityKeyCipher.sign(bArr);
      } catch (SecurityKeyException e) {
        if (!needSwitchSdkCipher(null)
            && (iSecurityKeyCipher == mCipher || !isSDKCipher(mCipher))) {
          i = e.getErrorCode();
          throw e;
        } else {
          return mCipher.sign(bArr);
        }
      }
    } catch (Throwable th) {
      if (i != 0) {
        DataCollector.report(mContext, getCurCipherMode(), 99, 21316, i);
      }
      throw th;
    }
  }

  /**
   * Fast-sign variant of sign, reporting code 21321.
   */
  public byte[] signFast(byte[] bArr) throws SecurityKeyException {
    int i;
    i = 0;
    ISecurityKeyCipher iSecurityKeyCipher = null;
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    try {
      try {
        preWork(null);
        iSecurityKeyCipher = mCipher;
        return iSecurityKeyCipher.signFast(bArr);
      } catch (SecurityKeyException e) {
        if (!needSwitchSdkCipher(null)
            && (iSecurityKeyCipher == mCipher || !isSDKCipher(mCipher))) {
          i = e.getErrorCode();
          throw e;
        } else {
          return mCipher.signFast(bArr);
        }
      }
    } catch (Throwable th) {
      if (i != 0) {
        DataCollector.report(mContext, getCurCipherMode(), 99, 21321, i);
      }
      throw th;
    }
  }

  /**
   * Input checks happen inside sign, so empty input throws 102 from there.
   */
  public String signToString(byte[] bArr) throws SecurityKeyException {
    return Base64.encodeToString(sign(bArr), BASE64_FLAG);
  }

  /**
   * bArr is the signed data and bArr2 is the signature package. The backend is chosen from the
   * signature package with key type 4, and a failure may retry on mSdkCipher as in aesDecrypt. A
   * false result is returned, not thrown.
   */
  public boolean signatureVerify(byte[] bArr, byte[] bArr2) throws SecurityKeyException {
    if (isEmpty(bArr) || isEmpty(bArr2)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    int i = 0;
    try {
      try {
        preWork(bArr);
        return getProperCipher(SecurityPackage.build(bArr2), 4, "signatureVerify")
            .signatureVerify(bArr, bArr2);
      } catch (SecurityKeyException e) {
        if ((e.getErrorCode() == 152 || !isSoftMode(bArr2)) && !needSwitchSdkCipher(bArr2)) {
          i = e.getErrorCode();
          throw e;
        } else {
          try {
            return mSdkCipher.signatureVerify(bArr, bArr2);
          } catch (SecurityKeyException e2) {
            i = e2.getErrorCode();
            throw e2;
          }
        }
      }
    } catch (Throwable th) {
      if (i != 0) {
        DataCollector.report(mContext, getCurCipherMode(), 99, 21317, i);
      }
      throw th;
    }
  }

  /**
   * Verifies with key type 1 and reports every outcome. A match reports success code 0, a mismatch
   * reports 143, and an exception reports its code, or 143 when none was recorded. The retry rule
   * is the same as in signatureVerify.
   */
  public boolean signatureVerifyFast(byte[] bArr, byte[] bArr2) throws SecurityKeyException {
    if (isEmpty(bArr) || isEmpty(bArr2)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    int i = 0;
    try {
      try {
        preWork(bArr);
        boolean signatureVerifyFast =
            getProperCipher(SecurityPackage.build(bArr2), 1, "signatureVerifyFast")
                .signatureVerifyFast(bArr, bArr2);
        if (signatureVerifyFast) {
          DataCollector.report(mContext, getCurCipherMode(), 1, 21322, 0);
        } else {
          DataCollector.report(mContext, getCurCipherMode(), 99, 21322, 143);
        }
        return signatureVerifyFast;
      } catch (SecurityKeyException e) {
        if ((e.getErrorCode() == 152 || !isSoftMode(bArr2)) && !needSwitchSdkCipher(bArr2)) {
          i = e.getErrorCode();
          throw e;
        } else {
          boolean signatureVerifyFast2;
          try {
            signatureVerifyFast2 = mSdkCipher.signatureVerifyFast(bArr, bArr2);
          } catch (SecurityKeyException e2) {
            i = e2.getErrorCode();
            throw e2;
          }
          if (signatureVerifyFast2) {
            DataCollector.report(mContext, getCurCipherMode(), 1, 21322, 0);
          } else {
            DataCollector.report(mContext, getCurCipherMode(), 99, 21322, 143);
          }
          return signatureVerifyFast2;
        }
      }
    } catch (Throwable th) {
      if (i == 0) {
        DataCollector.report(mContext, getCurCipherMode(), 99, 21322, 143);
      } else {
        DataCollector.report(mContext, getCurCipherMode(), 99, 21322, i);
      }
      throw th;
    }
  }

  /**
   * The signature is Base64 with BASE64_FLAG. Bad encoding is reported under mode 7 and rethrown
   * as -12.
   */
  public boolean signatureVerifyString(byte[] bArr, String str) throws SecurityKeyException {
    if (isEmpty(bArr) || TextUtils.isEmpty(str)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    try {
      return signatureVerify(bArr, Base64.decode(str, BASE64_FLAG));
    } catch (IllegalArgumentException e) {
      DataCollector.report(mContext, 7, 99, 21317, 184);
      VLog.e("SecurityKey", "Error: " + e.getMessage(), e);
      throw new SecurityKeyException(e.getMessage(), -12);
    }
  }

  /**
   * Key data must be at least 32 characters and TEE must be supported. Only the platform backend
   * stores keys.
   */
  public boolean storeKey(String str) throws SecurityKeyException {
    if (str == null || str.length() < 32) {
      SecurityLog.warn("SecurityKey", "storeKey: input keyData error");
      throw new SecurityKeyException("update key fail", 103);
    }
    if (!isSupportTEE()) {
      SecurityLog.warn("SecurityKey", "storeKey failed: not support TEE");
      throw new SecurityKeyException("operate mode not match", 152);
    }
    return mPlatformCipher.storeKey(str);
  }

  /**
   * Query ordering with version2 false inside the encrypted payload. toSecurityBytesV2 passes
   * true.
   */
  @Deprecated
  public byte[] toSecurityBytes(Map<String, String> map, int i) throws SecurityKeyException {
    return toSecurityBytesCommon(map, i, false);
  }

  public byte[] toSecurityBytesV2(Map<String, String> map, int i) throws SecurityKeyException {
    return toSecurityBytesCommon(map, i, true);
  }

  @Deprecated
  public Map<String, String> toSecurityJson(String str, int i) throws SecurityKeyException {
    return json2SecurityMap(str, i);
  }

  /**
   * Serialises the result of json2SecurityMap without sorting. It returns null when the needed
   * cipher output was empty.
   */
  public String toSecurityJsonLiterally(String str, int i) throws SecurityKeyException {
    Map<String, String> json2SecurityMap = json2SecurityMap(str, i);
    if (json2SecurityMap != null) {
      return map2Json(json2SecurityMap, false);
    }
    SecurityLog.warn("SecurityKey", "Error: json2SecurityMap return null map");
    return null;
  }

  @Deprecated
  public Map<String, String> toSecurityMap(Map<String, String> map, int i)
      throws SecurityKeyException {
    return toSecurityMapCommon(map, i, false);
  }

  public Map<String, String> toSecurityMapV2(Map<String, String> map, int i)
      throws SecurityKeyException {
    return toSecurityMapCommon(map, i, true);
  }

  @Deprecated
  public String toSecurityUrl(String str, int i) throws SecurityKeyException {
    return toSecurityUrlCommon(str, i, false);
  }

  public String toSecurityUrlV2(String str, int i) throws SecurityKeyException {
    return toSecurityUrlCommon(str, i, true);
  }

  /**
   * Asks the active backend to refresh its keys, whatever mode it is in.
   */
  public boolean updateKey() throws SecurityKeyException {
    noticeNativeIfNeed();
    return mCipher.updateKey();
  }

  /**
   * Requires a non-empty root URL (else 602) and TEE mode (else 152). It appends the ukparam
   * query, adding '?' only when the URL does not already end with one, so "/root" becomes
   * "/root?ukparam=…" and "/root?" becomes "/root?ukparam=…".
   */
  public boolean updateKeyFromBusinessServer(String str) throws SecurityKeyException {
    if (TextUtils.isEmpty(str)) {
      SecurityLog.warn("SecurityKey", "updateKeyFromBusinessServer rootUrl is empty");
      throw new SecurityKeyException("Invalied url:" + str, 602);
    }
    if (getCurCipherMode() != 2) {
      throw new SecurityKeyException("operate mode not match", 152);
    }
    noticeNativeIfNeed();
    String updateKeyParamsString = getUpdateKeyParamsString();
    StringBuilder sb = new StringBuilder(str);
    if (str.endsWith("?")) {
      sb.append(updateKeyParamsString);
    } else {
      sb.append("?");
      sb.append(updateKeyParamsString);
    }
    return mPlatformCipher.updateKeyFromBusinessServer(sb.toString());
  }

  public byte[] vivoBase64Decode(String str) throws SecurityKeyException {
    if (TextUtils.isEmpty(str)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    return SecurityLog.base64Decode(str);
  }

  /**
   * Standard 3-byte to 4-character Base64 grouping over SecurityLog.base64Table, with '=' padding,
   * unlike the unpadded BASE64_FLAG output. Each group splits 24 bits into four 6-bit table
   * indexes. Empty input throws 102.
   */
  public String vivoBase64Encode(byte[] bArr) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    StringBuffer stringBuffer = new StringBuffer();
    byte[] bArr2 = bArr;
    int length = bArr2.length;
    int index = 0;
    while (index < length) {
      int second = index + 1;
      // Masking with 255 gives the unsigned value, so byte -1 becomes 255 instead of
      // sign-extending to -1, which >>> would turn into an index far past the table.
      int b0 = bArr2[index] & 255;
      // With one byte left, 0x4D (77) yields indexes 77>>>2=19 and (77&3)<<4=16, followed by "==".
      if (second == length) {
        stringBuffer.append(SecurityLog.base64Table[b0 >>> 2]);
        stringBuffer.append(SecurityLog.base64Table[(b0 & 3) << 4]);
        stringBuffer.append("==");
        break;
      }
      int third = second + 1;
      int b1 = bArr2[second] & 255;
      // With two bytes left, the 16 bits give three indexes: the last takes the low 4 bits of b1
      // shifted left by 2, and one '=' follows.
      if (third == length) {
        stringBuffer.append(SecurityLog.base64Table[b0 >>> 2]);
        stringBuffer.append(SecurityLog.base64Table[((b0 & 3) << 4) | ((b1 & 240) >>> 4)]);
        stringBuffer.append(SecurityLog.base64Table[(b1 & 15) << 2]);
        stringBuffer.append("=");
        break;
      }
      int b2 = bArr2[third] & 255;
      stringBuffer.append(SecurityLog.base64Table[b0 >>> 2]);
      stringBuffer.append(SecurityLog.base64Table[((b0 & 3) << 4) | ((b1 & 240) >>> 4)]);
      stringBuffer.append(SecurityLog.base64Table[((b1 & 15) << 2) | ((b2 & 192) >>> 6)]);
      stringBuffer.append(SecurityLog.base64Table[b2 & 63]);
      // Skips past the three bytes just encoded.
      index = third + 1;
    }
    return stringBuffer.toString();
  }

  /**
   * The synchronized method and the block lock the same class monitor, which is reentrant, so
   * calling the private getInstance cannot deadlock.
   */
  public static synchronized SecurityKeyCipher getInstance(
      Context context, String str, boolean isSDK, boolean sdkOption) {
    SecurityKeyCipher instance;
    synchronized (SecurityKeyCipher.class) {
      instance = getInstance(context, str, isSDK, sdkOption, false);
    }
    return instance;
  }

  public static synchronized SecurityKeyCipher getInstanceForTransmitOnly(
      Context context, String str, boolean isSDK, boolean sdkOption) {
    SecurityKeyCipher instance;
    synchronized (SecurityKeyCipher.class) {
      instance = getInstance(context, str, isSDK, sdkOption, true);
    }
    return instance;
  }

  /**
   * Returns the cached instance for the key or builds, configures and caches a new one. It returns
   * null on a null context, an empty token, a missing package name, a token that parseToken
   * rejects or a backend that cannot be built, and none of those outcomes is cached. isSlim and
   * sdkOption are not part of the key, so the first call for a key decides them.
   */
  private static synchronized SecurityKeyCipher getInstance(
      Context context, String token, boolean isSDK, boolean sdkOption, boolean isSlim) {
    String callerClassName;
    String baseStr;
    synchronized (SecurityKeyCipher.class) {
      if (context == null) {
        SecurityLog.warn("SecurityKey", "getInstance context inputed is null");
        return null;
      }
      if (TextUtils.isEmpty(token)) {
        SecurityLog.warn("SecurityKey", "invalid token null");
        return null;
      }
      // The application context is kept when available, so a cached instance does not hold on to
      // an Activity.
      Context applicationContext = context.getApplicationContext();
      if (applicationContext != null) {
        context = applicationContext;
      }
      String str2 = context.getPackageName();
      if (str2 == null) {
        SecurityLog.warn("SecurityKey", "getPackageName return null");
        return null;
      }
      // Global state: the most recent caller's package name is stored in SecurityLog.
      SecurityLog.packageName = str2;
      if (isSDK) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        if (stackTrace == null || stackTrace.length < 3) {
          SecurityLog.warn("SecurityKey", "unable get sdk's package name");
          return null;
        }
        // Index 0 is this method, 1 is the public getInstance overload and 2 is its caller, whose
        // class name keeps SDKs inside one app apart in the cache.
        callerClassName = stackTrace[2].getClassName();
        baseStr = str2 + callerClassName + token;
      } else {
        callerClassName = null;
        baseStr = str2 + token;
      }
      if (ciphers.containsKey(baseStr)) {
        return ciphers.get(baseStr);
      }
      SecurityKeyCipher cipher = new SecurityKeyCipher(context, isSDK, isSlim);
      int i;
      String str3 = "";

      if (!TextUtils.isEmpty(token)) {
        Map<String, Object> parseToken = parseToken(context, callerClassName, token, isSDK);
        i = ((Integer) parseToken.get(PROTOCOL_CIPHER_MODE)).intValue();
        // A rejected token (mode 7) returns null without caching, so a later call tries again.
        if (i == 7) {
          return null;
        }
        str3 = (String) parseToken.get(PROTOCOL_PACKAGE_NAME);
      } else {
        i = 1;
      }

      // In slim mode the SecureKeyManager instance becomes both the SDK backend and the active
      // one. Otherwise getSDKCipher supplies the SDK backend.
      if (isSlim) {
        cipher.mCipher =
            cipher.mSdkCipher = SecureKeyManager.getInstance(context, str3, sdkOption);
      } else {
        cipher.mSdkCipher = getSDKCipher(context, sdkOption);
      }

      cipher.mPlatformCipher = null;
      // mPlatformCipher was just set to null. If the platform branch were taken, mCipher would be
      // null and the check below would reject the instance.
      if (detectPlatformSupported()) {
        SecurityLog.info("PlatformCipher supported");
        cipher.mCipher = cipher.mPlatformCipher;
      } else {
        SecurityLog.info("PlatformCipher not supported");
        cipher.mCipher = cipher.mSdkCipher;
      }
      if (cipher.mCipher == null || cipher.mSdkCipher == null) {
        SecurityLog.warn("SecurityKey", "get cipher fail");
        return null;
      } else {
        if (!TextUtils.isEmpty(token)) {
          // This runs before caching, so callers only ever get an instance that has already gone
          // through the token's mode fallback.
          setCipherModeByClientToken(cipher, i);
        }
        ciphers.put(baseStr, cipher);
        return cipher;
      }
    }
  }

  /**
   * Delegates to the exception. A null exception means no update is needed.
   */
  public boolean needUpdateKey(SecurityKeyException securityKeyException) {
    if (securityKeyException != null) {
      return securityKeyException.needUpdateKey();
    }
    return false;
  }

  /**
   * Forwards i unchanged to the SDK backend, without preWork, fallback or failure report.
   */
  public byte[] aesEncrypt(byte[] bArr, int i) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    return mSdkCipher.aesEncrypt(bArr, i);
  }

  public byte[] rsaEncrypt(byte[] bArr, int i) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    return mSdkCipher.rsaEncrypt(bArr, i);
  }

  public byte[] sign(byte[] bArr, int i) throws SecurityKeyException {
    if (isEmpty(bArr)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    return mSdkCipher.sign(bArr, i);
  }

  /**
   * str is a token whose cipher mode ProtocolEntry reads. Modes 1 to 3 go to the platform backend
   * with SecurityLog.modeTag when it is supported, and everything else goes to mSdkCipher. For
   * example, mode 2 without platform support moves reportMode from 2 to 4 and encrypts with the
   * SDK backend. After a failure, the SDK retry happens only when the platform is supported, and
   * otherwise the error is reported and rethrown.
   */
  public byte[] aesEncrypt(byte[] bArr, String str) throws SecurityKeyException {
    if (isEmpty(bArr) || TextUtils.isEmpty(str)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    int errorCode = 0;
    // cipher mode reported when the operation fails
    int reportMode = 1;
    try {
      try {
        noticeNativeIfNeed();
        int cipherMode = ProtocolEntry.getCipherMode(mContext, str);
        if (cipherMode == 2 || cipherMode == 3 || cipherMode == 1) {
          reportMode = cipherMode;
          if (detectPlatformSupported()) {
            String modeTag = SecurityLog.modeTag(cipherMode);
            return mPlatformCipher.aesEncrypt(bArr, modeTag);
          }
        }
        reportMode = 4;
        return mSdkCipher.aesEncrypt(bArr);
      } catch (SecurityKeyException e) {
        if (!detectPlatformSupported()) {
          errorCode = e.getErrorCode();
          throw e;
        }
        SecurityLog.debug("aesEncrypt securityLevelProtocol Switch to sdk cipher");
        return mSdkCipher.aesEncrypt(bArr);
      }
    } catch (Throwable th) {
      if (errorCode != 0) {
        DataCollector.report(mContext, reportMode, 99, 21312, errorCode);
      }
      throw th;
    }
  }

  /**
   * Same token routing, fallback and reporting as the token-based aesEncrypt, with report code
   * 21314.
   */
  public byte[] rsaEncrypt(byte[] bArr, String str) throws SecurityKeyException {
    if (isEmpty(bArr) || TextUtils.isEmpty(str)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    int errorCode = 0;
    // cipher mode reported when the operation fails
    int reportMode = 1;
    try {
      try {
        noticeNativeIfNeed();
        int cipherMode = ProtocolEntry.getCipherMode(this.mContext, str);
        if (cipherMode == 2 || cipherMode == 3 || cipherMode == 1) {
          reportMode = cipherMode;
          if (detectPlatformSupported()) {
            String modeTag = SecurityLog.modeTag(cipherMode);
            return mPlatformCipher.rsaEncrypt(bArr, modeTag);
          }
        }
        reportMode = 4;
        return mSdkCipher.rsaEncrypt(bArr);
      } catch (SecurityKeyException e) {
        if (!detectPlatformSupported()) {
          errorCode = e.getErrorCode();
          throw e;
        }
        SecurityLog.debug("rsaEncrypt securityLevelProtocol Switch to sdk cipher");
        return mSdkCipher.rsaEncrypt(bArr);
      }
    } catch (Throwable th) {
      if (errorCode != 0) {
        DataCollector.report(mContext, reportMode, 99, 21314, errorCode);
      }
      throw th;
    }
  }

  /**
   * Same token routing as the token-based aesEncrypt. reportMode stays 1 when the platform branch
   * is taken and becomes 4 on the SDK path, and failures report code 21316.
   */
  public byte[] sign(byte[] bArr, String str) throws SecurityKeyException {
    if (isEmpty(bArr) || TextUtils.isEmpty(str)) {
      throw new SecurityKeyException("invalid input params!", 102);
    }
    int errorCode = 0;
    // cipher mode reported when the operation fails
    int reportMode = 1;
    try {
      try {
        noticeNativeIfNeed();
        int cipherMode = ProtocolEntry.getCipherMode(this.mContext, str);
        if ((cipherMode == 2 || cipherMode == 3 || cipherMode == 1)
            && detectPlatformSupported()) {
          String modeTag = SecurityLog.modeTag(cipherMode);
          return mPlatformCipher.sign(bArr, modeTag);
        }
        reportMode = 4;
        return mSdkCipher.sign(bArr);
      } catch (SecurityKeyException e) {
        if (!detectPlatformSupported()) {
          errorCode = e.getErrorCode();
          throw e;
        }
        SecurityLog.debug("sign securityLevelProtocol Switch to sdk cipher");
        return mSdkCipher.sign(bArr);
      }
    } catch (Throwable th) {
      if (errorCode != 0) {
        DataCollector.report(mContext, reportMode, 99, 21316, errorCode);
      }
      throw th;
    }
  }

  private boolean checkModeValid(int i) {
    // Valid modes are AUTO (1) through SDK (4).
    return i > 0 && i <= 4;
  }

  // The platform cipher is not available in this build.
  private static boolean detectPlatformSupported() {
    // Because this returns false, getInstance always leaves mPlatformCipher null and starts on
    // mSdkCipher. The token-based overloads always use the SDK backend and, on failure, report and
    // rethrow without a retry.
    return false;
  }

  private static ISecurityKeyCipher getSDKCipher(Context context, boolean sdkOption) {
    return null;
  }

  private boolean isSDKCipher(ISecurityKeyCipher iSecurityKeyCipher) {
    return false;
  }

  private void noticeNativeIfNeed() {}
}
