/*
 * Collects static helpers and a set of abstract drag hooks. The helpers copy streams to files,
 * create uniquely named temp files and apply coordinate offset transforms inside a fixed
 * latitude/longitude box. They also check PATH for an executable "su" and search places. A search
 * goes through the platform Geocoder first, then optionally through an HTTP JSON endpoint. Online
 * results are cached in SharedPreferences per language and query for a day. Network calls are
 * spaced by a process-wide minimum interval held under the class lock.
 */
package app.gartevia;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.codex.locationlab.R;

import top.niunaijun.blackbox.utils.Slog;

public abstract class MapGeoHelper {
    /**
     * A cached search response younger than 86,400,000 ms is reused without touching the network.
     */
    private static final long API_CACHE_TTL_MS = 24 * 60 * 60 * 1000L;
    private static final String APP_USER_AGENT = "LocationLab/1.0 (Android personal location tester; com.codex.locationlab)";
    /**
     * Minimum gap between starts of online searches. It is enforced against
     * lastNominatimRequestAtMs.
     */
    private static final long NOMINATIM_MIN_INTERVAL_MS = 1_100L;
    private static final String PLACE_CACHE_PREFS = "place_search_cache";
    private static final String PLACE_SEARCH_API = "https://maps.example/v1/locationlab/map/search";
    /**
     * Start time of the most recent online request. It is read and written only inside the
     * synchronized block in searchPlacesOnline.
     */
    public static long lastNominatimRequestAtMs;

    /**
     * Mutates the caller's builder by appending the exception message, then logs the whole text as
     * a warning under the given tag.
     */
    public static void logWarning(Exception e, StringBuilder message, String tag) {
        message.append(e.getMessage());
        Slog.w(tag, message.toString());
    }

    /**
     * Accepts null and swallows IOException from close, so finally blocks never replace the
     * method's real result or exception.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The raw resource stream is closed in finally even if the copy throws; the return value is
     * copyToFile's success flag.
     */
    public static boolean copyResourceToFile(File file, Resources resources, int resId) {
        InputStream stream = null;
        try {
            stream = resources.openRawResource(resId);
            return copyToFile(stream, file);
        } finally {
            closeQuietly(stream);
        }
    }

    public static boolean copyToFile(InputStream input, File file) {
        // Disk writes are temporarily allowed on this thread under StrictMode; the previous policy
        // is restored in finally.
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskWrites();
        FileOutputStream output = null;
        try {
            // Opened in truncate mode, so any existing content is replaced.
            output = new FileOutputStream(file, false);
            byte[] buffer = new byte[1024];
            int read;
            // Only the bytes actually read are written; read returns -1 at end of stream.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            // An I/O failure is reported as false, not thrown; whatever was written so far stays
            // in the file.
            Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + e.getMessage());
            return false;
        } finally {
            closeQuietly(output);
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Returns null when there is no cache directory or when all 100 candidate names already exist
     * or fail.
     */
    public static File createTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // Process and thread ids in the prefix keep concurrent callers from competing for the same
        // names; index 0 to 99 is appended.
        String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        for (int index = 0; index < 100; index++) {
            File file = new File(cacheDir, prefix + index);
            try {
                // createNewFile is false for an existing file, so the next index is tried.
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    // Converts WGS-84 to GCJ-02; coordinates outside the bounding box are returned unchanged.
    public static double[] wgsToGcj02(double latitude, double longitude) {
        if (!isInChina(latitude, longitude)) return new double[]{latitude, longitude};
        double x = longitude - 105.0;
        double y = latitude - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        dLat += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        dLat += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        dLat += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y / 30.0 * Math.PI)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        dLng += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        dLng += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        dLng += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        // The polynomial and sine terms above are scaled into degree deltas using the sine and
        // cosine of the input latitude.
        double radLat = latitude / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - 0.006693421622965943 * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((6335552.717000426 / (magic * sqrtMagic)) * Math.PI);
        dLng = (dLng * 180.0) / (6378245.0 / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{latitude + dLat, longitude + dLng};
    }

    // Applies the GCJ-02 offset first, then the BD-09 offset on top of it.
    public static double[] gcj02ToBd09(double latitude, double longitude) {
        // Input goes through wgsToGcj02 first, so this takes the same raw coordinates that method
        // takes; outside the box the result is unchanged.
        double[] gcj = wgsToGcj02(latitude, longitude);
        if (!isInChina(latitude, longitude)) return gcj;
        double x = gcj[1];
        double y = gcj[0];
        // Treats (lng, lat) as a point in polar form, perturbs its radius and angle slightly, then
        // converts back with fixed shifts. The result is {lat, lng}.
        double z = Math.hypot(x, y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /**
     * Plain inclusive rectangle test on both axes.
     */
    public static boolean isInChina(double latitude, double longitude) {
        return longitude >= 72.004 && longitude <= 137.8347
                && latitude >= 0.8293 && latitude <= 55.8271;
    }

    /**
     * Looks for an executable "su" in each PATH entry; an unset or empty PATH gives false.
     */
    public static boolean isDeviceRooted() {
        String pathEnvironment = System.getenv("PATH");
        if (pathEnvironment == null || pathEnvironment.isEmpty()) return false;
        for (String path : pathEnvironment.split(":")) {
            if (new File(path, "su").canExecute()) return true;
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    public static ArrayList<PlaceResult> searchPlaces(Context context, String query, boolean allowNetwork)
            throws IOException, InterruptedException, JSONException {
        // The query is trimmed; a blank query throws IllegalArgumentException whose message is the
        // search hint string.
        String cleanQuery = query.trim();
        if (cleanQuery.isEmpty()) {
            throw new IllegalArgumentException(context.getString(R.string.map_search_hint));
        }
        ArrayList<PlaceResult> localResults = new ArrayList<>();
        if (Geocoder.isPresent()) {
            try {
                // The Geocoder uses the first locale of the current configuration.
                Locale locale = context.getResources().getConfiguration().getLocales().get(0);
                Geocoder geocoder = new Geocoder(context, locale);
                // At most 6 matches. Only addresses with both coordinates are kept, and a missing
                // name or address line falls back to the trimmed query.
                List<Address> addresses = geocoder.getFromLocationName(cleanQuery, 6);
                if (addresses != null) {
                    for (Address address : addresses) {
                        if (address.hasLatitude() && address.hasLongitude()) {
                            String title = address.getFeatureName();
                            String line = address.getAddressLine(0);
                            localResults.add(new PlaceResult(address.getLatitude(), address.getLongitude(),
                                    title == null ? cleanQuery : title,
                                    line == null ? cleanQuery : line,
                                    context.getString(R.string.place_source_android)));
                        }
                    }
                }
            } catch (Exception ignored) {
                // Geocoder failures are ignored; online results may still be added below.
            }
        }
        // Offline mode returns only Geocoder results, which may be empty.
        if (!allowNetwork) return localResults;
        try {
            // Online results are appended after the local ones.
            localResults.addAll(searchPlacesOnline(context, cleanQuery));
        } catch (Exception networkError) {
            // A network error propagates only when nothing was found locally; otherwise it is
            // dropped and the local results are returned.
            if (localResults.isEmpty()) throw networkError;
        }
        return localResults;
    }

    public static ArrayList<PlaceResult> searchPlacesOnline(Context context, String cleanQuery)
            throws IOException, InterruptedException, JSONException {
        SharedPreferences preferences = context.getSharedPreferences(PLACE_CACHE_PREFS, Context.MODE_PRIVATE);
        String language = context.getResources().getConfiguration().getLocales().get(0).toLanguageTag();
        // The key joins language tag and lower-cased query: "Paris" under en-US becomes
        // "en-US:paris", with its timestamp stored under "en-US:paris_at".
        String cacheKey = language + ":" + cleanQuery.toLowerCase(Locale.ROOT);
        String cachedJson = preferences.getString(cacheKey, null);
        long cachedAt = preferences.getLong(cacheKey + "_at", 0L);
        // A missing timestamp reads as 0, so an entry without one counts as expired.
        if (cachedJson != null && System.currentTimeMillis() - cachedAt < API_CACHE_TTL_MS) {
            return parseSearchResults(context, cachedJson);
        }
        // Keep at least the minimum interval between consecutive online requests.
        synchronized (MapGeoHelper.class) {
            // Example: last request 400 ms ago means a 700 ms sleep. Sleeping while holding the
            // lock makes concurrent callers queue one after another; cache hits never get here.
            long waitMs = NOMINATIM_MIN_INTERVAL_MS - (System.currentTimeMillis() - lastNominatimRequestAtMs);
            if (waitMs > 0) Thread.sleep(waitMs);
            lastNominatimRequestAtMs = System.currentTimeMillis();
        }
        String encodedLanguage = URLEncoder.encode(language, StandardCharsets.UTF_8.name());
        String encodedQuery = URLEncoder.encode(cleanQuery, StandardCharsets.UTF_8.name());
        // A system property can replace the base endpoint; language and query are URL-encoded.
        URL url = new URL(System.getProperty("locationlab.placeSearchApi", PLACE_SEARCH_API) + "?lang=" + encodedLanguage + "&q=" + encodedQuery);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestProperty("User-Agent", APP_USER_AGENT);
        connection.setRequestProperty("Accept", "application/json");
        try {
            int status = connection.getResponseCode();
            // Any status other than 200 throws with the code in the message; the connection is
            // still disconnected in finally.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException(context.getString(R.string.map_search_http_error, status));
            }
            StringBuilder responseBuilder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                // Lines are joined without separators, which JSON parsing tolerates.
                while ((line = reader.readLine()) != null) {
                    responseBuilder.append(line);
                }
            }
            // Parsing happens before caching, so a malformed body throws JSONException and is
            // never stored.
            ArrayList<PlaceResult> results = parseSearchResults(context, responseBuilder.toString());
            preferences.edit()
                    .putString(cacheKey, responseBuilder.toString())
                    .putLong(cacheKey + "_at", System.currentTimeMillis())
                    .apply();
            return results;
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Expects a top-level JSON array. Each item must have numeric lat and lon or getDouble throws;
     * display_name falls back to the unknown-place string.
     */
    public static ArrayList<PlaceResult> parseSearchResults(Context context, String json) throws JSONException {
        JSONArray array = new JSONArray(json);
        ArrayList<PlaceResult> results = new ArrayList<>();
        for (int index = 0; index < array.length(); index++) {
            JSONObject item = array.getJSONObject(index);
            String displayName = item.optString("display_name", context.getString(R.string.map_unknown_place));
            // The title is the text before the first comma: "Eiffel Tower, Paris, France" gives
            // "Eiffel Tower".
            String title = displayName.split(",", 2)[0].trim();
            results.add(new PlaceResult(item.getDouble("lat"), item.getDouble("lon"), title, displayName,
                    "OpenStreetMap · Nominatim"));
        }
        return results;
    }

    /**
     * The abstract and overridable members below are drag-callback hooks unrelated to the static
     * helpers. Drag ranges default to 0 and capture notification does nothing.
     */
    public abstract int clampHorizontal(View child, int left);

    public abstract int clampVertical(View child, int top);

    public int getHorizontalDragRange(View view) {
        return 0;
    }

    public int getVerticalDragRange() {
        return 0;
    }

    public void onViewCaptured(View view, int pointerId) {
    }

    public abstract void onDragStateChanged(int state);

    public abstract void onViewPositionChanged(View view, int left, int top);

    public abstract void onViewReleased(View view, float xVelocity, float yVelocity);

    public abstract boolean tryCaptureView(View view, int pointerId);
}
