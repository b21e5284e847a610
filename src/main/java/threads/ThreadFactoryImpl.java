package threads;

import java.util.concurrent.ThreadFactory;

/**
 * A plain new thread: this factory adds no naming, priority or daemon setting of its own.
 */
public final class ThreadFactoryImpl implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable);
    }
}
