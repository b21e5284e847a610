/*
 * Describes instance calls on android.location.ILocationListener: a single-Location
 * onLocationChanged and a list-with-IRemoteCallback onLocationChanged, each returning Void. Each
 * is paired with a _check_ method that returns the Method for the same parameter list.
 */
package black.android.location;

import android.location.Location;
import android.os.IRemoteCallback;

import java.lang.reflect.Method;
import java.util.List;

import top.niunaijun.blackreflection.annotation.BClassNameNotProcess;
import top.niunaijun.blackreflection.annotation.BMethodCheckNotProcess;

@BClassNameNotProcess("android.location.ILocationListener")
public interface ILocationListenerContext {
    @BMethodCheckNotProcess
    Method _check_onLocationChanged(Location location);

    @BMethodCheckNotProcess
    Method _check_onLocationChanged(List<Location> list, IRemoteCallback callback);

    Void onLocationChanged(Location location);

    Void onLocationChanged(List<Location> list, IRemoteCallback callback);
}
