/*
 * Feeds a service binding's events into one GmsClient: a connect or a null binding both go through
 * client.onServiceConnected, and a disconnect clears client.service.
 */
package service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.google.android.gms.common.internal.GmsClient;

/**
 * The connection of one Play services client to its service.
 */
public final class TrackedServiceConnection implements ServiceConnection {
    public final GmsClient client;

    public TrackedServiceConnection(GmsClient client) {
        this.client = client;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        client.onServiceConnected(binder);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing service drops the old binder, so a later call cannot reach a service that has
        // gone away.
        client.service = null;
    }

    @Override
    public void onNullBinding(ComponentName name) {
        // A bind whose service returned no binder is reported as a connection with a null binder.
        client.onServiceConnected(null);
    }
}
