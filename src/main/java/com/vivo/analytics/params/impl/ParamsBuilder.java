/*
 * Declares a fluent helper for filling string maps and JSON objects: every add and put method
 * returns a ParamsBuilder so calls can be chained, and toJson turns a finished map into a
 * JSONObject.
 */
package com.vivo.analytics.params.impl;

import java.util.Map;

import org.json.JSONObject;

public interface ParamsBuilder {

    /**
     * The target map or JSON object is an argument of each call, so one builder instance can fill
     * several containers in turn.
     */
    ParamsBuilder addEntry(Map<String, String> params, String key, String value);

    ParamsBuilder addTaggedEntry(Map<String, String> params, String key, String value, String tag);

    ParamsBuilder addEntryPair(Map<String, String> params, Map.Entry<String, String> entry);

    ParamsBuilder addEntryPairWithTag(Map<String, String> params, Map.Entry<String, String> entry, String tag);

    ParamsBuilder addAllEntries(Map<String, String> target, Map<String, String> source);

    ParamsBuilder putIntField(JSONObject json, String key, int value);

    ParamsBuilder putLongField(JSONObject json, String key, long value);

    ParamsBuilder putStringField(JSONObject json, String key, String value);

    ParamsBuilder putObjectField(JSONObject json, String key, JSONObject value);

    ParamsBuilder putEntryField(JSONObject json, Map.Entry<String, String> entry);

    ParamsBuilder putAllFields(JSONObject json, Map<String, String> params);

    JSONObject toJson(Map<String, String> params);
}
