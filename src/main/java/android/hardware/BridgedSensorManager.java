package android.hardware;

public final class BridgedSensorManager {
    /**
     * A new, unstarted thread for the runnable.
     */
    public static Thread a(Runnable runnable) {
        return new Thread(runnable);
    }
}
