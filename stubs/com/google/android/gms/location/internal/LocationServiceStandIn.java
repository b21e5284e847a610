// Stand-in for Play services' location service (Play services can't be had here). A Binder for
// IGoogleLocationManagerService: code 7 turns mock mode on or off, code 8 sets the mock location,
// taken only in mock mode. Every call is answered through the caller's IStatusCallback binder
// (transaction 1, a Status: code 0 on success, NOT_IN_MOCK_MODE otherwise).
package com.google.android.gms.location.internal;

import android.location.Location;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class LocationServiceStandIn extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.location.internal.IGoogleLocationManagerService";
    public static final int NOT_IN_MOCK_MODE = 10;
    public boolean mockMode;
    public Location lastLocation;

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 7 && code != 8) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        Status status = new Status(0, null, null);
        if (code == 7) {
            mockMode = data.readInt() != 0;
        } else {
            Location location = data.readTypedObject(Location.CREATOR);
            if (mockMode) {
                // Only stored here, unlike Play services, which reports the mock location to the
                // fused provider's location requests.
                lastLocation = location;
            } else {
                status = new Status(NOT_IN_MOCK_MODE, "Not in mock mode", null);
            }
        }
        IBinder callback = data.readStrongBinder();
        Parcel answer = Parcel.obtain();
        try {
            answer.writeInterfaceToken("com.google.android.gms.common.api.internal.IStatusCallback");
            answer.writeInt(1);
            status.writeToParcel(answer, 0);
            callback.transact(1, answer, null, FLAG_ONEWAY);
        } finally {
            answer.recycle();
        }
        reply.writeNoException();
        return true;
    }
}
