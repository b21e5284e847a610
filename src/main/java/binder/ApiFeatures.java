/*
 * Holds one ServiceFeature, client_telemetry_logging, at version 1.
 */
package binder;

import api.ServiceFeature;

public final class ApiFeatures {
    public static final ServiceFeature[] clientTelemetry = {new ServiceFeature("client_telemetry_logging", 1)};
}
