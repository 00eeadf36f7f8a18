/*
 * Holds the string keys used for event-level fields such as timing, session, trace and payload
 * entries, as implicitly public static final constants.
 */
package com.vivo.analytics.params.impl;

public interface EventParamKeys {

    String LOG_ID = "log_id";
    String ORIGINAL_VERSION = "original_version";
    String ORIGINAL_TYPE = "original_type";
    String PROCESS_NAME = "process_name";
    /**
     * COMMON, APP_ID and ID_LIST repeat names and values from CommonParamKeys, so a type
     * inheriting both interfaces must qualify these names because the compiler treats unqualified
     * use as ambiguous.
     */
    String COMMON = "common";
    String APP_ID = "appId";
    String USER_ID = "userid";
    String REPORT_TYPE = "report_type";
    String NON = "non";
    String DATA = "data";
    String ID_LIST = "idList";
    String NT = "nt";
    String NN = "nn";
    String EVENT_TIME = "event_time";
    String EVENT_ID = "event_id";
    String PARAMS = "params";
    String SESSION = "session";
    String SEN = "sen";
    String START_TIME = "start_time";
    String DURATION = "duration";
    String TASKS = "tasks";
    String INTERCEPT_PIERCE = "intercept_pierce";
    String PRE_PARAMS = "preparams";
    String TRACE_ID = "trace_id";
    String TR = "tr";
    String EVENT_TYPE = "event_type";
    String INDEX = "index";
    String V_COM = "v_com";
    String EXT = "ext";
    String FOREGROUND = "foreground";
}
