/*
 * Static helpers that read and write an Event's fields and tag map, so the event config, parameter
 * JSON and parameter length travel with the event as tags under fixed keys. Upload decisions read
 * the EventConfig tag. Without a config, an event counts as delayed only if its origin type is
 * ORIGIN_TYPE_DELAY, and the flow-limit and forbid checks return false. The two delay methods take
 * the largest per-event delay from ConfigImpl, capped at 30 minutes, and turn it into a random
 * number of milliseconds below that bound.
 */
package com.vivo.analytics.core.event;

import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.config2.EventConfig;
import com.vivo.analytics.core.utils.NetworkUtils2;
import com.vivo.analytics.monitor.MonitorEvent;
import com.vivo.analytics.single.SingleEvent;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class EventUtils {
    private static final String PARAM_PREFIX = "com.vivo.analytics.";
    private static final String KEY_EVENT_CONFIG = "com.vivo.analytics.event_config";
    private static final String KEY_PARAM_JSON = "com.vivo.analytics.param_json";
    private static final String KEY_PARAM_LENGTH = "com.vivo.analytics.param_length";

    public interface EventKind {
        int FIRST = 0;
        int SECOND = 1;
        int THIRD = 2;
    }

    /**
     * Returns the event's live extra-params map, not a copy.
     */
    public static Map<String, String> getExtParams(Event event) {
        return event.getExtParamsInternal();
    }

    /**
     * Returns -1 for a null event; events that were never cloned report 0.
     */
    public static int getEventIdValue(Event event) {
        if (event != null) {
            return event.getId();
        }
        return -1;
    }

    public static Map<String, String> getParams(Event event) {
        return event.getParamsInternal();
    }

    /**
     * With a config, its immediate setting decides; without one, the origin type set through
     * setOriginType decides.
     */
    public static boolean isDelayEvent(Event e) {
        EventConfig config = getEventConfig(e);
        if (config == null) {
            return e.getOriginType() == Event.ORIGIN_TYPE_DELAY;
        } else {
            return !config.isImmediate(e);
        }
    }

    public static boolean isUploadEnabled(Event e) {
        EventConfig config = getEventConfig(e);
        if (config == null) {
            return false;
        } else {
            return config.isFlowLimitWhite();
        }
    }

    public static boolean hasUploadFlag(Event e) {
        EventConfig config = getEventConfig(e);
        if (config != null) {
            return config.isFlowLimitWhite();
        } else {
            return false;
        }
    }

    public static boolean hasCustomFlag(Event e) {
        EventConfig config = getEventConfig(e);
        if (config != null) {
            return config.isForbid();
        } else {
            return false;
        }
    }

    public static void setProcessed(Event event) {
        event.setProcessed();
    }

    public static void setParamJson(String json, Event event, JSONObject jo) {
        event.setTag(KEY_PARAM_JSON, jo);
    }

    public static void setParamLength(Event event, int len) {
        event.setTag(KEY_PARAM_LENGTH, len);
    }

    /**
     * Returns null when setParamJson has not stored anything.
     */
    public static JSONObject getParamJson(Event event) {
        return (JSONObject) event.getTag(KEY_PARAM_JSON);
    }

    public static int getParamLength(Event event) {
        // A missing tag reads as 0; otherwise this is the Integer boxed by setParamLength.
        Object o = event.getTag(KEY_PARAM_LENGTH);
        if (o == null) {
            return 0;
        } else {
            return (int) o;
        }
    }

    public static void setOriginType(Event event, int type) {
        event.setOriginType(type);
    }

    public static void setNetType(Event event, String netType) {
        event.setNetType(netType);
    }

    public static void setNetName(Event event, String netName) {
        event.setNetName(netName);
    }

    public static void setEventConfig(Event event, EventConfig config) {
        event.setTag(KEY_EVENT_CONFIG, config);
    }

    public static long getMaxDelayForEvents(List<Event> events, ConfigImpl configImpl) {
        int delayMinutes = 0;
        if (configImpl != null && events != null) {
            for (Event e : events) {
                int curr = getDelayMinutes(e.getEventId(), configImpl);
                if (curr > delayMinutes) {
                    delayMinutes = curr;
                }
            }
        }
        // A null config or list, or no event with a positive delay, gives a delay of 0 and so no
        // wait.
        return randomDelayMillis(delayMinutes);
    }

    public static void setUserId(Event event, String userId) {
        event.setUserId(userId);
    }

    public static EventConfig getEventConfig(Event event) {
        return (EventConfig) event.getTag(KEY_EVENT_CONFIG);
    }

    public static void setForeground(Event event, boolean foreground) {
        event.setForeground(foreground);
    }

    public static void setLogId(Event event, String logId) {
        event.setLogId(logId);
    }

    public static String describeEvent(Event event) {
        StringBuilder sb = new StringBuilder();
        if (event == null) {
            sb.append("NULL Event!");
        } else {
            sb.append("{").append("eventId:").append(event.getEventId()).append(",")
                    .append("eventTime:").append(event.getCreateTime()).append("}");
        }
        return sb.toString();
    }

    /**
     * The order of checks matters. Immediate uploads are never limited. Next, having no network
     * limits everything. Then a per-event net limit type other than -1 overrides the global
     * setting. Last, a global net type of 1 means limited.
     */
    public static boolean isNetLimited(Event event, int uploadType, ConfigImpl config) {
        if (uploadType == Event.UPLOAD_TYPE_IMMEDIATE) {
            return false;
        }

        if (!NetworkUtils2.isNetworkAvailable(config.getNoNetReport())) {
            return true;
        }

        // 事件配置未指定网络限制时使用全局配置
        EventConfig ec = getEventConfig(event);
        if (ec != null && ec.getNetLimitType() != -1) {
            return ec.isNetLimited();
        }
        return config.getNetType() == 1;
    }

    /**
     * Applies the same rule as getMaxDelayForEvents to stored EventEntity records, keyed by their
     * event ids.
     */
    public static long getRandomDelay(List<EventEntity> eventEntities, ConfigImpl configImpl) {
        int delayMinutes = 0;
        if (configImpl != null && eventEntities != null) {
            for (EventEntity ee : eventEntities) {
                int curr = getDelayMinutes(ee.getEventId(), configImpl);
                if (curr > delayMinutes) {
                    delayMinutes = curr;
                }
            }
        }
        return randomDelayMillis(delayMinutes);
    }

    private static int getDelayMinutes(String eventId, ConfigImpl configImpl) {
        // No config for the id gives 0 minutes; otherwise the priority is read as minutes and
        // capped at 30, so 45 becomes 30 while 5 stays 5.
        EventConfig config = configImpl.decryptValue(eventId);
        if (config != null) {
            int priority = config.getPriority();
            if (priority > 30) {
                return 30;
            }
            return priority;
        }
        return 0;
    }

    /**
     * @param delayMinutes ：最大30分钟
     */
    private static long randomDelayMillis(int delayMinutes) {
        // Zero or negative minutes mean no delay, which also keeps Random.nextInt from getting a
        // bound of 0.
        if (delayMinutes <= 0) {
            return 0;
        }
        // The 30-minute cap keeps max at 1,800,000 ms, so the int cast cannot overflow; for
        // example, 5 minutes gives a value from 0 to 299,999 ms.
        long max = TimeUnit.MINUTES.toMillis(delayMinutes);
        return new Random().nextInt((int) max);
    }

    public static MonitorEvent toMonitorEvent(SingleEvent e) {
        // Passes the event's internal params map itself, not the copy that getParams makes.
        return new MonitorEvent(e.getEventId(), e.getStartTime(),
                e.getDuration(), e.getParamsInternal());
    }

    public static String describeEvents(List<Event> events) {
        StringBuilder sb = new StringBuilder();
        if (events == null || events.isEmpty()) {
            sb.append("Empty Event list!");
        } else {
            sb.append("Events(size=").append(events.size()).append(")[");
            for (Event e : events) {
                // Entries are joined with no separator, as in
                // [{eventId:a,eventTime:1}{eventId:b,eventTime:2}].
                sb.append(describeEvent(e));
            }
            sb.append("]");
        }
        return sb.toString();
    }
}
