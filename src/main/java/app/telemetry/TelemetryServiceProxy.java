package app.telemetry;

import android.os.IBinder;

import binder.InterfaceProxy;

/**
 * TelemetryServiceClient.createServiceInterface builds this proxy when the binder has no local
 * implementation of the telemetry interface.
 */
public final class TelemetryServiceProxy extends InterfaceProxy {
    public TelemetryServiceProxy(
        final String descriptor,
        final IBinder binder
    ) {
        super(descriptor, binder);
    }
}
