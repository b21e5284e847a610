/*
 * Pairs a descriptor with the remote IBinder; asBinder returns that binder, so the proxy stands
 * for the remote object wherever an IInterface is expected.
 */
package binder;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Client side of a remote interface: the descriptor and the binder calls go through.
 */
public class InterfaceProxy implements IInterface {
    public final String descriptor;
    public final IBinder remote;

    public InterfaceProxy(String descriptor, IBinder remote) {
        this.descriptor = descriptor;
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
