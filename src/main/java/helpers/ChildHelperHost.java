/*
 * Builds and sends one binder transaction to the connected location service. The parcel holds the
 * client's interface token first, then the argument, then a callback binder that completes the
 * given source's task.
 */
package helpers;

import android.location.Location;
import android.os.Parcel;

import com.google.android.gms.common.internal.GmsClient;

import locationclient.LocationServiceProxy;
import locationclient.StatusCallbackStub;

import tasks.TaskCompletionSource;

/**
 * One remote call on Play services' location service, by kind, which is also its transaction
 * code: 7 = setMockMode(Boolean), 8 = setMockLocation(Location). The answer comes back through a
 * StatusCallbackStub that completes the source's task.
 */
public final class ChildHelperHost {
    public final int kind;
    public final Object arg;

    public ChildHelperHost(int kind, Object arg) {
        this.kind = kind;
        this.arg = arg;
    }

    /**
     * The argument must match the kind, a Boolean for 7 and a Location otherwise, or the cast
     * throws ClassCastException.
     */
    public void call(GmsClient client, TaskCompletionSource source) {
        Parcel data = Parcel.obtain();
        // The token comes first because the receiving side checks it before it reads any argument.
        data.writeInterfaceToken(client.getServiceDescriptor());
        if (kind == 7) {
            // The Boolean goes as an int, 1 for true and 0 for false, and a null arg throws when
            // it is unboxed.
            data.writeInt((Boolean) arg ? 1 : 0);
        } else {
            // writeTypedObject writes a presence marker before the Location, so a null location is
            // sent as absent.
            data.writeTypedObject((Location) arg, 0);
        }
        data.writeStrongBinder(new StatusCallbackStub(null, source));
        ((LocationServiceProxy) client.service).transact(data, kind);
    }
}
