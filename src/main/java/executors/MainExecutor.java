/*
 * Gives callbacks a way onto the main thread: every command is posted to the main looper's queue,
 * so it never runs inline, even when posted from the main thread.
 */
package executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs each command on the main thread.
 */
public final class MainExecutor implements Executor {
    public static final MainExecutor executor = new MainExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
