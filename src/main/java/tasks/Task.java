/*
 * Holds one call's outcome: setResult or setException completes it exactly once under the task's
 * lock, and listeners queued in listenerQueue run on whichever thread calls flushIfComplete after
 * completion.
 */
package tasks;

import java.util.ArrayDeque;

/**
 * The outcome of one call: completes once, with a result or an exception, then runs its queued
 * listeners.
 */
public final class Task {
    public final ArrayDeque<Listener> listenerQueue = new ArrayDeque<>();
    public boolean complete;
    public Object result;
    public Exception exception;

    public interface Listener {
        void onComplete(Task task);
    }

    public void setResult(Object result) {
        complete(result, null);
    }

    public void setException(Exception exception) {
        complete(null, exception);
    }

    private void complete(Object result, Exception exception) {
        synchronized (this) {
            // A second completion throws, so a result can never be replaced.
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.result = result;
            this.exception = exception;
            complete = true;
        }
        // Listeners are run after the lock is released.
        flushIfComplete();
    }

    /**
     * Runs and removes every queued listener once the task is complete; before that, does nothing.
     */
    public void flushIfComplete() {
        while (true) {
            Listener listener;
            synchronized (this) {
                // Polling under the lock means each queued listener is removed and run by only one
                // caller.
                if (!complete || (listener = listenerQueue.poll()) == null) {
                    return;
                }
            }
            // Runs without the lock, so a listener may complete another task or queue more
            // listeners; one queued after completion waits for the next flush.
            listener.onComplete(this);
        }
    }
}
