/*
 * Drives the whole screen. Each coordinate edit is parsed into input, and Start enables
 * LocationManager test providers. A tick on the main handler then reports the mocked point every
 * second, to those providers and, as a fused Location, to Play services through locationClient.
 * Search results and favourites refill the coordinate fields through pick, and favourites persist
 * through StorageUtils. Searches and update checks run on worker threads and hand their outcome
 * back as a StatusUpdateTask posted to the handler.
 */
package com.codex.locationlab;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.gartevia.DevSettingsClickListener;
import app.gartevia.FilterableListAdapter;
import app.gartevia.InsetsPaddingListener;
import app.gartevia.LocationData;
import app.gartevia.MainMenuTask;
import app.gartevia.MapGeoHelper;
import app.gartevia.MockLocationProvider;
import app.gartevia.PlaceResult;
import app.gartevia.StatusUpdateTask;
import app.gartevia.ThrottledRunner;
import app.gartevia.TypedTextWatcher;
import app.payload.StorageUtils;

import callback.UpdateCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import locationclient.LocationClient;

import org.json.JSONException;
import org.json.JSONObject;

import storage.StorageInfo;

import tasks.Task;

import threads.ThreadFactoryImpl;

/**
 * Reports a typed or searched point as the device location: through the test providers of
 * LocationManager and through Play services' mock mode.
 */
public class MainActivity extends Activity {
    /**
     * Main-looper handler: the tick, search results and status updates all run through it, so they
     * touch views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built with this activity; the tick calls postIfReady on it every second.
     */
    public final UpdateCallback updateCallback = new ThrottledRunner(this);
    public final ThreadFactoryImpl threadFactory = new ThreadFactoryImpl();
    /**
     * onResume checks this flag once and clears it, then toasts whether developer options are on.
     */
    public boolean pendingDeveloperModeCheck;
    public boolean statusUpdatePending;
    /**
     * Uptime in ms of the last edit of the coordinates, and until when ticks leave the input alone.
     */
    public long lastInteractionAt;
    public long suppressUntil;
    /**
     * A MainMenuTask queued on the handler, or null; stopMocking removes it, and a kind 7 task
     * clears it when it runs.
     */
    public MainMenuTask pendingTask;
    public EditText latitudeInput;
    public EditText longitudeInput;
    public TextView convertedText;
    public TextView statusText;
    public Button startButton;
    public Button stopButton;
    public Button saveButton;
    public EditText searchQuery;
    public CheckBox searchOnline;
    public ArrayAdapter<PlaceResult> resultsAdapter;
    public ArrayList<JSONObject> favorites;
    public FilterableListAdapter favoritesAdapter;
    public EditText favoriteFilter;
    public LocationClient locationClient;
    public MockLocationProvider mockProvider;
    /**
     * The parsed input, null while it is not a valid point, and the point being mocked.
     */
    public LocationData input;
    /**
     * Non-null whenever mockProvider is: mocking starts only from an enabled Start button, which
     * needs valid input, and takeInputLocation assigns only non-null input.
     */
    public LocationData mocked;
    /**
     * pickedTitle names the point last picked and picked holds the input that pick produced;
     * saveFavorite uses the title only while input is still that same object.
     */
    public String pickedTitle;
    public LocationData picked;
    /**
     * Pushes the mocked point, lets updateCallback act, then reschedules itself one second later;
     * it keeps running until stopMocking removes it, which keeps pushMockedLocation from running
     * without a provider.
     */
    public final Runnable tick = new Runnable() {
        @Override
        public void run() {
            pushMockedLocation();
            updateCallback.postIfReady();
            handler.postDelayed(this, 1000L);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout root = findViewById(R.id.root);
        root.setOnApplyWindowInsetsListener(new InsetsPaddingListener(this, root));
        findViewById(R.id.root_warning).setVisibility(MapGeoHelper.isDeviceRooted() ? View.VISIBLE : View.GONE);
        latitudeInput = findViewById(R.id.input_latitude);
        longitudeInput = findViewById(R.id.input_longitude);
        convertedText = findViewById(R.id.converted);
        statusText = findViewById(R.id.status);
        startButton = findViewById(R.id.button_start);
        stopButton = findViewById(R.id.button_stop);
        saveButton = findViewById(R.id.button_save);
        searchQuery = findViewById(R.id.search_query);
        searchOnline = findViewById(R.id.search_online);
        favoriteFilter = findViewById(R.id.favorite_filter);
        locationClient = new LocationClient(this, LocationClient.API, null, null);

        // Both coordinate fields use kind 0 of TypedTextWatcher with this activity, while the
        // favourite filter below uses kind 1 with the adapter.
        latitudeInput.addTextChangedListener(new TypedTextWatcher(0, this));
        longitudeInput.addTextChangedListener(new TypedTextWatcher(0, this));
        startButton.setOnClickListener(v -> startMocking());
        stopButton.setOnClickListener(v -> stopMocking());
        saveButton.setOnClickListener(v -> saveFavorite());
        findViewById(R.id.button_search).setOnClickListener(v -> searchPlaces());

        resultsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        ListView results = findViewById(R.id.search_results);
        results.setAdapter(resultsAdapter);
        // A tapped result or favourite goes through pick, which fills the fields and, while
        // mocking, moves the mocked point.
        results.setOnItemClickListener((parent, view, position, id) -> {
            PlaceResult result = resultsAdapter.getItem(position);
            pick(result.title, result.latitude, result.longitude);
        });

        // The same list object becomes the adapter's items, so saveFavorite appends here and then
        // refilters to show it.
        favorites = StorageUtils.loadFavorites(this);
        favoritesAdapter = new FilterableListAdapter(favorites);
        ListView favoriteList = findViewById(R.id.favorites);
        favoriteList.setAdapter(favoritesAdapter);
        favoriteList.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject favorite = favoritesAdapter.getItem(position);
            pick(favorite.optString("name"), favorite.optDouble("latitude"), favorite.optDouble("longitude"));
        });
        favoriteFilter.addTextChangedListener(new TypedTextWatcher(1, favoritesAdapter));

        updateInputState();
        refreshActions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reacts only after the flag was raised; DEVELOPMENT_SETTINGS_ENABLED defaults to 0 when
        // unset, which counts as off.
        if (pendingDeveloperModeCheck) {
            pendingDeveloperModeCheck = false;
            boolean enabled = Settings.Global.getInt(getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0;
            showMessage(getString(enabled ? R.string.msg_developer_mode_on : R.string.msg_developer_mode_off));
        }
    }

    @Override
    protected void onDestroy() {
        // Mocking still running is stopped, so the test providers are disabled and the tick
        // removed before the activity goes away.
        if (mockProvider != null) {
            stopMocking();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.string.menu_check_update, Menu.NONE, R.string.menu_check_update);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.string.menu_check_update) {
            checkForUpdate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public int dpToPx(float dp) {
        // Rounds to the nearest pixel: 3 dp at density 2.625 is 7.875 and becomes 8.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public void showMessage(String message) {
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showStatus(String status) {
        statusText.setTextColor(Color.DKGRAY);
        statusText.setText(status);
    }

    public void showError(String error) {
        statusText.setTextColor(Color.RED);
        statusText.setText(error);
    }

    /**
     * Parses the coordinates and shows their GCJ-02 and BD-09 forms; input is null unless both are
     * numbers in range.
     */
    public void updateInputState() {
        // Each edit is stamped with its uptime and input is reset first, so any parse failure
        // leaves it null.
        lastInteractionAt = SystemClock.uptimeMillis();
        input = null;
        try {
            double latitude = Double.parseDouble(latitudeInput.getText().toString().trim());
            double longitude = Double.parseDouble(longitudeInput.getText().toString().trim());
            // Bounds are inclusive and both fields must parse, so 91 or a blank longitude leaves
            // input null; a typed NaN fails every comparison and is rejected too.
            if (latitude >= -90 && latitude <= 90 && longitude >= -180 && longitude <= 180) {
                input = new LocationData(latitude, longitude, 0, 0f, 0f);
            }
        } catch (NumberFormatException ignored) {
        }
        if (input == null) {
            convertedText.setText(R.string.input_invalid);
            return;
        }
        double[] gcj = MapGeoHelper.wgsToGcj02(input.latitude, input.longitude);
        double[] bd = MapGeoHelper.gcj02ToBd09(input.latitude, input.longitude);
        convertedText.setText(getString(R.string.converted_coordinates, gcj[0], gcj[1], bd[0], bd[1]));
    }

    public void refreshActions() {
        // Start needs valid input and no running mock, Save needs valid input, and Stop needs a
        // running mock.
        startButton.setEnabled(input != null && mockProvider == null);
        saveButton.setEnabled(input != null);
        stopButton.setEnabled(mockProvider != null);
    }

    /**
     * Fills the coordinates from a result or favourite; while mocking, that point is taken at once.
     */
    public void pick(String title, double latitude, double longitude) {
        // Six decimals in Locale.ROOT keep a dot separator; setText runs the fields' text watchers
        // synchronously, and picked records whatever input holds afterwards.
        latitudeInput.setText(String.format(Locale.ROOT, "%.6f", latitude));
        longitudeInput.setText(String.format(Locale.ROOT, "%.6f", longitude));
        pickedTitle = title;
        picked = input;
        if (mockProvider != null) {
            takeInputLocation();
            suppressUntil = SystemClock.uptimeMillis() + 1500L;
        }
    }

    /**
     * Makes valid input the mocked point; the next tick reports it.
     */
    public void takeInputLocation() {
        // Without a running mock, or with invalid input, nothing changes and mocked keeps its last
        // valid point.
        if (mockProvider != null && input != null) {
            mocked = input;
            showStatus(getString(R.string.status_mocking, mocked.latitude, mocked.longitude));
        }
    }

    public void startMocking() {
        // The provider is kept only if enableTestProviders returns; a SecurityException from it
        // shows the explanation dialog and leaves every field unchanged.
        MockLocationProvider provider = new MockLocationProvider(getSystemService(LocationManager.class));
        try {
            provider.enableTestProviders();
        } catch (SecurityException e) {
            showMockNotAllowed();
            return;
        }
        mockProvider = provider;
        // input is non-null here because Start is enabled only with valid input and no running
        // mock.
        mocked = input;
        suppressUntil = SystemClock.uptimeMillis() + 1500L;
        showStatus(getString(R.string.status_mocking, mocked.latitude, mocked.longitude));
        // Mock mode is requested before the first push; with no success text, its outcome shows
        // only if the task fails.
        report(locationClient.setLocationListening(true), null);
        // The first point goes out at once, and the tick takes over one second later.
        pushMockedLocation();
        handler.postDelayed(tick, 1000L);
        refreshActions();
    }

    /**
     * Call only while mocking: mockProvider is dereferenced without a check, and both callers make
     * sure it is set.
     */
    public void stopMocking() {
        // Queued work is removed before the provider is cleared, so no tick or menu task runs
        // against a null mockProvider.
        handler.removeCallbacks(tick);
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        mockProvider.disableTestProviders();
        mockProvider = null;
        report(locationClient.setLocationListening(false), null);
        showStatus(getString(R.string.status_stopped));
        refreshActions();
    }

    public void pushMockedLocation() {
        // Sends the point to the test providers, then as a Location from provider fused to Play
        // services, whose success text shows the coordinates actually sent.
        mockProvider.pushLocation(mocked);
        Location location = MockLocationProvider.buildLocation("fused", mocked);
        report(locationClient.setMockLocation(location),
                getString(R.string.status_play_services_ok, location.getLatitude(), location.getLongitude()));
    }

    /**
     * Shows how a Play services task ended: its failure always, its success when there is a text
     * for it.
     */
    public void report(Task task, String success) {
        // The listener switches to the UI thread with runOnUiThread, since the status view must be
        // updated there whichever thread completes the task.
        task.listenerQueue.add(done -> runOnUiThread(() -> {
            // A failure always wins over the success text; a null success with no failure leaves
            // the status untouched.
            if (done.exception != null) {
                showError(getString(R.string.status_play_services_error, messageOf(done.exception)));
            } else if (success != null) {
                showStatus(success);
            }
        }));
        task.flushIfComplete();
    }

    public void showMockNotAllowed() {
        // Buttons get null listeners here and real ones after show(), because getButton returns
        // null before the dialog is shown; a listener set on the button itself also keeps the
        // dialog from dismissing on its own.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_mock_title)
                .setMessage(R.string.dialog_mock_message)
                .setPositiveButton(R.string.dialog_developer_settings, null)
                .setNegativeButton(R.string.dialog_device_info, null)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DevSettingsClickListener(this, dialog, true));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new DevSettingsClickListener(this, dialog, false));
    }

    public void saveFavorite() {
        // The picked title is used only while input is the very object pick recorded. Any later
        // edit makes updateInputState create a new LocationData, so the name falls back to the
        // coordinates, such as 12.500000, -3.250000.
        String name = pickedTitle != null && picked == input ? pickedTitle
                : String.format(Locale.ROOT, "%.6f, %.6f", input.latitude, input.longitude);
        try {
            JSONObject favorite = new JSONObject();
            favorite.put("name", name);
            favorite.put("latitude", input.latitude);
            favorite.put("longitude", input.longitude);
            favorites.add(favorite);
        } catch (JSONException e) {
            showError(messageOf(e));
            return;
        }
        StorageUtils.saveFavorites(this, favorites);
        // Reapplies the current filter text, so the new favourite enters shown if it matches.
        favoritesAdapter.getFilter().filter(favoriteFilter.getText());
        showMessage(getString(R.string.msg_favorite_saved, name));
    }

    public void searchPlaces() {
        // Field values are read here on the UI thread, and the worker thread only sees these
        // copies.
        String query = searchQuery.getText().toString();
        boolean online = searchOnline.isChecked();
        showStatus(getString(R.string.status_searching));
        threadFactory.newThread(() -> {
            StatusUpdateTask update;
            try {
                ArrayList<PlaceResult> found = MapGeoHelper.searchPlaces(this, query, online);
                // Results are swapped in on the handler, since the adapter must change on the UI
                // thread; the status task is posted after them, so results appear before the
                // count.
                handler.post(() -> {
                    resultsAdapter.clear();
                    resultsAdapter.addAll(found);
                });
                update = new StatusUpdateTask(this, false, getString(R.string.status_search_done, found.size()), null);
            } catch (Exception e) {
                update = new StatusUpdateTask(this, true, messageOf(e), null);
            }
            post(update);
        }).start();
    }

    /**
     * Fetches the version manifest; a newer version is downloaded, verified and handed to the system
     * installer.
     */
    public void checkForUpdate() {
        showStatus(getString(R.string.status_checking_update));
        threadFactory.newThread(() -> {
            StatusUpdateTask update;
            try {
                // The manifest must be JSON with versionCode and url; a missing key throws
                // JSONException, which ends in the failure status.
                JSONObject manifest = new JSONObject(new String(StorageUtils.fetchVersionManifest(), StandardCharsets.UTF_8));
                long installed = getPackageManager().getPackageInfo(getPackageName(), 0).getLongVersionCode();
                // Only a strictly higher versionCode is downloaded: installed 2 with manifest 2
                // reports up to date.
                if (manifest.getLong("versionCode") <= installed) {
                    update = new StatusUpdateTask(this, false, getString(R.string.status_up_to_date), null);
                } else {
                    StorageInfo volume = StorageUtils.getBestStorageVolume(this);
                    if (volume == null) {
                        throw new IOException(getString(R.string.error_no_storage));
                    }
                    File file = new File(volume.path, "locationlab-update.apk");
                    download(manifest.getString("url"), file);
                    // install runs only if verifyUpdatePackage returns without throwing; any
                    // exception skips it and reports the failure.
                    StorageUtils.verifyUpdatePackage(this, file);
                    install(file);
                    // The session result arrives later through the broadcast given to commit, so
                    // this status reports only the handover.
                    update = new StatusUpdateTask(this, false, getString(R.string.status_update_handed_over), null);
                }
            } catch (Exception e) {
                update = new StatusUpdateTask(this, true, getString(R.string.status_update_failed, messageOf(e)), null);
            }
            post(update);
        }).start();
    }

    public void download(String address, File file) throws IOException {
        // Limits of 5 s to connect and 8 s per read keep a stalled server from holding the worker
        // thread indefinitely.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(8000);
        try {
            // Any status other than 200 fails with that code in the message; a copy that returns
            // false fails with 200 in the same text.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(getString(R.string.error_download, connection.getResponseCode()));
            }
            try (InputStream stream = connection.getInputStream()) {
                if (!MapGeoHelper.copyToFile(stream, file)) {
                    throw new IOException(getString(R.string.error_download, HttpURLConnection.HTTP_OK));
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    public void install(File file) throws IOException {
        PackageInstaller installer = getPackageManager().getPackageInstaller();
        // A full-install session: the file is streamed in, synced and committed with a broadcast
        // that carries the result back to this package.
        int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = new FileInputStream(file); OutputStream out = session.openWrite("update.apk", 0, file.length())) {
                // Copies in 8 KiB chunks; fsync before the stream closes makes the written bytes
                // durable before commit.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                session.fsync(out);
            }
            Intent done = new Intent("com.codex.locationlab.UPDATE_INSTALLED").setPackage(getPackageName());
            // The session id doubles as the PendingIntent request code, so each session gets its
            // own PendingIntent; FLAG_MUTABLE lets the installer add its status extras.
            session.commit(PendingIntent.getBroadcast(this, sessionId, done, PendingIntent.FLAG_MUTABLE).getIntentSender());
        }
    }

    public void post(StatusUpdateTask update) {
        // The flag is raised before posting, so it is already true when the task runs on the
        // handler.
        statusUpdatePending = true;
        handler.post(update);
    }

    public static String messageOf(Exception e) {
        // Falls back to toString when there is no message, so the status never shows null.
        return e.getMessage() != null ? e.getMessage() : e.toString();
    }
}
