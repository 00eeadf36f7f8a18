/*
 * Forwards analytics data to a separate visualisation app through a ContentProvider, when the
 * device supports it and debug logging is on. The singleton registers itself as the global
 * listener. onCallback and onJSEvent filter by the target app id list and post messages to a
 * background handler thread, which either queries the provider for that list or encrypts and
 * inserts data under a key for each kind. Common data from code 1003 is cached in pendingMsg and
 * posted ahead of events once per pause cycle. idsMap keeps the last ids value for each app, so
 * the common payload is only requested again after a change.
 */
package com.vivo.analytics.callback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.vivo.analytics.VivoSDKTracker;
import com.vivo.analytics.core.crypt.CryptoUtil;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.utils.CommonUtils;
import com.vivo.analytics.core.utils.DeviceFeatures;
import com.vivo.analytics.core.utils.VersionUtil;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.trace.TraceEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将上报数据通过ContentProvider转发给可视化应用
 */
public class VisualTransmitter implements GBC {

  /**
   * Encrypted provider URIs that TransmitHandler decrypts at construction with CryptoUtil.
   */
  private static final String ENCRYPTED_APP_URI = "ADQAAAAATOesfwABJGpuaXNnbWFpbkBjb20udml2by5hbmFseXRpY3MuZXhhbXBsZQACBY5sWsBQT1iTbbJSECKPkonYZS3xn2KbdtOSHmPdJy1yZfF0Fh3xymk0C44yRxZoAmf9zszUC8i_BF5lSChK0Hs";
  private static final String ENCRYPTED_DATA_URI = "ADQAAAAATOesfwABJGpuaXNnbWFpbkBjb20udml2by5hbmFseXRpY3MuZXhhbXBsZQACBY5sWsBQT1iTbbJSECKPkonYZS3xn2KbdtOSHmPdJy1yah9kGfLb6na0Dj5FIC1Gd1eLm7s8LpWoWnys0aMLQLQ";
  private static final String VISUAL_APP_PACKAGE = "com.vivo.nebula.visual";
  /**
   * App id under which this object registers itself as a callback in init.
   */
  private static final String VISUAL_APP_ID = "20000";

  private static final String LOG_TAG = "VisualTransmit";

  /**
   * Message codes handled by TransmitHandler.handleMessage: one query and three insert kinds.
   */
  private static final int MSG_QUERY_APP_ID = 100;
  private static final int MSG_INSERT_ANDROID = 101;
  private static final int MSG_INSERT_H5 = 102;
  private static final int MSG_INSERT_COMMON = 103;

  /**
   * Only apps in this list have data forwarded. queryAppId replaces the list on the handler
   * thread, and callers read it on their own threads.
   */
  private static List<String> targetAppIds = new ArrayList<>();
  /**
   * Last ids value seen for each app id, compared in onIdsChange.
   */
  private final Map<String, Integer> idsMap = new ConcurrentHashMap<>();
  /**
   * Holds the first non-empty common payload; later 1003 payloads do not replace it.
   */
  private String pendingMsg = "";
  /**
   * Set when the common payload is posted and reset by onAppPause, so the payload is sent once per
   * resume cycle.
   */
  private volatile boolean commonSent = false;
  private boolean enabled = false;


  /**
   * Stores the given list as is and returns the same reference.
   */
  public static List setTargetAppIds(
      List targetIds) {
    targetAppIds = targetIds;
    return targetAppIds;
  }

  private TransmitHandler transmitHandler;

  private boolean isSupported(Context context) {
    // Supported if the visual app package is installed or the device reports the feature.
    return VersionUtil.isPackageInstalled(context, VISUAL_APP_PACKAGE) || DeviceFeatures.isVisualSupported();
  }

  public static VisualTransmitter getInstance() {
    return SingletonHolder.get();
  }

  /**
   * Holder idiom: INSTANCE is created when this class is first loaded, which the JVM makes
   * thread-safe.
   */
  public static class SingletonHolder {

    private static final VisualTransmitter INSTANCE = new VisualTransmitter();

    private SingletonHolder() {
    }

    public static VisualTransmitter get() {
      return SingletonHolder.INSTANCE;
    }
  }

  private VisualTransmitter() {
  }

  @Override
  public void onRespond(int eventId, String type, List<Event> events, String response) {

  }

  @Override
  public void onCallback(RP result) {
    // Covers calls made before init and calls on unsupported devices.
    if (!enabled) {
      return;
    }
    int code = result.getCode();
    if ((code == 1002 || code == 1003) && isTargetAppId(result.getAppId())) {
      if (code == 1002) {
        //补发common
        sendPendingCommon();
        final String eventData = parseEventToJson(result);
        Message msg = transmitHandler.obtainMessage();
        msg.what = MSG_INSERT_ANDROID;
        msg.obj = eventData;
        msg.sendToTarget();
      } else if (code == 1003) {//收到GBC1003时
        final String eventCommon = result.getMsg();
        // Only the first payload is kept while pendingMsg is empty.
        if (TextUtils.isEmpty(pendingMsg)) {
          pendingMsg = eventCommon;
        }
        sendPendingCommon();
      }
    }
  }

  @Override
  public boolean onIdsChange(String appId, int curIds) {
    Integer oldIds = null;
    if (idsMap.containsKey(appId)) {
      oldIds = idsMap.get(appId);
    }
    // oldIds is unboxed here, so values are compared, not references.
    boolean ret = oldIds == null || oldIds != curIds;
    if (ret) {
      idsMap.put(appId, curIds);
    }
    //有时需要onIdsChange返回true才往bcc中插入数据
    return ret;
  }

  public static class TransmitHandler extends Handler {

    private static final String ANDROID_DATA_KEY = "data_android";
    private static final String H5_DATA_KEY = "data_h5";
    private static final String COMMON_DATA_KEY = "data_common";

    private final Context context;
    private Uri appUri = null;
    private Uri dataUri = null;

    /**
     * If decryption throws or yields an empty string, both URIs stay null and queryAppId does
     * nothing.
     */
    public TransmitHandler(Looper looper, Context context) {
      super(looper);
      this.context = context;
      try {
        String encryptedApp = ENCRYPTED_APP_URI;
        String encryptedData = ENCRYPTED_DATA_URI;
        String uriStringApp = CryptoUtil.decryptString(context, encryptedApp);
        String uriStringData = CryptoUtil.decryptString(context, encryptedData);
        if (Logger.debugEnabled) {
          Logger.debug(LOG_TAG,
              "TransmitHandler app: " + uriStringApp + ", data: " + uriStringData);
        }
        if (TextUtils.isEmpty(uriStringApp) || TextUtils.isEmpty(uriStringData)) {
          Logger.debug(LOG_TAG, "Non-Valid uriString app & data.");
          return;
        }
        appUri = Uri.parse(uriStringApp);
        dataUri = Uri.parse(uriStringData);
      } catch (Exception e) {
        if (Logger.debugEnabled) {
          Logger.error(LOG_TAG, "init error:" + e);
        }
      }
    }

    @Override
    public void handleMessage(Message msg) {
      // Runs on the handler's looper thread, so queries and inserts reach the provider one at a
      // time in posting order.
      switch (msg.what) {
        case MSG_QUERY_APP_ID:
          queryAppId();
          break;
        case MSG_INSERT_ANDROID:
          insertData(ANDROID_DATA_KEY, (String) msg.obj);
          break;
        case MSG_INSERT_H5:
          insertData(H5_DATA_KEY, (String) msg.obj);
          break;
        case MSG_INSERT_COMMON:
          insertData(COMMON_DATA_KEY, (String) msg.obj);
          break;
        default:
          break;
      }
    }

    /**
     * The UTF-8 bytes are encrypted, Base64-encoded without line breaks and stored under the given
     * key. Any failure is logged and the data is dropped.
     */
    private void insertData(String key, String data) {
      if (Logger.debugEnabled) {
        Logger.debug(LOG_TAG, "insertData: " + data);
      }
      try {
        ContentValues contentValues = new ContentValues();
        String encryptedData = Base64.encodeToString(CryptoUtil
            .encryptBinary(context, data.getBytes("UTF-8")), Base64.NO_WRAP);
        contentValues.put(key, encryptedData);
        context.getContentResolver().insert(dataUri, contentValues);
      } catch (Exception e) {
        Logger.error(LOG_TAG, "insert error:", e);
      }
    }

    private void queryAppId() {
      boolean canQuery = appUri != null;
      Logger.debug(LOG_TAG, "queryAppId: " + canQuery);
      if (canQuery) {
        Cursor cursor = null;
        try {
          // Only column 0 of the first row is read; with no row, splitToList receives null.
          cursor = context.getContentResolver().query(appUri, null, null, null, null);
          String idsStr = null;
          if (cursor != null && cursor.moveToFirst()) {
            idsStr = cursor.getString(0);
          }
          // Replaces the static list that isTargetAppId reads on other threads.
          targetAppIds = CommonUtils.splitToList(idsStr);
        } catch (Exception e) {
          Logger.error(LOG_TAG, "queryAppId failed: " + e.toString());
        } finally {
          if (cursor != null) {
            cursor.close();
          }
        }
      }
    }
  }


  public void init(Context context) {
    enabled = isSupported(context);
    // The handler thread, the callback registration and the first query happen only when debug
    // logging and support are both on; otherwise transmitHandler stays null.
    if (Logger.debugEnabled && enabled) {
      HandlerThread handlerThread = new HandlerThread("Transmit");
      handlerThread.start();
      transmitHandler = new TransmitHandler(handlerThread.getLooper(), context);
      //注册可视化虚拟appId的回调
      VivoSDKTracker.registerCallback(VISUAL_APP_ID, this);
      //可视化虚拟appId(20000)获取透传的appId列表
      onAppResume();
      Logger.debug(LOG_TAG, "init success");
    } else if (Logger.debugEnabled) {
      Logger.warn(LOG_TAG, "not init, check bbk enable or VisualApp is installed");
    }
  }

  public void onAppResume() {
    Logger.debug(LOG_TAG, "onAppResume: ");
    requestAppId();
  }

  public void onAppPause() {
    Logger.debug(LOG_TAG, "onAppPause: ");
    // Lets the next event after resume post the common payload again.
    commonSent = false;
  }

  /**
   * Does nothing until init has created the handler.
   */
  private void requestAppId() {
    if (transmitHandler != null) {
      Message msg = transmitHandler.obtainMessage();
      msg.what = MSG_QUERY_APP_ID;
      msg.sendToTarget();
    }
  }

  /**
   * Expects JSON that contains common.appId. Any parse or field error is logged, and the event is
   * not forwarded.
   */
  public void onJSEvent(String event) {
    if (transmitHandler != null) {
      //补发common
      sendPendingCommon();
      try {
        JSONObject jsonObject = new JSONObject(event);
        String appId = jsonObject.getJSONObject("common").getString("appId");
        if (isTargetAppId(appId)) {
          if (Logger.debugEnabled) {
            Logger.debug(LOG_TAG, "onJSEvent: " + event);
          }
          Message msg = transmitHandler.obtainMessage();
          msg.what = MSG_INSERT_H5;
          msg.obj = event;
          msg.sendToTarget();
        }
      } catch (Exception e) {
        Logger.error(LOG_TAG, "onJSEvent parse failed1:", e);
      }
    } else {
      Logger.error(LOG_TAG, "error: js event before android SDK init!");
    }
  }


  private boolean isTargetAppId(String appId) {
    // The query is asynchronous, so this call still checks the current list and returns false
    // until queryAppId has filled it.
    if (targetAppIds == null || targetAppIds.isEmpty()) {
      requestAppId();
    }
    boolean isTarget = targetAppIds != null && targetAppIds.contains(appId);
    if (Logger.debugEnabled && !isTarget) {
      Logger.debug(LOG_TAG,
          "isTargetAppId, targetAppIds:" + targetAppIds + ",appId:" + appId);
    }
    return isTarget;
  }

  /**
   * Builds on the result message as base JSON and reads only the first event, so the result needs
   * at least one event. Type 101 is cast to TraceEvent to add the time and flags. On a JSON error
   * the message is returned unchanged.
   */
  private String parseEventToJson(RP result) {
    String eventCommon = result.getMsg();
    Event event = result.getEvents().get(0);
    try {
      JSONObject jsonObject = new JSONObject(eventCommon);
      if (result.getEventType() == 101) {
        jsonObject.put("event_time", String.valueOf(event.getCreateTime()));
        jsonObject.put("isJump", ((TraceEvent) event).isJump());
        jsonObject.put("isIntercept", ((TraceEvent) event).isInterceptPierce());
      }
      jsonObject.put("eventType", event.getEventType());
      jsonObject.put("originType", event.getOriginType());
      return jsonObject.toString();
    } catch (JSONException e) {
      Logger.error(LOG_TAG, "parseToEventJson Exception:", e);
    }
    return eventCommon;
  }

  private void sendPendingCommon() {
    // Does nothing while pendingMsg is empty or after the payload was posted since the last
    // onAppPause.
    if (!commonSent && !TextUtils.isEmpty(pendingMsg)) {
      commonSent = true;
      Message msg = transmitHandler.obtainMessage();
      msg.what = MSG_INSERT_COMMON;
      msg.obj = pendingMsg;
      msg.sendToTarget();
    }
  }
}
