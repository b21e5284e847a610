/*
 * Binds the framework's android.location.IGnssStatusListener and its nested Stub by name through
 * reflection annotations. Code can turn a binder into the listener with Stub.asInterface and then
 * invoke its callbacks. The three onSvStatusChanged overloads are told apart only by their
 * parameter lists.
 */
package black.android.location;

import android.location.GnssStatus;
import android.os.IBinder;
import android.os.IInterface;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BMethod;
import top.niunaijun.blackreflection.annotation.BStaticMethod;

@BClassName("android.location.IGnssStatusListener")
public interface IGnssStatusListener {
    @BClassName("android.location.IGnssStatusListener$Stub")
    interface Stub {
        @BStaticMethod
        IInterface asInterface(IBinder binder);
    }

    @BMethod
    void onFirstFix(int timeToFirstFix);

    @BMethod
    void onSvStatusChanged(int svCount, int[] svids, float[] cn0s, float[] elevations, float[] azimuths);

    @BMethod
    void onSvStatusChanged(int svCount, int[] svids, float[] cn0s, float[] elevations, float[] azimuths, float[] carrierFrequencies);

    @BMethod
    void onSvStatusChanged(GnssStatus gnssStatus);
}
