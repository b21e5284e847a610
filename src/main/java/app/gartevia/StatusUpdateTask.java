/*
 * Runnable that delivers a status update to the activity, normally posted to run on its thread.
 */
package app.gartevia;

import com.codex.locationlab.MainActivity;

public final class StatusUpdateTask implements Runnable {
    public final MainActivity activity;
    public final String errorMessage;
    public final boolean isError;
    public final String message;

    public StatusUpdateTask(MainActivity activity, boolean isError, String message, String errorMessage) {
        this.activity = activity;
        this.isError = isError;
        this.message = message;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // The activity's pending flag is cleared before anything is shown.
        activity.statusUpdatePending = false;
        if (isError) {
            // The error path shows only message; errorMessage is not used here.
            activity.showError(message);
        } else {
            // Non-error path: message becomes the status text and errorMessage is shown through
            // showMessage.
            activity.showStatus(message);
            activity.showMessage(errorMessage);
        }
    }
}
