/*
 * Debounces scheduling of a MainMenuTask with code 7. A request is ignored within 650 ms of the
 * last interaction or before suppressUntil. Otherwise any pending task is removed and a fresh one
 * is posted 420 ms later, so at most one is queued.
 */
package app.gartevia;

import android.os.Handler;
import android.os.SystemClock;

import callback.UpdateCallback;

import com.codex.locationlab.MainActivity;

public final class ThrottledRunner implements UpdateCallback {
    public final MainActivity activity;

    public ThrottledRunner(MainActivity activity) {
        this.activity = activity;
    }

    public final void postIfReady() {
        // Example: last interaction at 1000 ms uptime and now 1600 gives 600 ≤ 650, so nothing is
        // posted.
        if (SystemClock.uptimeMillis() - activity.lastInteractionAt <= 650 || SystemClock.uptimeMillis() <= activity.suppressUntil) {
            return;
        }
        MainMenuTask task = activity.pendingTask;
        Handler handler = activity.handler;
        if (task != null) {
            // Dropping the earlier task lets the newest request replace it instead of running
            // twice.
            handler.removeCallbacks(task);
        }
        MainMenuTask newTask = new MainMenuTask(activity, 7);
        // The new task is recorded so the next call can cancel it.
        activity.pendingTask = newTask;
        handler.postDelayed(newTask, 420L);
    }
}
