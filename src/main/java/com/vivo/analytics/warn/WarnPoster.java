/*
 * Contract for warning posters: commitAll records a warning and post2 returns the stored warnings
 * as events. The constants give the module id used when reporting and the event ids that warning
 * events carry; EVENT_00012 is the id WarnExceptionCache reports with.
 */
package com.vivo.analytics.warn;

import com.vivo.analytics.core.event.Event;

import java.util.List;

public interface WarnPoster {

    public static final String MODULE_ID = "65";

    public static final String EVENT_00001 = "00001|065";

    public static final String EVENT_00002 = "00002|065";

    public static final String EVENT_00003 = "00003|065";

    public static final String EVENT_00004 = "00004|065";

    public static final String EVENT_00005 = "00005|065";

    public static final String EVENT_00006 = "00006|065";

    public static final String EVENT_00007 = "00007|065";

    public static final String EVENT_00008 = "00008|065";

    public static final String EVENT_00009 = "00009|065";

    public static final String EVENT_00010 = "00010|065";

    public static final String EVENT_00011 = "00011|065";

    public static final String EVENT_00012 = "00012|065";

    boolean commitAll();

    /**
     * With clear set to true the returned warnings are also removed from storage.
     */
    List<Event> post2(boolean clear);
}
