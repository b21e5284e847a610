/*
 * Each test calls one helper directly under Robolectric with the application context and pins its
 * contract with concrete values. The storage case opens the activity for its files directories.
 * The binding case checks method signatures by reflection, not behaviour.
 */
package com.codex.locationlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;

import app.gartevia.MapGeoHelper;
import app.gartevia.MockLocationProvider;
import app.gartevia.PlaceResult;
import app.payload.StorageUtils;
import black.android.location.ILocationListener;
import black.android.location.ILocationListenerContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The rules the jobs rest on: storage choice, text direction, styled values, files, search
 * results and the framework bindings.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theBestVolumeIsTheEarlierOnATieAndNeverReadOnly() {
        MainActivity activity = Screen.open();
        // Marking the app's external files dir mounted makes it count as a second primary volume.
        ShadowEnvironment.setExternalStorageState(activity.getExternalFilesDir(null), "mounted");
        assertEquals(2, StorageUtils.getPrimaryStorageVolumes(activity).size());
        // Both volumes qualify, and the internal files dir wins as the earlier one.
        assertEquals(activity.getFilesDir().getAbsolutePath(), StorageUtils.getBestStorageVolume(activity).path);
        ShadowEnvironment.setExternalStorageState("mounted");
        // With a null context, the mounted external storage directory is the choice.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), StorageUtils.getBestStorageVolume(null).path);
        ShadowEnvironment.setExternalStorageState("mounted_ro");
        // A read-only mount is never chosen, so with nothing else left the result is null.
        assertNull(StorageUtils.getBestStorageVolume(null));
    }

    @Test
    public void rtlTextIsToldByItsFirstStrongCharacter() {
        MockLocationProvider scanning = new MockLocationProvider(new text.DirectionAlgorithm() { }, true);
        // "12 " has no strong characters, so the Hebrew at index 3 decides: right to left.
        assertTrue(scanning.isRtlText(6, "12 \u05e9\u05dc\u05d5\u05dd"));
        // 'a' is the first strong character, so the later Hebrew letter is ignored.
        assertFalse(scanning.isRtlText(6, "12 abc \u05e9"));
        // No strong character within the first i chars: the fallback answers.
        assertTrue(scanning.isRtlText(3, "12 abc"));
        // Without an algorithm no scan is made, so even Hebrew text is not taken as right to left.
        assertFalse(new MockLocationProvider((text.DirectionAlgorithm) null, false).isRtlText(1, "\u05e9"));
        try {
            // 7 is past the end of the six-character "12 abc", so it throws
            // IllegalArgumentException.
            scanning.isRtlText(7, "12 abc");
            throw new AssertionError("accepted an index past the end");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void styledValuesComeFromTheirResourceOrInline() {
        // background comes through a color resource reference and textColor as an inline hex
        // value, so both lookup paths run.
        TypedArray array = context.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@android:color/white")
                .addAttribute(android.R.attr.textColor, "#ff0000")
                .build(), new int[] {android.R.attr.background, android.R.attr.textColor});
        // Index 0 resolves the white resource and index 1 the inline red, for drawables and color
        // state lists alike.
        assertEquals(Color.WHITE, ((ColorDrawable) StorageUtils.getDrawableFromArray(context, array, 0)).getColor());
        assertEquals(Color.RED, ((ColorDrawable) StorageUtils.getDrawableFromArray(context, array, 1)).getColor());
        assertEquals(Color.WHITE, StorageUtils.getColorStateListFromArray(context, array, 0).getDefaultColor());
        assertEquals(Color.RED, StorageUtils.getColorStateListFromArray(context, array, 1).getDefaultColor());
    }

    @Test
    public void copiesOverwriteAndTempFilesAreNew() throws Exception {
        // Two calls must yield two distinct files in the cache directory.
        File first = MapGeoHelper.createTempFile(context);
        File second = MapGeoHelper.createTempFile(context);
        assertNotEquals(first, second);
        assertEquals(context.getCacheDir(), first.getParentFile());
        assertTrue(MapGeoHelper.copyToFile(new ByteArrayInputStream(new byte[3000]), first));
        // Writing 2 bytes over the 3000-byte copy leaves exactly those 2 bytes, so a copy replaces
        // the file rather than appending to it.
        assertTrue(MapGeoHelper.copyToFile(new ByteArrayInputStream(new byte[] {1, 2}), first));
        assertArrayEquals(new byte[] {1, 2}, Files.readAllBytes(first.toPath()));
        // Copying onto a directory reports false rather than throwing.
        assertFalse(MapGeoHelper.copyToFile(new ByteArrayInputStream(new byte[1]), context.getCacheDir()));
    }

    @Test
    public void searchResultsAreTitledUpToTheFirstCommaAndNeedLatitude() throws Exception {
        // lat given as a string and lon as a number must both parse; the second result has no
        // display_name.
        ArrayList<PlaceResult> results = MapGeoHelper.parseSearchResults(context,
                "[{\"display_name\": \"Paris, Ile-de-France, France\", \"lat\": \"48.85\", \"lon\": 2.35}, {\"lat\": 1, \"lon\": 2}]");
        assertEquals("Paris", results.get(0).title);
        assertEquals("Paris, Ile-de-France, France", results.get(0).address);
        assertEquals(48.85, results.get(0).latitude, 0);
        // A result without display_name gets the unknown-place title.
        assertEquals(context.getString(R.string.map_unknown_place), results.get(1).title);
        try {
            // A result with no lat fails the whole parse with JSONException.
            MapGeoHelper.parseSearchResults(context, "[{\"display_name\": \"Paris\", \"lon\": 2.35}]");
            throw new AssertionError("accepted a result without lat");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void theListFormOfOnLocationChangedBindsToTheFrameworkMethod() throws Exception {
        // Loaded by name because the framework interface is not part of the public SDK.
        Class<?> framework = Class.forName("android.location.ILocationListener");
        int bound = 0;
        for (Class<?> binding : new Class<?>[] {ILocationListener.class, ILocationListenerContext.class}) {
            for (Method method : binding.getMethods()) {
                if (method.getParameterCount() == 2 && method.getParameterTypes()[0] == List.class) {
                    // getMethod throws NoSuchMethodException unless the framework has
                    // onLocationChanged with exactly these parameter types, which fails the test.
                    framework.getMethod("onLocationChanged", method.getParameterTypes());
                    bound++;
                }
            }
        }
        // Three list-form methods across both bindings, so a binding that is lost or added changes
        // the count.
        assertEquals(3, bound);
    }
}
