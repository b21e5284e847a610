/*
 * Queues calls in insertion order and runs them on the API's client once it is connected. The
 * client is built on demand through the EventHandler's clientBuilder, with this object as both
 * listeners. Registrations are kept by key so unregister can run the matching unregisterCall. When
 * that finishes with nothing registered or queued, the client is dropped and the next call builds
 * a new one. A connection failure fails every queued call and forgets all registrations.
 */
package apiclient;

import android.content.Context;
import android.os.Looper;

import app.dispatch.EventHandler;

import callback.ApiCallbacks;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.GmsClient;

import common.ClientSettings;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import registration.ListenerKey;
import registration.TaskRequest;

import tasks.Task;
import tasks.TaskCompletionSource;

/**
 * Runs calls on an API's Play services client: the client is built and connected on the first
 * call, calls wait until it is connected and fail when it cannot connect. Once the last
 * registration is removed the client disconnects.
 */
public class GoogleApi implements ApiCallbacks {
    public final Context context;
    public final EventHandler api;
    public final ConnectionSettings options;
    public final HashMap<ListenerKey, TaskRequest> registrations = new HashMap<>();
    /**
     * Linked so that onConnected runs queued calls in the order execute added them.
     */
    public final LinkedHashMap<TaskCompletionSource, TaskRequest> pendingCalls = new LinkedHashMap<>();
    public GmsClient client;

    public GoogleApi(Context context, EventHandler api, ConnectionSettings options, ConnectionCallbacks callbacks) {
        this.context = context;
        this.api = api;
        this.options = options;
    }

    public Task execute(int method, TaskRequest request) {
        TaskCompletionSource source = new TaskCompletionSource();
        pendingCalls.put(source, request);
        if (client == null) {
            // The first call, or the first after a disconnect or failure, builds a client; this
            // call then waits in pendingCalls until onConnected.
            client = api.clientBuilder.buildClient(context, Looper.getMainLooper(), new ClientSettings(), options, this, this);
            client.connect();
        } else if (client.isConnected()) {
            // An already connected client runs the queue at once, so the task may be complete
            // before it is returned; a client still connecting leaves the call queued.
            onConnected();
        }
        return source.task;
    }

    public Task register(TaskRequest request) {
        // A second registration under the same key replaces the first in the map, so only the
        // latest can be unregistered, though both calls still run.
        registrations.put(request.key, request);
        return execute(0, request);
    }

    /**
     * Undoes the registration under key; an unknown key gives a task completed with false.
     */
    public Task unregister(ListenerKey key) {
        TaskRequest registration = registrations.remove(key);
        if (registration == null) {
            Task task = new Task();
            task.setResult(Boolean.FALSE);
            return task;
        }
        Task task = execute(0, new TaskRequest(registration.unregisterCall, registration.features, false, 0));
        task.listenerQueue.add(done -> {
            // Checked when the unregister call completes: the client is disconnected and cleared
            // only when no registration and no queued call is left, so the next execute builds a
            // fresh one.
            if (registrations.isEmpty() && client != null && pendingCalls.isEmpty()) {
                client.disconnect();
                client = null;
            }
        });
        task.flushIfComplete();
        return task;
    }

    @Override
    public void onConnected() {
        while (!pendingCalls.isEmpty() && client != null && client.isConnected()) {
            Map.Entry<TaskCompletionSource, TaskRequest> call = pendingCalls.entrySet().iterator().next();
            // Removed before running, so a call that reenters execute, and through it onConnected,
            // cannot run it twice; taking a fresh iterator each pass tolerates entries added
            // meanwhile.
            pendingCalls.remove(call.getKey());
            try {
                call.getValue().call.task.call(client, call.getKey());
            } catch (Exception e) {
                // A task the call already completed keeps its result, and the exception is then
                // dropped.
                if (!call.getKey().task.complete) {
                    call.getKey().task.setException(e);
                }
            }
        }
    }

    @Override
    public void onConnectionFailed(Status status) {
        client = null;
        registrations.clear();
        for (TaskCompletionSource source : pendingCalls.keySet()) {
            source.task.setException(new ApiException(status));
        }
        pendingCalls.clear();
    }
}
