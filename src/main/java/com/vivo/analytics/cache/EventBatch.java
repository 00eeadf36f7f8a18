package com.vivo.analytics.cache;

import com.vivo.analytics.core.event.Event;
import com.vivo.analytics.http.HttpResponse;

import java.util.List;

/**
 * What an immediate upload carries from task to task: the events, the stored entities sent with
 * them (or the ones retried), the json sent and the answer.
 */
public final class EventBatch {
    /**
     * Every field stays null until set, and no getter fills in a default. No method is
     * synchronized, so a batch passed between threads needs a safe handoff.
     */
    private List<Event> events;
    private List<EventEntity> entities;
    /**
     * Kept apart from entities because ReportGate finishes merged rows and retried rows on
     * separate paths.
     */
    private List<EventEntity> retryEntities;
    private String json;
    private HttpResponse response;

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }

    public List<EventEntity> getEntities() {
        return entities;
    }

    public void setEntities(List<EventEntity> entities) {
        this.entities = entities;
    }

    public List<EventEntity> getRetryEntities() {
        return retryEntities;
    }

    public void setRetryEntities(List<EventEntity> retryEntities) {
        this.retryEntities = retryEntities;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public HttpResponse getResponse() {
        return response;
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }
}
