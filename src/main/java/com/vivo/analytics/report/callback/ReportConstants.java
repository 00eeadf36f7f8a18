/*
 * Shared action names and codes. The four action names match CallbackDispatcher's allowed list,
 * and since it forwards only codes up to 1000, codes 1001 to 1004 and 2000 never reach a Callback
 * through it.
 */
package com.vivo.analytics.report.callback;

import com.vivo.analytics.Callback;

public interface ReportConstants extends Callback {
    String EVENT_INIT = "init";
    String EVENT_MANUAL_REPORT = "manualReport";
    String EVENT_DELAY = "onDelayEvent";
    String EVENT_IMMEDIATE = "onImmediateEvent";



    int CODE_EVENT_ACCEPTED = 1000;
    int CODE_EVENT_DELAYED = 1001;
    int CODE_EVENT_IMMEDIATE = 1002;
    int CODE_EVENT_DISCARDED = 1003;
     int CODE_EVENT_LIMITED = 1004;



    int CODE_ERROR = 2000;



    String EVENT_DELAY_REPORT = "delayReport";

    String EVENT_LIMIT_REPORT = "limitReport";

    String EVENT_UPLOAD_DELAY_CONTINUE = "uploadDelayContinue";

    String EVENT_UPLOAD_DELAY_SCHEDULE = "uploadDelaySchedule";


}
