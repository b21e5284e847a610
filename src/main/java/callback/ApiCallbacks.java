/*
 * The listener pair a client reports to; GoogleApi implements both to drain or fail its queue.
 */
package callback;

import com.google.android.gms.common.api.Status;

/**
 * Told when a Play services client has connected, or could not.
 */
public interface ApiCallbacks {
    void onConnected();

    void onConnectionFailed(Status status);
}
