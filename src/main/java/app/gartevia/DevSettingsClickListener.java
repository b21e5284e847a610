/*
 * Handles a click on a dialog button that leads the user to system settings. The dialog is closed
 * and the activity's pending developer-mode flag is set. Then the developer options screen or the
 * device info screen is launched. If that screen can't start, the general settings screen is
 * tried, and if that also fails a message is shown instead.
 */
package app.gartevia;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.codex.locationlab.MainActivity;
import com.codex.locationlab.R;

public final class DevSettingsClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final AlertDialog dialog;
    /**
     * True opens developer options; false opens device info and marks a developer-mode check as
     * pending on the activity.
     */
    public final boolean openDeveloperSettings;

    public DevSettingsClickListener(MainActivity activity, AlertDialog dialog, boolean openDeveloperSettings) {
        this.activity = activity;
        this.dialog = dialog;
        this.openDeveloperSettings = openDeveloperSettings;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // Set before any launch attempt, so the flag holds whichever screen ends up opening; it is
        // true only on the device-info path.
        activity.pendingDeveloperModeCheck = !openDeveloperSettings;
        try {
            activity.startActivity(new Intent(openDeveloperSettings ? "android.settings.APPLICATION_DEVELOPMENT_SETTINGS" : "android.settings.DEVICE_INFO_SETTINGS"));
        } catch (Exception e) {
            // Fall back to the general settings screen when the specific one cannot be opened.
            try {
                // Second attempt with the general settings action; a failure here is absorbed too.
                activity.startActivity(new Intent("android.settings.SETTINGS"));
            } catch (Exception e2) {
                // Both launches failed, so the user gets a message instead of an exception.
                activity.showMessage(activity.getString(R.string.msg_developer_settings_unavailable));
            }
        }
    }
}
