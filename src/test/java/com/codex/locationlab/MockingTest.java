/*
 * Tests run the app end to end: they type coordinates, tap start or stop, and idle the main looper
 * until the work lands. A shadow LocationManager records test providers and pushed locations in
 * static lists. The playServices field is the location service hosted from the built apk, and its
 * mockMode and lastLocation show what Play services received. Each case checks both mocking paths
 * side by side: the framework test providers and Play services mock mode.
 */
package com.codex.locationlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import apiclient.ApiException;

import com.google.android.gms.location.internal.LocationServiceStandIn;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import locationclient.LocationClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import tasks.Task;

/**
 * Mocking through LocationManager's test providers and Play services' mock mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MockingTest.RecordingLocationManager.class)
public class MockingTest {
    /**
     * Records the test providers and their locations; throws SecurityException while refuse is set.
     */
    @Implements(LocationManager.class)
    public static class RecordingLocationManager extends ShadowLocationManager {
        /**
         * Static because a shadow instance may be made per LocationManager; the list keeps call
         * order, so a test can check gps, network, fused.
         */
        static final List<String> providers = new ArrayList<>();
        /**
         * Every location pushed to any provider, in order; one point on three providers gives
         * three entries.
         */
        static final List<Location> locations = new ArrayList<>();
        /**
         * While set, mocking fails as it does for an app that may not mock locations.
         */
        static boolean refuse;

        @Implementation
        protected void addTestProvider(String name, boolean requiresNetwork, boolean requiresSatellite,
                boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
                boolean supportsBearing, int power, int accuracy) {
            // Throwing before recording leaves providers empty, so nothing counts as added.
            if (refuse) {
                throw new SecurityException("not the mock location app");
            }
            providers.add(name);
        }

        /**
         * A no-op; the tests check only which providers exist and what locations they get.
         */
        @Implementation
        protected void setTestProviderEnabled(String name, boolean enabled) {
        }

        @Implementation
        protected void removeTestProvider(String name) {
            // Removing by name lets the stop test expect an empty list.
            providers.remove(name);
        }

        @Implementation
        protected void setTestProviderLocation(String name, Location location) {
            locations.add(location);
        }
    }

    /**
     * The location service the app binds to here; tests poll its mockMode and lastLocation.
     */
    LocationServiceStandIn playServices;

    @Before
    public void host() throws Exception {
        // The static lists and flag outlive a test, so each test starts from empty and not
        // refusing.
        RecordingLocationManager.providers.clear();
        RecordingLocationManager.locations.clear();
        RecordingLocationManager.refuse = false;
        // Also static, so a listener from an earlier test cannot receive this test's locations.
        LocationClient.locationListener = null;
        playServices = StartApp.host(new File("target/locationlab-2.apk"));
    }

    /**
     * Returns only once Play services holds a location, so callers start from a running mock.
     */
    MainActivity startAt(String latitude, String longitude) {
        MainActivity activity = Screen.open();
        Screen.type(activity, latitude, longitude);
        activity.startButton.performClick();
        Screen.await(() -> playServices.lastLocation != null);
        return activity;
    }

    @Test
    public void startPutsThePointOnEveryProviderAndPlayServices() {
        MainActivity activity = startAt("31.24", "121.49");
        // Exact order: gps, then network, then fused.
        assertEquals(Arrays.asList("gps", "network", "fused"), RecordingLocationManager.providers);
        assertEquals(3, RecordingLocationManager.locations.size());
        for (Location location : RecordingLocationManager.locations) {
            assertEquals(31.24, location.getLatitude(), 0);
            assertEquals(121.49, location.getLongitude(), 0);
            // Each pushed location needs a time, elapsed realtime and accuracy, because a test
            // provider rejects a location without them.
            assertTrue(location.getTime() > 0 && location.getElapsedRealtimeNanos() > 0 && location.hasAccuracy());
        }
        assertTrue(playServices.mockMode);
        assertEquals(121.49, playServices.lastLocation.getLongitude(), 0);
        assertTrue(activity.stopButton.isEnabled());
        assertFalse(activity.startButton.isEnabled());
        // The status shows the started point through the success text.
        assertEquals(activity.getString(R.string.status_play_services_ok, 31.24, 121.49), Screen.status(activity));
    }

    @Test
    public void anEditedPointIsMockedAfterTheThrottle() {
        MainActivity activity = startAt("31.24", "121.49");
        Screen.type(activity, "22.5431", "114.0579");
        // Within 650 ms of the edit the ticks leave the input alone.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(31.24, activity.mocked.latitude, 0);
        // 600 + 2500 = 3100 ms after the edit, the ticks have sent the new point to Play services
        // and to the providers.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(22.5431, playServices.lastLocation.getLatitude(), 0);
        Location last = RecordingLocationManager.locations.get(RecordingLocationManager.locations.size() - 1);
        assertEquals(114.0579, last.getLongitude(), 0);
    }

    @Test
    public void stopRemovesTheProvidersAndEndsMockMode() {
        MainActivity activity = startAt("31.24", "121.49");
        activity.stopButton.performClick();
        // Waiting for mock mode to end means the stop reached Play services before the provider
        // checks.
        Screen.await(() -> !playServices.mockMode);
        assertTrue(RecordingLocationManager.providers.isEmpty());
        int pushed = RecordingLocationManager.locations.size();
        // Three more seconds add no location, so the ticks stopped with the mock.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(pushed, RecordingLocationManager.locations.size());
        assertTrue(activity.startButton.isEnabled());
        assertFalse(activity.stopButton.isEnabled());
    }

    @Test
    public void refusedMockingAsksForDeveloperOptions() {
        // Set before start, so the very first addTestProvider throws.
        RecordingLocationManager.refuse = true;
        MainActivity activity = Screen.open();
        Screen.type(activity, "31.24", "121.49");
        activity.startButton.performClick();
        // The refusal raises a dialog instead of starting, so stop stays disabled.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(activity.stopButton.isEnabled());
        // The positive button opens developer settings by intent action and closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("android.settings.APPLICATION_DEVELOPMENT_SETTINGS",
                shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutPlayServicesTheUserIsToldAndTheProvidersStillMock() {
        // Binding the Play services intent now yields no service, so only the Play services path
        // fails.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(StartApp.PLAY_SERVICES_ACTION).setPackage("com.google.android.gms"), null, null);
        MainActivity activity = Screen.open();
        Screen.type(activity, "31.24", "121.49");
        activity.startButton.performClick();
        Screen.await(() -> Screen.status(activity).startsWith(activity.getString(R.string.status_play_services_error, "")));
        // The providers still get all three locations, and stop is enabled, because a Play
        // services failure does not stop provider mocking.
        assertEquals(3, RecordingLocationManager.locations.size());
        assertTrue(activity.stopButton.isEnabled());
    }

    @Test
    public void playServicesRefusesALocationOutsideMockModeAndEnablingTwiceIsDone() {
        MainActivity activity = Screen.open();
        // A location sent before mock mode is on is refused with NOT_IN_MOCK_MODE as an
        // ApiException.
        Task refused = activity.locationClient.setMockLocation(new Location("fused"));
        Screen.await(() -> refused.complete);
        assertEquals(LocationServiceStandIn.NOT_IN_MOCK_MODE, ((ApiException) refused.exception).status.statusCode);
        Task enabled = activity.locationClient.setLocationListening(true);
        Screen.await(() -> enabled.complete);
        assertNull(enabled.exception);
        // Enabling again while already enabled returns a task that is complete at once with a null
        // result, without waiting on the service.
        Task again = activity.locationClient.setLocationListening(true);
        assertTrue(again.complete);
        assertNull(again.result);
        assertTrue(playServices.mockMode);
    }
}
