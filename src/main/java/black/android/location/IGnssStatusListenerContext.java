/*
 * Describes calls on an instance of android.location.IGnssStatusListener, each returning Void.
 * Each call is paired with a _check_ method that takes the same parameters and returns a
 * java.lang.reflect.Method, so a caller can look up one exact overload before invoking it. The
 * three onSvStatusChanged forms differ only in their parameter lists.
 */
package black.android.location;

import android.location.GnssStatus;

import java.lang.reflect.Method;

import top.niunaijun.blackreflection.annotation.BClassNameNotProcess;
import top.niunaijun.blackreflection.annotation.BMethodCheckNotProcess;

@BClassNameNotProcess("android.location.IGnssStatusListener")
public interface IGnssStatusListenerContext {
    @BMethodCheckNotProcess
    Method _check_onFirstFix(int timeToFirstFix);

    @BMethodCheckNotProcess
    Method _check_onSvStatusChanged(int svCount, int[] svids, float[] cn0s, float[] elevations, float[] azimuths);

    @BMethodCheckNotProcess
    Method _check_onSvStatusChanged(int svCount, int[] svids, float[] cn0s, float[] elevations, float[] azimuths, float[] carrierFrequencies);

    @BMethodCheckNotProcess
    Method _check_onSvStatusChanged(GnssStatus gnssStatus);

    Void onFirstFix(int timeToFirstFix);

    Void onSvStatusChanged(int svCount, int[] svids, float[] cn0s, float[] elevations, float[] azimuths);

    Void onSvStatusChanged(int svCount, int[] svids, float[] cn0s, float[] elevations, float[] azimuths, float[] carrierFrequencies);

    Void onSvStatusChanged(GnssStatus gnssStatus);
}
