/*
 * Wraps a remote IBinder for synchronous calls: transact forwards a caller-built Parcel under a
 * transaction code and rethrows any exception the reply carries.
 */
package locationclient;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

public final class LocationServiceProxy implements IInterface {
    public final IBinder remote;

    public LocationServiceProxy(IBinder binder) {
        remote = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final void transact(Parcel data, int code) {
        try {
            Parcel reply = Parcel.obtain();
            try {
                this.remote.transact(code, data, reply, 0);
                reply.readException();
            } finally {
                // Both parcels are recycled here even when the call throws, so the caller must not
                // touch data after transact.
                data.recycle();
                reply.recycle();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows the original Throwable unchanged, checked ones included, without wrapping it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
