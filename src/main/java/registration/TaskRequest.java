/*
 * One call with the features it needs; key and unregisterCall stay null unless a builder sets them
 * for a registration.
 */
package registration;

import api.ApiFeature;

import app.dispatch.EventHandler;

/**
 * One call for GoogleApi to run; a registration also carries its key and the call that undoes it.
 */
public final class TaskRequest {
    public final EventHandler call;
    public final ApiFeature[] features;
    public ListenerKey key;
    public EventHandler unregisterCall;

    /**
     * Only call and features are stored from the constructor's arguments.
     */
    public TaskRequest(EventHandler call, ApiFeature[] features, boolean autoResolveMissingFeatures, int featureId) {
        this.call = call;
        this.features = features;
    }
}
