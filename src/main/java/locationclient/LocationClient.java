/*
 * Location API client that keeps at most one listener registration process-wide and can push a
 * mock location. The token and the lock are static and shared by every instance, so enabling from
 * one instance and disabling from another act on the same registration. setLocationListening(true)
 * registers the token through the base class's register, and setLocationListening(false)
 * unregisters it. setMockLocation sends the given Location through execute.
 */
package locationclient;

import app.dispatch.EventHandler;
import app.telemetry.TelemetryFactory;

import helpers.ChildHelperHost;

import api.ApiKeys;

import apiclient.ConnectionCallbacks;
import apiclient.ConnectionSettings;
import apiclient.GoogleApi;

import registration.ListenerKey;
import registration.RegistrationBuilder;
import registration.RequestBuilder;
import registration.TaskRequest;

import common.Preconditions;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import tasks.ListenerWrapper;
import tasks.Task;

import executors.MainExecutor;

public final class LocationClient extends GoogleApi {
    public static final EventHandler API;
    /**
     * Guards locationListener; setLocationListening reads and writes the token only while holding
     * this lock.
     */
    public static final Object lock = new Object();
    /**
     * Plain Object used both as the listener and inside the ListenerKey; null means nothing is
     * registered.
     */
    public static Object locationListener = null;

    static {
        API = new EventHandler("LocationServices.API", new TelemetryFactory(1), new ApiKeys());
    }

    public LocationClient(Context context, EventHandler eventHandler, ConnectionSettings connectionSettings, ConnectionCallbacks connectionCallbacks) {
        super(context, eventHandler, connectionSettings, connectionCallbacks);
    }

    public final Task setLocationListening(boolean enabled) {
        synchronized (lock) {
            if (enabled) {
                // When listening is already enabled, nothing is registered again and control falls
                // through to the completed task at the end, so two true calls in a row register
                // once.
                if (locationListener == null) {
                    final Object locationListener = new Object();
                    LocationClient.locationListener = locationListener;
                    RequestBuilder requestBuilder = new RequestBuilder();
                    requestBuilder.executor = MainExecutor.executor;
                    requestBuilder.features = ApiKeys.features;
                    requestBuilder.featureId = 2420;
                    final Looper mainLooper = Looper.getMainLooper();
                    Preconditions.checkNotNull(mainLooper, "Looper must not be null");
                    final RegistrationBuilder registrationBuilder = new RegistrationBuilder();
                    registrationBuilder.listener = locationListener;
                    ListenerKey key = new ListenerKey(locationListener);
                    registrationBuilder.key = key;
                    requestBuilder.registration = registrationBuilder;
                    return register(requestBuilder.build());
                }
            } else {
                Object locationListener = LocationClient.locationListener;
                if (locationListener != null) {
                    // The token is cleared before unregistering, so a later enable creates a fresh
                    // token even while this unregistration is still running.
                    LocationClient.locationListener = null;
                    ListenerKey key = new ListenerKey(locationListener);
                    Task unregisterTask = unregister(key);
                    // The returned task is fed by a listener queued on the unregistration task
                    Task taskResult = new Task();
                    ListenerWrapper listenerWrapper = new ListenerWrapper(taskResult);
                    unregisterTask.listenerQueue.add(listenerWrapper);
                    unregisterTask.flushIfComplete();
                    return taskResult;
                }
            }
        }
        // Reached on a repeated enable or on a disable with nothing registered; the caller gets an
        // already-completed task with a null result.
        Task taskResult = new Task();
        taskResult.setResult(null);
        return taskResult;
    }

    public final Task setMockLocation(final Location location) {
        EventHandler eventHandler = new EventHandler(6, false);
        eventHandler.task = new ChildHelperHost(8, location);
        return execute(1, new TaskRequest(eventHandler, eventHandler.features, true, 2421));
    }
}
