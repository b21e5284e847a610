package threads;

import android.hardware.BridgedSensorManager;

import java.util.concurrent.ThreadFactory;

/**
 * Thread creation is handed off entirely; this factory adds no naming, priority or daemon setting
 * of its own.
 */
public final class ThreadFactoryImpl implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return BridgedSensorManager.a(runnable);
    }
}
