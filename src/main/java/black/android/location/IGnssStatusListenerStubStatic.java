/*
 * Exposes the static asInterface of android.location.IGnssStatusListener$Stub, which turns an
 * IBinder into the listener interface, plus a _check_ method returning its Method.
 */
package black.android.location;

import android.os.IBinder;
import android.os.IInterface;

import java.lang.reflect.Method;

import top.niunaijun.blackreflection.annotation.BClassNameNotProcess;
import top.niunaijun.blackreflection.annotation.BMethodCheckNotProcess;

@BClassNameNotProcess("android.location.IGnssStatusListener$Stub")
public interface IGnssStatusListenerStubStatic {
    @BMethodCheckNotProcess
    Method _check_asInterface(IBinder iBinder);

    IInterface asInterface(IBinder iBinder);
}
