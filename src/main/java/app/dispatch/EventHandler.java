/*
 * One class serves two shapes. The three-argument constructor fixes name, clientBuilder and key,
 * while task and features stay mutable so they can be filled in after construction. GoogleApi
 * reads clientBuilder to build its client.
 */
package app.dispatch;

import api.ApiFeature;

import app.telemetry.TelemetryFactory;

import helpers.ChildHelperHost;

/**
 * Either an API (its name, the builder of its client and its key) or one call on it (the remote
 * task and the features it needs).
 */
public final class EventHandler {
    public final String name;
    public final TelemetryFactory clientBuilder;
    public final Object key;
    public ChildHelperHost task;
    public ApiFeature[] features;

    public EventHandler(String name, TelemetryFactory clientBuilder, Object key) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.key = key;
    }

    public EventHandler(int methodKey, boolean autoResolveMissingFeatures) {
        this(null, null, null);
    }
}
