/*
 * Holds one event's settings: id, report type, network limit type, forbid and flow-limit-whitelist
 * flags, retry switch and priority. The constructor is private, so an instance comes only from the
 * nested EventConfigBuilder. Its chained setters collect values, build() hands the builder to the
 * constructor, and the constructor copies each value out through the builder's static accessors.
 * Nothing changes the fields after that, and callers read derived answers such as whether an event
 * goes out immediately.
 */
package com.vivo.analytics.config2;

import com.vivo.analytics.core.event.Event;

/**
 * 单事件配置
 */
public class EventConfig {

    private static final String TAG = "EventConfig";

    /**event id*/
    static final String KEY_ID = "id";
    /**net limit type*/
    static final String KEY_NET = "net";
    static final String KEY_UP = "up";
    /**forbid*/
    static final String KEY_FORBID = "forbid";
    /**flow limit white list*/
    static final String KEY_FLOW_LIMIT = "fl";
    /**retry switch*/
    static final String KEY_RETRY = "rty";
    /** random */
    static final String KEY_RANDOM = "random";
    
    /**
     * Marks a report type that was never configured; isImmediate tests for this value as the
     * literal -1, and the builder's reportType also starts at -1.
     */
    static final int REPORT_TYPE_UNSET = -1;

    public static final int REPORT_TYPE_DELAY = 0;
    public static final int REPORT_TYPE_IMMEDIATE = 1;
    
    private String eventId;
    /**
     * Only 1 counts as limited in isNetLimited, so the builder default -1 and 0 both read as not
     * limited.
     */
    private int netLimitType;
    private int reportType;
    
    private boolean forbid = false;
    private boolean flowLimitWhite = false;
    /**
     * An int flag, not a boolean: isRetryEnabled is true only for exactly 1, so the default 0 and
     * values like 2 both mean off.
     */
    private int retrySwitch = 0;
    /** 优先级 */
    private int priority = 0;
    
    /** 未配置上报类型时，按事件的原始类型判断 */
    public boolean isImmediate(Event event) {
        // An unset report type is -1; in that case the event itself decides, and only an original
        // type of 11 (delayed) counts as not immediate.
        if (reportType == -1) {
            return event.getOriginType() != Event.ORIGIN_TYPE_DELAY;
        }
        
        // Once a report type is set it decides alone, whatever the event's own type: 1 gives true,
        // while 0 or any value other than -1 and 1 gives false.
        return reportType == REPORT_TYPE_IMMEDIATE;
    }
    
    public String getEventId() {
        return eventId;
    }
    
    public int getNetLimitType() {
        return netLimitType;
    }
    
    public boolean isFlowLimitWhite() {
        return flowLimitWhite;
    }
    
    public boolean isForbid() {
        return forbid;
    }

    public boolean isRetryEnabled() {
        return retrySwitch == 1;
    }

    public boolean isNetLimited() {
        return netLimitType == 1;
    }
    
    /**
     * Lists every field except priority, in a bracketed form for logging.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("EventConfig:[eventId:").append(eventId)
        .append("][reportType:").append(reportType)
        .append("][forbid:").append(forbid)
        .append("][flowLimitWhite:").append(flowLimitWhite)
        .append("][netLimitType:").append(netLimitType)
        .append("][retrySwitch:").append(retrySwitch)
        .append("]");
        return sb.toString();
    }
    
    /**
     * Only build() calls this, so every instance takes all seven values from a builder; anything
     * never set arrives as the builder's default.
     */
    private EventConfig(EventConfigBuilder builder) {
        eventId = EventConfigBuilder.getEventId(builder);
        forbid = EventConfigBuilder.getForbid(builder);
        flowLimitWhite = EventConfigBuilder.getFlowLimitWhite(builder);
        netLimitType = EventConfigBuilder.getNetLimitType(builder);
        reportType = EventConfigBuilder.getReportType(builder);
        retrySwitch = EventConfigBuilder.getRetrySwitch(builder);
        priority = EventConfigBuilder.getPriority(builder);
    }
    
    /**
     * 构建EventConfig
     */
    public static final class EventConfigBuilder {
        private String eventId;
        /**
         * These two start at -1 rather than 0, so an untouched builder yields a config whose
         * isImmediate defers to the event and whose isNetLimited is false.
         */
        private int netLimitType = -1;
        private int reportType = -1;
        private boolean forbid = false;
        private boolean flowLimitWhite = false;
        private int retrySwitch = 0;

        /** 优先级 */
        private int priority = 0;
        
        public EventConfigBuilder() {
        }
        
        /**
         * Static accessors return whatever the given builder holds at that moment; the outer
         * constructor uses them to copy each value.
         */
        public static String getEventId(EventConfigBuilder builder) {
            return builder.eventId;
        }
        
        public static boolean getForbid(EventConfigBuilder builder) {
            return builder.forbid;
        }
        
        public static boolean getFlowLimitWhite(EventConfigBuilder builder) {
            return builder.flowLimitWhite;
        }
        
        public static int getNetLimitType(EventConfigBuilder builder) {
            return builder.netLimitType;
        }
        
        public static int getReportType(EventConfigBuilder builder) {
            return builder.reportType;
        }

        public static int getRetrySwitch(EventConfigBuilder build) {
            return build.retrySwitch;
        }
        
        public static int getPriority(EventConfigBuilder builder) {
            return builder.priority;
        }
        
        public EventConfigBuilder setEventId(String eventId) {
            this.eventId = eventId;
            return this;
        }
        
        public EventConfigBuilder setNetLimitType(int netLimitType) {
            this.netLimitType = netLimitType;
            return this;
        }
        
        public EventConfigBuilder setReportType(int reportType) {
            this.reportType = reportType;
            return this;
        }

        public EventConfigBuilder setRetrySwitch(int retrySwitch) {
            this.retrySwitch = retrySwitch;
            return this;
        }
        
        public EventConfigBuilder setFlowLimitWhite(boolean flowLimitWhite) {
            this.flowLimitWhite = flowLimitWhite;
            return this;
        }
        
        public EventConfigBuilder setForbid(boolean forbid) {
            this.forbid = forbid;
            return this;
        }
        
        public EventConfigBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }
        
        /**
         * Each call makes a new EventConfig from the current values, so a builder can be changed
         * and built again without altering configs already built.
         */
        public EventConfig build() {
            return new EventConfig(this);
        }
    }

    public int getPriority() {
        return priority;
    }

}
