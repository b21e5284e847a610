package black.android.location;

import android.location.Location;
import android.os.IBinder;
import android.os.IInterface;
import android.os.IRemoteCallback;

import java.util.List;

import top.niunaijun.blackreflection.annotation.BClassName;
import top.niunaijun.blackreflection.annotation.BMethod;
import top.niunaijun.blackreflection.annotation.BStaticMethod;

/**
 * The two onLocationChanged overloads are bound by parameter types; the list form takes the
 * framework's completion callback as its second argument.
 */
@BClassName("android.location.ILocationListener")
public interface ILocationListener {
    @BClassName("android.location.ILocationListener$Stub")
    interface Stub {
        @BStaticMethod
        IInterface asInterface(IBinder binder);
    }

    @BMethod
    void onLocationChanged(Location location);

    @BMethod
    void onLocationChanged(List<Location> list, IRemoteCallback callback);
}
