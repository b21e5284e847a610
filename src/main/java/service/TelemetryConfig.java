package service;

import apiclient.ConnectionSettings;

/**
 * Options of the client telemetry API.
 */
public final class TelemetryConfig extends ConnectionSettings {
}
