/*
 * A Runnable whose effect depends on kind: only kind 7 acts, clearing the activity's pendingTask
 * before taking the input, and any other kind does nothing.
 */
package app.gartevia;

import com.codex.locationlab.MainActivity;

/**
 * A task posted on the activity's handler, by kind: 7 takes the edited input as the mocked
 * location.
 */
public final class MainMenuTask implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public MainMenuTask(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 7) {
            activity.pendingTask = null;
            activity.takeInputLocation();
        }
    }
}
