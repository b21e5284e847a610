/*
 * Binder client for the client telemetry service. It supplies the service descriptor, start
 * action, feature list and minimum APK version to GmsClient. It turns the connected binder into an
 * IInterface through createServiceInterface. The descriptor string used when wrapping the binder
 * must match getServiceDescriptor.
 */
package app.telemetry;

import api.ServiceFeature;

import binder.ApiFeatures;

import callback.ApiCallbacks;

import com.google.android.gms.common.internal.GmsClient;

import common.ClientSettings;

import service.TelemetryConfig;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import java.util.Objects;

public final class TelemetryServiceClient extends GmsClient {
    public final TelemetryConfig clientConfig;

    /**
     * Stores the given telemetry configuration, and passes the looper, client settings and both
     * listeners to GmsClient with the fixed value 270.
     */
    public TelemetryServiceClient(final Context context, final Looper looper,
        final ClientSettings cs, final TelemetryConfig config, ApiCallbacks connectedListener,
        ApiCallbacks connectionFailedListener) {
        super(context, looper, 270, cs, connectedListener, connectionFailedListener);
        this.clientConfig = config;
    }

    @Override
    public final int getMinApkVersion() {
        return 203400000;
    }

    @Override
    public final IInterface createServiceInterface(final IBinder binder) {
        // A null binder yields no interface.
        if (binder == null) {
            return null;
        } else {
            final String SERVICE_NAME = "com.google.android.gms.common.internal.service.IClientTelemetryService";
            // A binder that already returns a TelemetryServiceProxy for this descriptor is reused.
            // Any other binder is wrapped in a new proxy with the same descriptor string that
            // getServiceDescriptor returns.
            IInterface queriedIFace = binder.queryLocalInterface(SERVICE_NAME);
            return queriedIFace instanceof TelemetryServiceProxy ?
                queriedIFace : new TelemetryServiceProxy(SERVICE_NAME, binder);
        }
    }

    @Override
    public final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    /**
     * Always true, so the service is located by dynamic lookup.
     */
    @Override
    public final boolean getUseDynamicLookup() {
        return true;
    }

    @Override
    public final ServiceFeature[] getApiFeatures() {
        return ApiFeatures.clientTelemetry;
    }

    /**
     * A null configuration throws NullPointerException here. Otherwise the request carries an
     * empty Bundle, because nothing from the configuration is copied into it.
     */
    @Override
    public final Bundle getGetServiceRequestExtraArgs() {
        Objects.requireNonNull(clientConfig);
        return new Bundle();
    }
}
