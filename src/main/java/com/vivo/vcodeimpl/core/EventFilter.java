package com.vivo.vcodeimpl.core;

import com.vivo.vcode.bean.DataEvent;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;

import java.util.Map;

/**
 * Events the tracker makes itself carry the "__vcode_fid" param (the report of an uploaded file).
 * They are not held to the call limit, and a data event carrying it is not stored again.
 */
public final class EventFilter {
    private static final String TAG = RuleUtil.genTag("EventFilter");
    public static final String KEY_FILE_ID = "__vcode_fid";
    private static final EventFilter INSTANCE = new EventFilter();

    public static EventFilter getInstance() {
        return INSTANCE;
    }

    public boolean isFiltered(Map<String, String> params) {
        // Null params are never filtered; only the key's presence matters, not its value.
        return params != null && params.containsKey(KEY_FILE_ID);
    }

    public void filter(DataEvent event) {
        // Only logs; the event itself is not changed.
        LogUtil.i(TAG, "filtered data event " + event.getEventId());
    }
}
