// Stand-in for Play services' base of TelemetryServiceClient (Play services can't be had here): a
// GmsClient whose questions are answered by the short-named methods g, n, r, s and o.
package com.google.android.gms.common.internal;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import api.ApiFeature;
import api.ServiceFeature;

import callback.ApiCallbacks;

import common.ClientSettings;

public abstract class a extends GmsClient {
    public a(Context context, Looper looper, int serviceId, ClientSettings clientSettings,
            ApiCallbacks connectedListener, ApiCallbacks connectionFailedListener) {
        super(context, looper, serviceId, clientSettings, connectedListener, connectionFailedListener);
    }

    public abstract int g();

    public abstract IInterface n(IBinder binder);

    public abstract String r();

    public abstract String s();

    public abstract boolean t();

    public abstract ServiceFeature[] o();

    public abstract Bundle p();

    @Override
    public final ApiFeature[] getApiFeatures() {
        return o();
    }

    @Override
    public final int getMinApkVersion() {
        return g();
    }

    @Override
    public final String getServiceDescriptor() {
        return r();
    }

    @Override
    public final String getStartServiceAction() {
        return s();
    }

    @Override
    public final IInterface createServiceInterface(IBinder binder) {
        return n(binder);
    }
}
