/*
 * Links pooled tasks into a singly linked chain for one appId and event type, and starts it by
 * submitting the chain's data to the first task. Chains come from a static pool. obtain fills in
 * the SDK context, stats context, callback manager and warn builder. The builder-style setters and
 * append add the appId, type, data and tasks. start runs the chain, and recycle puts it back into
 * the pool. reset clears every field.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.internal.SdkContext;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.callback.CallbackManager;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.dispatch2.StatsContext;
import com.vivo.analytics.util.throwable.DataWarnFactory;
import com.vivo.analytics.worker.Worker;

public final class TaskChain extends ObjectPool.PoolItem<TaskChain> {
	private static final String TAG = "Chain";
	/**
	 * The factory is the only caller of the private constructor, so every chain comes from this
	 * pool.
	 */
	private static final ObjectPool<TaskChain> pool = new ObjectPool<>(1, 3, TAG,
			new ObjectPool.Factory<TaskChain>() {
				@Override
				public TaskChain create() {
					return new TaskChain();
				}
			});
	private boolean started;
	private int eventType = 0;
	private String appId;
	private BaseTask head, tail;
	private Object data;
	private SdkContext config;
	private StatsContext context;
	private CallbackManager monitor;
	private DataWarnFactory.DataWarn paramsBuilder;

	private TaskChain() {
	}

	public static TaskChain obtain(SdkContext config, StatsContext context, DataWarnFactory.DataWarn paramsBuilder,
	                               CallbackManager monitor) {
		// The chain may be a reused one, so the caller sets its appId, type, data and tasks after
		// this call.
		TaskChain chain = pool.acquire();
		chain.config = config;
		chain.context = context;
		chain.monitor = monitor;
		chain.paramsBuilder = paramsBuilder;
		return chain;
	}

	public static void setPoolSize(int size) {
		pool.trimToLevel(size);
	}

	public static void clearPool() {
		pool.clear();
	}

	/**
	 * Maps event types 101 to 104 to one-letter codes for log tags. For example, 103 gives "m",
	 * while a null context or any other type gives "u".
	 */
	public static String typeCodeOf(StatsContext context) {
		if (context == null) {
			return "u";
		}
		switch (context.getEventType()) {
			case 104:
				return "w";
			case 103:
				return "m";
			case 102:
				return "s";
			case 101:
				return "t";
			default:
				return "u";
		}
	}

	private String getTypeCode() {
		return typeCodeOf(this.context);
	}

	@Override
	public void reset() {
		this.paramsBuilder = null;
		this.monitor = null;
		this.eventType = 0;
		this.appId = null;
		this.head = this.tail = null;
		this.data = null;
		this.config = null;
		this.context = null;
		this.started = false;
	}

	public int getType() {
		return eventType;
	}

	/**
	 * Builds a tag such as "<name_m>Chain_appId", where name comes from the settings'
	 * resolveFileName. It needs a context, so it works only between obtain and reset.
	 */
	public String describe() {
		return new StringBuilder()
				.append("<").append(context.getSettings().resolveFileName())
				.append("_").append(getTypeCode())
				.append(">")
				.append(TAG).append("_").append(appId).toString();
	}

	public DataWarnFactory.DataWarn getParamsBuilder() {
		return paramsBuilder;
	}

	public String getAppId() {
		return appId;
	}

	public StatsContext getContext() {
		return context;
	}

	public SdkContext getConfig() {
		return config;
	}

	public void recycle() {
		pool.release(this);
	}

	/**
	 * A second start is ignored, and a chain with no first task or no data does not start; in both
	 * cases the only trace is a debug log. started is set before submit, so a start call made
	 * during submit is ignored.
	 */
	public void start() {
		if (this.started) {
			if (Logger.debugEnabled) {
				log("already start", false);
			}
		} else if (this.head == null || data == null) {
			if (Logger.debugEnabled) {
				log("start failed, illegal state!!! ", true);
			}
		} else {
			if (Logger.debugEnabled) {
				log("start", false);
			}
			setStarted(true);
			this.head.submit(data);
		}
	}

	public CallbackManager getMonitor() {
		return monitor;
	}

	public TaskChain append(BaseTask task, Worker worker) {
		return append(task, worker, false);
	}

	/**
	 * The first appended task becomes the head, and each later one is linked after the current
	 * tail, so the chain follows the order of the appends.
	 */
	public TaskChain append(BaseTask task, Worker worker, boolean forced) {
		task.setScheduler(worker).attach(this).setForced(forced);
		if (this.head == null) {
			this.head = task;
		} else {
			this.tail.setNext(task);
		}
		this.tail = task;
		return this;
	}

	public TaskChain setType(int eventType) {
		this.eventType = eventType;
		return this;
	}

	public TaskChain setData(Object data) {
		this.data = data;
		return this;
	}

	public TaskChain setAppIdValue(String appId) {
		this.appId = appId;
		return this;
	}

	public void setStarted(boolean started) {
		this.started = started;
	}



	/**
	 * Errors are logged whether or not debug is on, but start calls this only when debug logging
	 * is enabled.
	 */
	private void log(String text, boolean isError) {
		String message = describe() + ": " + text;
		if (isError) {
			Logger.error(TAG, message);
		} else {
			Logger.debug(TAG, message);
		}
	}
}
