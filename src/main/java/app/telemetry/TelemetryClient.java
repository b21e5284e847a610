/*
 * API wrapper for client telemetry. The static API descriptor is built once from the name
 * "ClientTelemetry.API", a TelemetryFactory created with 0 and a ClientToken. The constructor
 * passes context, descriptor, settings and callbacks unchanged to GoogleApi.
 */
package app.telemetry;

import app.dispatch.EventHandler;

import api.ClientToken;

import apiclient.ConnectionCallbacks;
import apiclient.ConnectionSettings;
import apiclient.GoogleApi;

import android.content.Context;

public final class TelemetryClient extends GoogleApi {
    public static final EventHandler API;
    static {
        API = new EventHandler("ClientTelemetry.API", new TelemetryFactory(0), new ClientToken());
    }
    public TelemetryClient(final Context context,
        EventHandler eventHandler, ConnectionSettings connectionSettings,
        ConnectionCallbacks connectionCallbacks) {
        super(context, eventHandler, connectionSettings, connectionCallbacks);
    }
}
