/*
 * A base for binder services. Codes above LAST_CALL_TRANSACTION, such as the ping and dump codes,
 * go to Binder. For all other codes enforceInterface first checks the caller's token and throws
 * SecurityException on a mismatch, and only then does dispatchTransaction decode the call.
 */
package binder;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Receiving side of a remote interface: call transactions must carry the descriptor, then go to
 * dispatchTransaction; system transactions go to Binder.
 */
public abstract class BinderStub extends Binder {
    public final String descriptor;

    public BinderStub(String descriptor, int kind) {
        this.descriptor = descriptor;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor);
        return dispatchTransaction(code, data, reply);
    }

    public abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply);
}
