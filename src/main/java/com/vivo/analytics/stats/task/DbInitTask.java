/*
 * Makes sure the event store has a table for the appId before events are written. If there is
 * none, it builds the session entity from the report parameters and settings, creates the table,
 * and hands the returned raw id to the recorder. The input object is returned unchanged, so the
 * next step receives the same data.
 */
package com.vivo.analytics.stats.task;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.cache.EventStore;
import com.vivo.analytics.core.utils.ObjectPool;


public class DbInitTask extends BaseTask<Object, Object> {

	public DbInitTask(ObjectPool<BaseTask<Object, Object>> objectPool) {
		super(objectPool, "v-db-init", "DBInitTask");
	}

	@Override
	public Object execute(Object obj) {
		String logPrefix = logPrefix();
		boolean isDebug = Logger.debugEnabled;

		if (isDebug) {
			Logger.debug(tag, new StringBuilder(logPrefix).append("enter apply(), appId: ")
					.append(appId)
					.append(", eventType: ")
					.append(context.getEventType())
					.toString());
		}

		EventStore provider = context.getCacheProvider();

		if (!provider.hasTable(appId)) {
			EventEntity entity = context.getSource().getSessionEntity2(config.getReportParams(), context.getSettings());

			int rawId = provider.createTable(appId, entity, context.getSettings(), logPrefix);

			context.getRecorder().recordRawId(rawId);

			if (isDebug) {
				Logger.info(tag, new StringBuilder(logPrefix).append("appId: ")
						.append(appId)
						.append(", eventType: ")
						.append(context.getEventType())
						.append(", prepare() rawId: ")
						.append(rawId)
						.toString());
			}
		}

		return obj;
	}

	/**
	 * Gives this task back to the pool it came from, so the instance can be handed out again.
	 */
	public void resultType() {
		pool.release(this);
	}

}
