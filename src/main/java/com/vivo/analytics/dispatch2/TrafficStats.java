/*
 * Keeps daily counts and byte totals of sent events in two buckets, type 1 (immediate) and type 0
 * (delay), and stores them through the preference cache base class under the keys in the
 * annotations. resolveFileName rolls the window over once a day. recordUsage adds one batch to a
 * bucket and commits. checkLimit compares a bucket's running totals with the limits in the
 * settings.
 */
package com.vivo.analytics.dispatch2;

import android.content.Context;

import com.vivo.analytics.cache.LogIdKey;
import com.vivo.analytics.cache.LogIdTable;
import com.vivo.analytics.cache.PreferenceCache;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.core.utils.DbNameProvider;

import java.util.concurrent.TimeUnit;

@LogIdTable(value = "traffic-stats")
public class TrafficStats extends PreferenceCache {
	private static final long ONE_DAY_MILLIS = TimeUnit.HOURS.toMillis(24);
	private static final String TAG3 = "DataTrafficStats";
	@LogIdKey(value = "immediate-count")
	private volatile int immediateCount = 0;
	@LogIdKey(value = "immediate-flow")
	private volatile long immediateFlow = 0;
	@LogIdKey(value = "delay-count")
	private volatile int delayCount = 0;
	@LogIdKey(value = "delay-flow")
	private volatile long delayFlow = 0;
	@LogIdKey(value = "reset-time")
	private volatile long resetTime = 0;
	private boolean started = false;
	private Object lock2 = new Object();

	// Constructor
	public TrafficStats(Context context, DbNameProvider dbNameProvider, String fileName) {
		super(context, dbNameProvider.getDbName(), fileName);
		readAll(true);
	}

	// Update counter based on event type
	private TrafficStats updateVersion(int eventType, int eventCount) {
		synchronized (lock2) {
			if (eventType == 1) {
				immediateCount += eventCount;
			} else if (eventType == 0) {
				delayCount += eventCount;
			}
		}
		return this;
	}

	// Add flow based on event type
	private TrafficStats addFlow(int eventType, int eventFlow) {
		synchronized (lock2) {
			if (eventType == 1) {
				// The int flow is widened to long, so many large batches can add up without
				// overflowing the total.
				immediateFlow += (long) eventFlow;
			} else if (eventType == 0) {
				delayFlow += (long) eventFlow;
			}
		}
		return this;
	}

	// Whether the reset time has been initialized
	public boolean getCipher() {
		return started;
	}

	// Clears the counters once a day has passed since the last reset
	public boolean resolveFileName() {
		long currentTime = System.currentTimeMillis();
		boolean timeExceeded;

		// Math.abs makes a clock moved back by a day count the same as a day passing. For example,
		// with resetTime 1000 and now 1000 + 86400000, all four counters are cleared.
		if (resetTime > 0 && Math.abs(currentTime - resetTime) >= ONE_DAY_MILLIS) {
			immediateCount = 0;
			immediateFlow = 0;
			delayCount = 0;
			delayFlow = 0;
			timeExceeded = true;
		} else {
			timeExceeded = false;
		}

		// A resetTime of zero or less means it was never stamped. The first call then only records
		// the current time, without clearing anything or committing.
		if (timeExceeded || resetTime <= 0) {
			resetTime = currentTime;
			started = true;
		}

		// Returns true only when the counters were cleared and the commit succeeded. When nothing
		// was cleared, the short circuit skips commitAll.
		return timeExceeded && commitAll();
	}

	public boolean checkLimit(int eventType, ConfigImpl settings, int network) {
		// Network type 1 is never limited here. FilterTask also sends type 1 events straight to
		// immediate upload.
		if (network == 1) {
			return false;
		}
		// A type with no limit configured, or any type other than 0 or 1, is never limited.
		if (!isTypeAllowed(eventType, settings)) {
			return false;
		}
		if (eventType == 1) {
			return settings.isImmediateLimitReached(immediateCount, immediateFlow);
		} else if (eventType == 0) {
			return settings.isDelayLimitReached(delayCount, delayFlow);
		}
		return false;
	}

	public int buildEditor(int eventType) {
		if (eventType == 1) {
			return immediateCount;
		} else if (eventType == 0) {
			return delayCount;
		}
		// -1 marks an event type other than 0 or 1.
		return -1;
	}

	public boolean recordUsage(int eventType, int eventCount, int eventFlow, ConfigImpl settings) {
		// For a type with no limit configured, nothing is counted or committed and false is
		// returned.
		if (!isTypeAllowed(eventType, settings)) {
			return false;
		}
		boolean allUpdatesCommitted = updateVersion(eventType, eventCount)
				.addFlow(eventType, eventFlow)
				.commitAll();

		return allUpdatesCommitted;
	}


	private boolean isTypeAllowed(int eventType, ConfigImpl settings) {
		if (eventType == 1) {
			return settings.hasImmediateLimit();
		} else if (eventType == 0) {
			return settings.hasDelayLimit();
		}
		return false;
	}

}
