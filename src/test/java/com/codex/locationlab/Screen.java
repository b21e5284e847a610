/*
 * Static helpers that drive the activity as a user would. await keeps tests in step with the app's
 * background work by idling the main looper until a condition holds.
 */
package com.codex.locationlab;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * What the tests do as a user would: open the app, type, tap, and wait for its background work.
 */
public final class Screen {
    public static MainActivity open() {
        // setup drives the activity through create, start and resume, so its views are ready.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    public static void type(MainActivity activity, String latitude, String longitude) {
        activity.latitudeInput.setText(latitude);
        activity.longitudeInput.setText(longitude);
    }

    public static void tap(MainActivity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        // No item view is passed, and the position also serves as the row id.
        list.performItemClick(null, position, position);
    }

    public static void await(BooleanSupplier done) {
        // A wall-clock deadline of 20 s; past it the test fails instead of hanging.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs main-thread work posted by background threads, and the 20 ms sleep gives
            // those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String status(MainActivity activity) {
        return activity.statusText.getText().toString();
    }
}
