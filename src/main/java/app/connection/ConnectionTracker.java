/*
 * Binds and unbinds services through a caller-supplied TrackedServiceConnection. bindServiceSafely
 * refuses to bind when the target package is marked stopped. Otherwise it chooses an
 * executor-based bind or the classic flag-based bind, depending on the SDK level. unbindService
 * absorbs the exceptions the platform raises for connections that are not or no longer bound, so
 * it can be called repeatedly. lock and instance are shared static fields that nothing in this
 * class reads or writes.
 */
package app.connection;

import compat.BindCompat;

import service.TrackedServiceConnection;

import app.payload.PackageContext;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

public final class ConnectionTracker {
    public static final Object lock = new Object();
    public static volatile ConnectionTracker instance;

    /**
     * Unbinding a connection that was never bound, or was already unbound, throws one of these
     * exceptions; each is swallowed so the call always returns normally.
     */
    public final void unbindService(
        final Context context, final TrackedServiceConnection serviceConn) {
        try {
            context.unbindService(serviceConn);
        } catch (IllegalArgumentException ignored) {
        } catch (IllegalStateException ignored) {
        } catch (NoSuchElementException ignored) { }
    }
    /**
     * Returns false without binding when the intent names a component whose package carries
     * FLAG_STOPPED. Otherwise it returns the bind call's own result. name is not used in this
     * method.
     */
    public final boolean bindServiceSafely(
            Context context, String name, Intent serviceIntent,
            TrackedServiceConnection serviceConn, Executor executor) {
        ComponentName compName = serviceIntent.getComponent();
        // Only explicit intents are checked. An implicit intent, or a package that PackageManager
        // cannot find, skips the stopped check and goes straight to binding.
        if (compName != null) {
            String pkgName = compName.getPackageName();
            try {
                PackageManager pkgManager =
                        PackageContext.of(context).context.getPackageManager();
                ApplicationInfo applicationInfo =
                    pkgManager.getApplicationInfo(pkgName, 0);
                if ((applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    Log.w("ConnectionTracker",
                        "Attempted to bind to a service in a STOPPED package.");
                    return false;
                }
            } catch (PackageManager.NameNotFoundException ignored) {}
        }
        // On Q or newer with a non-null executor, callbacks go through BindCompat on that
        // executor. In every other case bindService is used with auto-create, activity-adjusted
        // importance and capability inclusion.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && null != executor ?
            BindCompat.bindServiceWithExecutor(context, serviceIntent, executor, serviceConn) :
                context.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE
                        | Context.BIND_ADJUST_WITH_ACTIVITY | Context.BIND_INCLUDE_CAPABILITIES);
    }
}
