/*
 * Queues analytics events for background sending through one shared instance, whose sdkKey is read
 * from the app's channel name when the class loads; sendEventWithParams copies its map and
 * forwards it under a fixed event id.
 */
package app.analytics;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.elvoza.puddingvoice.utils.TaskRunner;

import app.util2.AppInfo;
import logging.Logger;

import java.util.HashMap;

public final class ReportSender {
    public static final ReportSender INSTANCE;

    public String sdkKey;

    static {
        ReportSender reportSender = new ReportSender();
        reportSender.sdkKey = AppInfo.Companion.getChannelName();
        INSTANCE = reportSender;
    }

    public final boolean sendEvent(String eventId, HashMap hashMap) {
        new Gson().toJson(hashMap);
        String tag = Logger.tag;
        // A null or empty event id returns false and queues nothing; true only means the task was
        // handed to TaskRunner.
        if (TextUtils.isEmpty(eventId)) {
            return false;
        }
        TaskRunner.execute(new DeviceIdTask(this, hashMap, eventId));
        return true;
    }

    public final void sendEventWithParams(HashMap hashMap) {
        HashMap hashMap2 = new HashMap();
        if (hashMap.size() > 0) {
            hashMap2.putAll(hashMap);
        }
        sendEvent("A553|31|1|7", hashMap2);
    }
}
