/*
 * Connects through its GmsClient base to a location service reached over a binder. The superclass
 * gets the value 23 plus the caller's settings and callbacks. The overrides supply the service
 * descriptor, the start action, a fixed minimum version and the feature list.
 * createServiceInterface adapts the connected binder into a LocationServiceProxy, and
 * onDisconnected empties the geofence, listener and pending-request sets.
 */
package locationclient;

import callback.ApiCallbacks;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import collections.ArraySet;

import api.ApiFeature;

import common.ClientSettings;

import com.google.android.gms.common.internal.GmsClient;

import features.LocationFeatures;

/**
 * The three sets are cleared by onDisconnected(); each has its own lock rather than one shared one.
 */
public final class LocationServiceClient extends GmsClient {
    public final ArraySet geofences = new ArraySet();
    public final ArraySet listeners = new ArraySet();
    public final ArraySet pendingRequests = new ArraySet();

    public LocationServiceClient(Context context, Looper looper, ClientSettings clientSettings,
            ApiCallbacks connectedListener, ApiCallbacks connectionFailedListener) {
        super(context, looper, 23, clientSettings, connectedListener, connectionFailedListener);
    }

    @Override
    public final void onDisconnected() {
        synchronized (this.geofences) {
            this.geofences.clear();
        }
        synchronized (this.listeners) {
            this.listeners.clear();
        }
        synchronized (this.pendingRequests) {
            this.pendingRequests.clear();
        }
    }

    @Override
    public final ApiFeature[] getApiFeatures() {
        return LocationFeatures.features;
    }

    @Override
    public final int getMinApkVersion() {
        return 11717000;
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.location.internal.GoogleLocationManagerService.START";
    }

    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // Uses the same descriptor string as getServiceDescriptor. A local interface that is
        // already a LocationServiceProxy is reused. Any other result, including null or a
        // different type, is wrapped in a new proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.location.internal.IGoogleLocationManagerService");
        if (queryLocalInterface instanceof LocationServiceProxy) {
            return queryLocalInterface;
        } else {
            return new LocationServiceProxy(iBinder);
        }
    }
}
