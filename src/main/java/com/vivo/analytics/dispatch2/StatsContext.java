/*
 * Gives a stats task access to the shared state for one event type: the event caches, the trace
 * stash, the event store, the traffic counters, the settings, the converter and the worker. The
 * tasks shown reach caches, settings and stats only through one of these.
 */
package com.vivo.analytics.dispatch2;

import com.vivo.analytics.cache.EventQueue;
import com.vivo.analytics.cache.EventStore;
import com.vivo.analytics.cache.ReportGate;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.convert.Converter;
import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.trace.stash.TraceStash;
import com.vivo.analytics.worker.Worker;

import java.util.concurrent.atomic.AtomicInteger;

public interface StatsContext {
	/**
	 * The tasks pass type 11 with false for the delay cache, and type 10 with true or false for
	 * the two immediate upload caches.
	 */
	EventQueue<Event> getCache(int cacheType, boolean flag);
	TraceStash getDispatcher();

	AtomicInteger getCounter(int counter);
	void setAppId(String eventId);

	int getStatus(int errorCode);
	TrafficStats getStats();

	EventStore getCacheProvider();
	int getEventType();
	AtomicInteger getSendingCount();

	ReportGate getRecorder();
	Worker getSender();
	Converter getSource();
	ConfigImpl getSettings();
}
