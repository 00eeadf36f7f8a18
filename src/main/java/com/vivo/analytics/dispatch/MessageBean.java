/*
 * Pooled, reusable request carrier for the dispatch queue. Callers take one from POOL with a
 * message code, fill its fields through chained setters, then post it to an Android Handler,
 * carried as Message.obj with the same code as Message.what. The receiving side reads the fields
 * back through the getters. recycle returns the bean to POOL so the same object can be handed out
 * again. A sender must therefore drop its reference once the bean is sent.
 */
package com.vivo.analytics.dispatch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.vivo.analytics.Callback;
import com.vivo.analytics.Interceptor;
import com.vivo.analytics.config.Config;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.core.params.identifier.ExternalIdentifier;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.listener.PierceParamsCallback;
import com.vivo.analytics.listener.TraceIdCallback;

import java.util.List;

public class MessageBean extends ObjectPool.PoolItem<MessageBean> {

    /**
     * One static pool is shared by all callers. The factory is the only code that reaches the
     * private constructor, so every bean in use comes from here.
     */
    public static final ObjectPool<MessageBean> POOL = new ObjectPool<MessageBean>(1, 4, "MessageBean", new ObjectPool.Factory<MessageBean>() {
        @Override
        public MessageBean create() {
            return new MessageBean();
        }
    });

    /**
     * Sets only the message code. Every other field holds whatever the pooled instance carries, so
     * a caller must set each field the receiver will read.
     */
    public static MessageBean obtain(int what) {
        MessageBean message = POOL.acquire();
        message.what = what;
        return message;
    }

    /**
     * Both trimPool and clearPool only delegate to POOL, passing level through unchanged.
     */
    public static void trimPool(int level) {
        POOL.trimToLevel(level);
    }

    public static void clearPool() {
        POOL.clear();
    }

    private int what;
    private String tag = "@none@";
    private String appKey;
    private String appId;
    private String versionName = "";
    /**
     * 10，立即事件上报，11，延时事件上报
     */
    private int mode;
    private Callback callback;
    private Config config;
    private int timeout = -1;
    private List<Event> events;
    private boolean fromSdk = false;
    private PierceParamsCallback pierceParamsCallback;
    private TraceIdCallback traceIdCallback;

    private ExternalIdentifier externalIdentifier;
    private Interceptor interceptor;

    private String extraInfo;

    private Context context;

    private int flags = 0;
    private int sequence = 0;

    /**
     * Untyped slot. initWithPackage in TrackerImpl2 stores a package name String here, so readers
     * must cast it.
     */
    private Object extra = null;

    private MessageBean() {
    }

    public MessageBean setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public MessageBean setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    public MessageBean setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        return this;
    }

    public MessageBean setContext(Context context) {
        this.context = context;
        return this;
    }

    public MessageBean setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    public MessageBean setEvents(List<Event> events) {
        this.events = events;
        return this;
    }

    /**
     * The String defaults here match the field initializers. A reset bean and a newly built one
     * look alike except for the two fields noted below.
     */
    @Override
    public void reset() {
        what = 0;
        // externalIdentifier and mode are not cleared here, so a reused bean can still hold
        // values from its previous request. Set them on every obtain that reads them.
        context = null;
        tag = "@none@";
        versionName = "";
        events = null;
        config = null;
        callback = null;
        appId = null;
        timeout = -1;
        fromSdk = false;
        pierceParamsCallback = null;
        traceIdCallback = null;
        extraInfo = null;
        appKey = null;
        interceptor = null;
        flags = 0;
        sequence = 0;
        extra = null;
    }


    public String getTag() {
        return tag;
    }

    public int getFlags() {
        return flags;
    }

    public Callback getCallback() {
        return callback;
    }

    public Config getConfig() {
        return config;
    }

    public MessageBean setConfig(Config config) {
        this.config = config;
        return this;
    }

    public MessageBean setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public MessageBean setFromSdk(boolean fromSdk) {
        this.fromSdk = fromSdk;
        return this;
    }

    public MessageBean setPierceParamsCallback(PierceParamsCallback pierceParamsCallback) {
        this.pierceParamsCallback = pierceParamsCallback;
        return this;
    }

    public MessageBean setTraceIdCallback(TraceIdCallback callback) {
        this.traceIdCallback = callback;
        return this;
    }

    public MessageBean setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public MessageBean setExternalIdentifier(ExternalIdentifier eId) {
        this.externalIdentifier = eId;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a setter chain.
     */
    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public MessageBean setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public MessageBean setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    public MessageBean setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public List<Event> getEvents() {
        return events;
    }

    public ExternalIdentifier getExternalIdentifier() {
        return externalIdentifier;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }

    public int getMode() {
        return mode;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public PierceParamsCallback getPierceParamsCallback() {
        return pierceParamsCallback;
    }

    public Object getExtra() {
        return extra;
    }

    public TraceIdCallback getTraceIdCallback() {
        return traceIdCallback;
    }

    public int getSequence() {
        return sequence;
    }

    public String getAppId() {
        return appId;
    }

    public MessageBean setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getVersionName() {
        return versionName;
    }

    public MessageBean setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public boolean isFromSdk() {
        return this.fromSdk;
    }

    /**
     * Plain FIFO posting: the bean queues behind every message already waiting on the handler.
     */
    public void send(Handler handler) {
        sendMessage(handler, false);
    }

    /**
     * obtainMessage(what) makes a Message aimed at this handler, carrying the bean's code as what.
     * With atFront true, sendMessageAtFrontOfQueue makes it run before anything already queued.
     * Otherwise sendToTarget enqueues it normally.
     */
    public void sendMessage(Handler handler, boolean atFront) {
        Message message = handler.obtainMessage(what);
        message.obj = this;
        if (!atFront) {
            message.sendToTarget();
        } else {
            handler.sendMessageAtFrontOfQueue(message);
        }
    }

    /**
     * The delay is in milliseconds from now, as Handler.sendMessageDelayed defines it. The
     * what/obj wiring is the same as in sendMessage.
     */
    public void sendDelayed(Handler handler, long delay) {
        Message message = handler.obtainMessage(what);
        message.obj = this;
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * After this call the object may be returned by the next obtain, so neither sender nor
     * receiver may keep using it.
     */
    public void recycle() {
        POOL.release(this);
    }

}
