/*
 * Binds to a service with the executor form of Context.bindService, always with one fixed set of
 * flags.
 */
package compat;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import java.util.concurrent.Executor;

public final class BindCompat {
    /**
     * API 29 and above: the connection's callbacks run on the executor; same flags as the plain bind.
     */
    public static boolean bindServiceWithExecutor(Context context, Intent intent, Executor executor, ServiceConnection connection) {
        // BIND_AUTO_CREATE starts the service if needed, and BIND_ADJUST_WITH_ACTIVITY ties its
        // priority to the caller's activity; false means the bind was not started.
        return context.bindService(intent, Context.BIND_AUTO_CREATE | Context.BIND_ADJUST_WITH_ACTIVITY
                | Context.BIND_INCLUDE_CAPABILITIES, executor, connection);
    }
}
