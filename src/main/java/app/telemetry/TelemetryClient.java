package app.telemetry;

import app.dispatch.EventHandler;

import api.ClientToken;

import client.ClientOptions;
import client.ConnectionSettings;
import client.ServiceClient;

import android.content.Context;

public final class TelemetryClient extends ServiceClient {
    public static final EventHandler API;
    static {
        // Created once when the class loads. Every caller shares the same handler, name and token
        // for the life of the process.
        ClientToken clientToken = new ClientToken();
        TelemetryClientBuilder clientBuilder = new TelemetryClientBuilder(0);
        API = new EventHandler("ClientTelemetry.API", clientBuilder, clientToken);
    }
    public TelemetryClient(final Context context,
        EventHandler eventHandler, ClientOptions clientSettings, ConnectionSettings eventListeners) {
        super(context, eventHandler, clientSettings, eventListeners);
    }
}
