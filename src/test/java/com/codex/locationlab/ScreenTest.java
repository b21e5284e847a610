/*
 * Opens the activity and types coordinates, then checks that the views exist, that start and save
 * are enabled exactly for valid input, and that the converted-coordinates line matches the
 * conversion helpers.
 */
package com.codex.locationlab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.gartevia.MapGeoHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screen, and editing the coordinates.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    @Test
    public void opensWithItsViewsAndWarnsExactlyWhenRooted() {
        MainActivity activity = Screen.open();
        for (int id : new int[] {R.id.input_latitude, R.id.input_longitude, R.id.button_start, R.id.button_stop,
                R.id.button_save, R.id.search_query, R.id.search_online, R.id.button_search, R.id.search_results,
                R.id.favorite_filter, R.id.favorites, R.id.status}) {
            assertNotNull(activity.findViewById(id));
        }
        // The warning's visibility must match what the rooted check reports on this machine,
        // whichever it is.
        assertEquals(MapGeoHelper.isDeviceRooted(), activity.findViewById(R.id.root_warning).getVisibility() == View.VISIBLE);
        // On empty inputs neither start nor stop is enabled.
        assertFalse(activity.startButton.isEnabled());
        assertFalse(activity.stopButton.isEnabled());
    }

    @Test
    public void aPointInChinaShowsItsOffsetForms() {
        MainActivity activity = Screen.open();
        Screen.type(activity, "39.9087", "116.3975");
        assertTrue(activity.startButton.isEnabled());
        assertTrue(activity.saveButton.isEnabled());
        // Stop stays disabled until mocking has started.
        assertFalse(activity.stopButton.isEnabled());
        double[] gcj = MapGeoHelper.wgsToGcj02(39.9087, 116.3975);
        double[] bd = MapGeoHelper.gcj02ToBd09(39.9087, 116.3975);
        // GCJ-02 lies a few hundred metres off WGS-84 in Beijing, BD-09 further off again.
        assertTrue(gcj[0] - 39.9087 > 0.0005 && gcj[1] - 116.3975 > 0.003 && gcj[1] - 116.3975 < 0.01);
        assertTrue(bd[0] - gcj[0] > 0.004 && bd[1] - gcj[1] > 0.004);
        // The screen shows exactly the helpers' four values, in GCJ-02 then BD-09 order.
        assertEquals(activity.getString(R.string.converted_coordinates, gcj[0], gcj[1], bd[0], bd[1]),
                activity.convertedText.getText().toString());
    }

    @Test
    public void aPointOutsideChinaKeepsItsValues() {
        MainActivity activity = Screen.open();
        // Paris lies outside China, so both forms repeat the typed values unchanged.
        Screen.type(activity, "48.8584", "2.2945");
        assertEquals(activity.getString(R.string.converted_coordinates, 48.8584, 2.2945, 48.8584, 2.2945),
                activity.convertedText.getText().toString());
    }

    @Test
    public void anOutOfRangeOrEmptyLatitudeDisablesStartAndSave() {
        MainActivity activity = Screen.open();
        // 90.5 is past the 90 degree limit, so start and save are off and the invalid-input text
        // replaces the conversions.
        Screen.type(activity, "90.5", "116.3975");
        assertFalse(activity.startButton.isEnabled());
        assertFalse(activity.saveButton.isEnabled());
        assertEquals(activity.getString(R.string.input_invalid), activity.convertedText.getText().toString());
        // Exactly 90 is accepted; the bound is inclusive.
        Screen.type(activity, "90", "116.3975");
        assertTrue(activity.startButton.isEnabled());
        // An empty latitude counts as invalid input.
        Screen.type(activity, "", "116.3975");
        assertFalse(activity.startButton.isEnabled());
        assertFalse(activity.saveButton.isEnabled());
    }
}
