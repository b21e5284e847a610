// Stand-in for Play services' GmsClient (Play services can't be had here): binds the service of its
// start action in package com.google.android.gms through ConnectionTracker, wraps the binder with
// createServiceInterface and tells its callbacks; disconnect unbinds and calls onDisconnected().
package com.google.android.gms.common.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.ApiFeature;

import app.connection.ConnectionTracker;

import callback.ApiCallbacks;

import com.google.android.gms.common.api.Status;

import common.ClientSettings;

import service.TrackedServiceConnection;

public abstract class GmsClient {
    /**
     * Status code when no Play services service could be bound.
     */
    public static final int SERVICE_MISSING = 1;
    public final Context context;
    public final Looper looper;
    public final int serviceId;
    public final ApiCallbacks connectedListener;
    public final ApiCallbacks connectionFailedListener;
    public TrackedServiceConnection connection;
    public IInterface service;

    public GmsClient(Context context, Looper looper, int serviceId, ClientSettings clientSettings,
            ApiCallbacks connectedListener, ApiCallbacks connectionFailedListener) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
        this.connectedListener = connectedListener;
        this.connectionFailedListener = connectionFailedListener;
    }

    public static ConnectionTracker tracker() {
        synchronized (ConnectionTracker.lock) {
            if (ConnectionTracker.instance == null) {
                ConnectionTracker.instance = new ConnectionTracker();
            }
            return ConnectionTracker.instance;
        }
    }

    public void connect() {
        Intent intent = new Intent(getStartServiceAction()).setPackage("com.google.android.gms");
        connection = new TrackedServiceConnection(this);
        if (!tracker().bindServiceSafely(context, getClass().getName(), intent, connection, null)) {
            connection = null;
            connectionFailedListener.onConnectionFailed(new Status(SERVICE_MISSING, "Play services not found", null));
        }
    }

    public void onServiceConnected(IBinder binder) {
        // The bound binder is wrapped directly, unlike Play services, which first gets a service
        // broker and requests the service from it.
        service = createServiceInterface(binder);
        if (service == null) {
            disconnect();
            connectionFailedListener.onConnectionFailed(new Status(SERVICE_MISSING, "Play services not bound", null));
        } else {
            connectedListener.onConnected();
        }
    }

    public boolean isConnected() {
        return service != null;
    }

    public void disconnect() {
        if (connection != null) {
            tracker().unbindService(context, connection);
            connection = null;
        }
        service = null;
        onDisconnected();
    }

    /**
     * Called on disconnect, for the client to drop what it holds.
     */
    public void onDisconnected() {
    }

    /**
     * Never read in this stub, nor are getUseDynamicLookup and getGetServiceRequestExtraArgs; Play
     * services uses them when requesting the service.
     */
    public abstract ApiFeature[] getApiFeatures();

    public abstract int getMinApkVersion();

    public abstract String getServiceDescriptor();

    public abstract String getStartServiceAction();

    public abstract IInterface createServiceInterface(IBinder binder);

    public boolean getUseDynamicLookup() {
        return false;
    }

    public Bundle getGetServiceRequestExtraArgs() {
        return new Bundle();
    }
}
