/*
 * Sends each report result to one process-wide global listener, to the ordinary callbacks held by
 * the dispatcher and to the exception handler, and then recycles the result. register and
 * unregister sort callbacks by type: a GBC instance fills a single static slot, and any other
 * callback goes to the dispatcher. onIdsChanged asks the global listener whether an ids value is
 * new. If it is, the method merges two sets of report parameters into JSON and sends them to that
 * listener with code 1003.
 */
package com.vivo.analytics.callback;

import com.vivo.analytics.Callback;
import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.report.callback.CallbackDispatcher;
import com.vivo.analytics.report.callback.ExceptionCallback;
import com.vivo.analytics.report.callback.ReportResult;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CallbackManager {

  private static final String LOG_TAG = "Callbacks";
  private CallbackDispatcher callbackDispatcher;
  /**
   * Static, so every CallbackManager shares one slot, and registering a second GBC replaces the
   * first.
   */
  private static GBC globalCallback;
  private ExceptionCallback eventDispatcher;

  public CallbackManager() {
    callbackDispatcher = new CallbackDispatcher();
    eventDispatcher = new ExceptionCallback();
  }

  /**
   * The result is recycled only after all three consumers have run, so none of them reads a
   * recycled object.
   */
  public void dispatch(ReportResult result) {
    notifyGlobal(result);
    callbackDispatcher.dispatch(result);
    eventDispatcher.handleResult(result);
    // 回收ReportResult
    if (result != null) {
      result.recycle();
    }
  }

  public void notifyGlobal(ReportResult result) {
    // The static field is read once into a local, so an unregister that runs between the null
    // check and the call cannot leave a null receiver.
    GBC callback = globalCallback;
    if (callback != null) {
      callback.onCallback(new RP(result));
    }
  }

  public void unregister(Callback callback) {
    // Any GBC clears the slot, even one that is not the currently registered listener.
    if (callback instanceof GBC) {
      globalCallback = null;
    } else {
      callbackDispatcher.removeCallback(callback);
    }
  }

  public void onIdsChanged(String appId, SdkContext sdkContext, int curIds,
      ConfigImpl config) {
    GBC callback = globalCallback;
    // The payload is built only when the listener reports a change. VisualTransmitter returns true
    // on the first value for an app id and on every later different value.
    if (callback != null && callback.onIdsChange(appId, curIds)) {
      JSONObject common = new JSONObject();
      Map<String, String> mapWithCurIds = sdkContext.getReportParams().getIndexedParams(curIds, false, false);
      putMapIntoJson(common, mapWithCurIds);
      // Both maps are put into the same object, so on a duplicate key the value from this second
      // map replaces the first.
      Map<String, String> mapWithAllIds = sdkContext.getReportParams().getIndexedParams(curIds,
          config != null && config.isIdTransformEnabled(), true);
      putMapIntoJson(common, mapWithAllIds);
      // Code 1003 marks the message as the common JSON payload rather than event data.
      ReportResult result = ReportResult.obtain()
          .setResult(appId, 1003, common.toString());
      if (Logger.debugEnabled) {
        Logger.debug(LOG_TAG,
            "onGBCCommon appId:" + appId + ", " + "identifiers:" + curIds + ", "
                + "data:" + common.toString());
      }
      globalCallback.onCallback(new RP(result));
    }
  }

  public void register(Callback callback) {
    if (callback instanceof GBC) {
      globalCallback = (GBC) callback;
    } else {
      callbackDispatcher.addCallback(callback);
    }
  }

  /**
   * Null values are written as "none", so {"a":null,"b":"1"} becomes {"a":"none","b":"1"}. A
   * JSONException stops the loop, but entries already put stay in jsonObject, and a null map or
   * null object does nothing.
   */
  public void putMapIntoJson(JSONObject jsonObject, Map<String, String> ids) {
    if (ids != null && jsonObject != null) {
      try {
        for (Iterator<Map.Entry<String, String>> it = ids.entrySet().iterator();
            it.hasNext(); ) {
          Map.Entry<String, String> entry = it.next();
          jsonObject.put(String.valueOf(entry.getKey()),
              entry.getValue() == null ? "none" : String.valueOf(entry.getValue()));
        }
      } catch (JSONException e) {
        if (Logger.debugEnabled) {
          Logger.error(LOG_TAG, "mapToJson Exception:", e);
        } else {
          Logger.error(LOG_TAG, "mapToJson Exception: " + e.getMessage());
        }
      }
    }
  }

}
