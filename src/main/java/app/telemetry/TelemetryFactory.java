/*
 * Chooses which GmsClient to build from kind. Kind 0 gives a TelemetryServiceClient and requires
 * options to be a TelemetryConfig, or the cast throws ClassCastException. Every other value gives
 * a LocationServiceClient, which is not passed options. GoogleApi calls buildClient with itself as
 * both listeners, so connection results return to the GoogleApi that asked.
 */
package app.telemetry;

import android.content.Context;
import android.os.Looper;

import apiclient.ConnectionSettings;

import callback.ApiCallbacks;

import com.google.android.gms.common.internal.GmsClient;

import common.ClientSettings;

import locationclient.LocationServiceClient;

import service.TelemetryConfig;

/**
 * Builds an API's client by kind: 0 client telemetry, 1 location.
 */
public final class TelemetryFactory {
    public final int kind;

    public TelemetryFactory(int kind) {
        this.kind = kind;
    }

    public GmsClient buildClient(Context context, Looper looper, ClientSettings clientSettings, ConnectionSettings options,
            ApiCallbacks connectedListener, ApiCallbacks connectionFailedListener) {
        if (kind == 0) {
            return new TelemetryServiceClient(context, looper, clientSettings, (TelemetryConfig) options, connectedListener, connectionFailedListener);
        }
        return new LocationServiceClient(context, looper, clientSettings, connectedListener, connectionFailedListener);
    }
}
