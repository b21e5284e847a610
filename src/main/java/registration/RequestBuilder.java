/*
 * Builds a registration request that pairs a mock-mode-on call with its mock-mode-off undo and
 * carries the registration's key. Both calls are kind 7 transactions and differ only in the
 * Boolean argument they send.
 */
package registration;

import api.ApiFeature;

import app.dispatch.EventHandler;

import common.Preconditions;

import helpers.ChildHelperHost;

import java.util.concurrent.Executor;

/**
 * Builds a location registration: registering turns Play services' mock mode on, unregistering
 * turns it off.
 */
public final class RequestBuilder {
    public Executor executor;
    public ApiFeature[] features;
    public int featureId;
    public RegistrationBuilder registration;

    public TaskRequest build() {
        // The registration must already have a key, or this throws NullPointerException before any
        // call is built.
        Preconditions.checkNotNull(registration.key, "Key must not be null");
        EventHandler register = new EventHandler(7, false);
        register.task = new ChildHelperHost(7, Boolean.TRUE);
        EventHandler unregister = new EventHandler(7, false);
        unregister.task = new ChildHelperHost(7, Boolean.FALSE);
        // The register call is the request's main call, and the unregister call travels with it as
        // the undo.
        TaskRequest request = new TaskRequest(register, features, false, featureId);
        request.key = registration.key;
        request.unregisterCall = unregister;
        return request;
    }
}
