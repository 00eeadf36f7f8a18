/*
 * Uploads one batch of delayed events and reports how it went. The converter turns the batch's
 * entities and session entity into a JSON body, which is sent as the HTTP service's primary
 * request. The response sets the batch's success flag and sends a result code to the reporter. A
 * successful upload adds to the success count and, for some error codes, to the data cost in the
 * db helper. The input DelayInfo is returned on every path and carries the success flag.
 */
package com.vivo.analytics.stats.task;

import android.text.TextUtils;


import com.vivo.analytics.log.Logger;
import com.vivo.analytics.cache.DelayInfo;
import com.vivo.analytics.cache.EventEntity;
import com.vivo.analytics.config2.ConfigImpl;
import com.vivo.analytics.core.utils.ObjectPool;
import com.vivo.analytics.http.HttpRequest;
import com.vivo.analytics.http.HttpResponse;
import com.vivo.analytics.report.callback.ReportResult;

import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DelayUploadTask extends BaseTask<DelayInfo, DelayInfo> {

	public DelayUploadTask(ObjectPool<BaseTask<DelayInfo, DelayInfo>> objectPool) {
		super(objectPool, "v-delay-upload", "DelayUploadTask");
	}

	@Override
	public DelayInfo execute(DelayInfo segment) {
		if (Logger.debugEnabled) {
			Logger.debug(tag, new StringBuilder()
					.append(logPrefix())
					.append("apply:")
					.append(segment)
					.append(", ")
					.append(context.getEventType())
					.toString());
		}

		// A null batch interrupts the chain, decrements the shared sending counter and reports
		// code 211.
		if (segment == null) {
			interrupt("segment is null");

			int value = context.getSendingCount().decrementAndGet();
			if (Logger.debugEnabled) {
				Logger.info(tag, new StringBuilder()
						.append(logPrefix())
						.append("segment is null ,Decrement one sending delay , current : ")
						.append(value)
						.toString());
			}
			reporter.dispatch(ReportResult.obtain().setActionResult(appId, 211, category, "null json data!"));
			return segment;
		}

		List<EventEntity> entities = segment.entities;
		// Collects the ids of entities whose origin type is 10 and hands them to the request
		// builder. EventInitTask also treats origin type 10 differently when it picks a log id.
		HashSet<String> crashEventIds = new HashSet<>();

		for (EventEntity entity : entities) {
			if (entity.getOriginType() == 10) {
				crashEventIds.add(entity.getEventId());
			}
		}

		ConfigImpl config = context.getSettings();
		int eventType = context.getEventType();

		// The local config holds this context's settings and shadows the inherited config field,
		// so the inherited one is reached through this.config.
		JSONObject json = context.getSource().getEntityJson(entities, segment.sessionEntity, this.config.getReportParams(), config);

		// If conversion yields no JSON, the batch is marked failed and code 211 is reported.
		if (json == null) {
			segment.setSuccess(false);
			String msg = Logger.debugEnabled ? "null json data! eventType:" + eventType : null;
			reporter.dispatch(ReportResult.obtain().setActionResult(appId, 211, category, msg));
			return segment;
		}

		String jsonString = json.toString();
		HttpRequest request = this.config.getHttpService().buildPrimaryRequest(jsonString, segment.id, eventType, false, crashEventIds, this.config, context.getSettings(), context.getStats());

		boolean splEnabled = context.getSettings().isSplEnabled();
		handleResponse((HttpResponse) this.config.getHttpService().createHttpCall(request, splEnabled).execute2(), eventType, jsonString, entities, segment);

		return segment;
	}

	private void handleResponse(HttpResponse response, int eventType, String jsonString, List<EventEntity> entities, DelayInfo segment) {
		// isEventSuccess is reported as code 400 with a config-update message. This check is
		// separate from whether the upload itself succeeded.
		if (response.isEventSuccess()) {
			reporter.dispatch(ReportResult.obtain().setActionResult(appId, 400, category, "needUpdateConfig!"));
		}

		if (!response.hasNoError()) {
			segment.setSuccess(false);
			String msg = buildMsgJson("has occurred a network exception! ", eventType, jsonString);
			// A network failure is reported as the error's code plus 200. For example, error code
			// 5 is reported as 205.
			reporter.dispatch(ReportResult.obtain().setActionResult(appId, response.error.getCode() + 200, category, msg));
		} else {
			if (Logger.debugEnabled) {
				Logger.debug(tag, new StringBuilder().append(logPrefix()).append(response.toString()).toString());
			}

			if (response.isSuccess()) {
				segment.setSuccess(true);
				String msg = buildMsgJson("upload data successfully!!", eventType, jsonString);
				reporter.dispatch(ReportResult.obtain().setActionResult(appId, 200, category, msg));

				// The second argument 0 matches the delay type used in FilterTask's addCreate
				// calls.
				dbHelper.addSuccess(entities.size(), 0).commitAll();

				// Data cost is added only for error code 0 or 2 and above. Codes 1 and below -1
				// skip it.
				if (response.errorCode != 1 && response.errorCode > -1) {
					dbHelper.addDataCost((long) response.getTotalBytes(), 0).commitAll();
				}

			} else {
				segment.setSuccess(false);
				String msg = buildMsgJson("server return exception! ", eventType, jsonString);
				reporter.dispatch(ReportResult.obtain().setActionResult(appId, 209, category, msg));
			}
		}
	}

	/**
	 * Returns the plain message unless sensitive logging is on and there is data. In that case it
	 * wraps the message, event type and request body into one JSON string. If building the JSON
	 * throws, it falls back to the plain message.
	 */
	private String buildMsgJson(String msg, int eventType, String data) {
		if (!Logger.sensitiveEnabled) {
			return msg;
		}

		if (TextUtils.isEmpty(data)) {
			return msg;
		}

		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("msg", msg);
			jsonObject.put("eventType", eventType);
			jsonObject.put("data", data);

			return jsonObject.toString();
		} catch (JSONException e) {
			if (Logger.debugEnabled) {
				Logger.error(tag, new StringBuilder()
						.append(logPrefix())
						.append("buildMsgJson Exception:")
						.toString(), e);
				return msg;
			}
			Logger.error(tag, new StringBuilder()
					.append("buildMsgJson Exception:")
					.append(e.getMessage())
					.toString());
		}
		return msg;

	}
}
