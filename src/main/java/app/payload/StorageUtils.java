/*
 * Finds writable storage locations and keeps a JSON favorites list in shared preferences. It also
 * downloads a size-limited version manifest, checks a downloaded update package, and resolves
 * styled colors and drawables. getBestStorageVolume gathers StorageInfo candidates from
 * getPrimaryStorageVolumes, getAllStorageVolumes or both, depending on the SDK level. It then
 * probes each candidate with isWritable and keeps the highest-numbered one that can be written.
 * getAllStorageVolumes merges the Environment primary volume, vold mounts from /proc/mounts, paths
 * from environment variables, and SD card directories deduplicated by content. loadFavorites and
 * saveFavorites share one preferences file and key.
 */
package app.payload;

import storage.StorageInfo;

import res.CompatResources;

import app.dispatch.ChildHelper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import com.codex.locationlab.MainActivity;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class StorageUtils {

    public static Context appContext;
    public static Boolean cachedBoolean;

    /**
     * Returns null when no candidate is both not read-only and actually writable. With numbers -1,
     * 1 and 2 all writable, the volume numbered 2 wins. Equal numbers keep the earlier entry
     * because the comparison is strict.
     */
    public static StorageInfo getBestStorageVolume(MainActivity mainActivity) {
        List volumes;
        // On Q and newer with an activity, only the app's own internal and external files
        // directories are considered. Without an activity, the device-wide scan is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (mainActivity != null) {
                volumes = getPrimaryStorageVolumes(mainActivity);
            } else {
                volumes = getAllStorageVolumes();
            }
        } else {
            volumes = getAllStorageVolumes();
            if (mainActivity != null) {
                ArrayList primaryStorageVolumes = getPrimaryStorageVolumes(mainActivity);
                // Before Q, app directories equal to a scanned volume are dropped, as judged by
                // StorageInfo equality, so each location is appended once after the device-wide
                // list.
                primaryStorageVolumes.removeAll(volumes);
                volumes.addAll(primaryStorageVolumes);
            }
        }
        StorageInfo storageVolume = null;
        for (int i = 0; i < volumes.size(); i++) {
            StorageInfo candidate = (StorageInfo) volumes.get(i);
            if (!candidate.readOnly && isWritable(new File(candidate.path))) {
                if (storageVolume == null) {
                    storageVolume = candidate;
                } else if (storageVolume.number < candidate.number) {
                    storageVolume = candidate;
                }
            }
        }
        return storageVolume;
    }
    /**
     * Reads from the TypedArray held by the helper. A non-zero resource id is resolved through the
     * context, and otherwise the helper's own lookup handles inline color values.
     */
    public static ColorStateList getThemeColorStateList(Context context, ChildHelper helper, int index) {
        TypedArray typedArray = helper.wrapped;
        if (typedArray.hasValue(index) && typedArray.getResourceId(index, 0) != 0) {
            ColorStateList colorStateListFromArray = context.getColorStateList(typedArray.getResourceId(index, 0));
            if (colorStateListFromArray != null) {
                return colorStateListFromArray;
            }
        }
        return helper.getColorStateList(index);
    }

    /**
     * Same resolution as getThemeColorStateList, but reads a plain TypedArray directly.
     */
    public static ColorStateList getColorStateListFromArray(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index) && typedArray.getResourceId(index, 0) != 0) {
            ColorStateList colorStateListFromArray = context.getColorStateList(typedArray.getResourceId(index, 0));
            if (colorStateListFromArray != null) {
                return colorStateListFromArray;
            }
        }
        return typedArray.getColorStateList(index);
    }

    /**
     * A resource reference is loaded through CompatResources. If no id is set, or that load yields
     * null, the attribute's own drawable value is used.
     */
    public static Drawable getDrawableFromArray(Context context, TypedArray typedArray, int index) {
        if (typedArray.hasValue(index) && typedArray.getResourceId(index, 0) != 0) {
            int resourceId = typedArray.getResourceId(index, 0);
            Drawable drawable = CompatResources.getDrawable(context, resourceId);
            if (drawable != null) {
                return drawable;
            }
        }
        return typedArray.getDrawable(index);
    }

    /**
     * The first entry is always the internal files directory, flagged true and numbered -1. Each
     * external files directory follows only if it is non-null and its state is "mounted";
     * read-only media are skipped.
     */
    public static ArrayList getPrimaryStorageVolumes(MainActivity mainActivity) {
        ArrayList volumes = new ArrayList();
        volumes.add(new StorageInfo(mainActivity.getFilesDir().getAbsolutePath(), true, false, -1));
        ArrayList mountedDirs = new ArrayList();
        File[] externalDirs = mainActivity.getExternalFilesDirs(null);
        for (File file : externalDirs) {
            if (file != null && "mounted".equals(Environment.getStorageState(file))) {
                mountedDirs.add(file);
            }
        }
        for (int i = 0; i < mountedDirs.size(); i++) {
            volumes.add(new StorageInfo(((File) mountedDirs.get(i)).getAbsolutePath(), false, false, -1));
        }
        return volumes;
    }

    /**
     * Each Environment query is isolated in its own try block, so a failure in one only defaults
     * that single value. A failed read-only check defaults to true, which makes the primary volume
     * ineligible in getBestStorageVolume.
     */
    public static ArrayList getAllStorageVolumes() {
        String primaryPath = "";
        ArrayList<StorageInfo> volumes = new ArrayList<>();
        String externalPath;
        try {
            externalPath = Environment.getExternalStorageDirectory() != null
                    ? Environment.getExternalStorageDirectory().getPath() : "";
        } catch (Throwable e) {
            e.printStackTrace();
            externalPath = "";
        }
        boolean notRemovable;
        try {
            notRemovable = !Environment.isExternalStorageRemovable();
        } catch (Throwable e) {
            e.printStackTrace();
            notRemovable = false;
        }
        boolean mounted;
        try {
            String state = Environment.getExternalStorageState();
            mounted = "mounted".equals(state) || "mounted_ro".equals(state);
        } catch (Throwable e) {
            e.printStackTrace();
            mounted = false;
        }
        boolean readOnly;
        try {
            readOnly = Environment.getExternalStorageState().equals("mounted_ro");
        } catch (Throwable e) {
            e.printStackTrace();
            readOnly = true;
        }
        StorageInfo primary;
        // The primary volume is listed only when mounted, read-write or read-only. Its path is
        // remembered so that the /proc/mounts scan does not add it again.
        if (mounted) {
            primary = new StorageInfo(externalPath, notRemovable, readOnly, -1);
        } else {
            primary = null;
        }
        if (primary != null) {
            volumes.add(primary);
            primaryPath = primary.path;
        }

        ArrayList<StorageInfo> mountedVolumes = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            HashSet<String> seenMounts = new HashSet<>();
            // Each line has the form device, mount point, filesystem type, comma-separated
            // options. A mount counts as read-only when "ro" is one of the options.
            bufferedReader = new BufferedReader(new FileReader("/proc/mounts"));
            Log.d("StorageUtils", "/proc/mounts");
            String line;
            int number = 1;
            while ((line = bufferedReader.readLine()) != null) {
                Log.d("StorageUtils", line);
                // Only vfat lines or lines mentioning /mnt are examined. The first mount point
                // seen wins, and later duplicates are skipped.
                if (!line.contains("vfat") && !line.contains("/mnt")) {
                    continue;
                }
                StringTokenizer stringTokenizer = new StringTokenizer(line, " ");
                stringTokenizer.nextToken();
                String mountPoint = stringTokenizer.nextToken();
                if (seenMounts.contains(mountPoint)) {
                    continue;
                }
                stringTokenizer.nextToken();
                boolean mountReadOnly = Arrays.asList(stringTokenizer.nextToken().split(",")).contains("ro");
                if (mountPoint.equals(primaryPath)) {
                    seenMounts.add(primaryPath);
                } else if (line.contains("/dev/block/vold") && !line.contains("/mnt/secure") && !line.contains("/mnt/asec") && !line.contains("/mnt/obb") && !line.contains("/dev/mapper") && !line.contains("tmpfs")) {
                    seenMounts.add(mountPoint);
                    if (new File(mountPoint + File.separator).exists()) {
                        mountedVolumes.add(new StorageInfo(mountPoint, false, mountReadOnly, number));
                        number++;
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        volumes.addAll(mountedVolumes);

        HashSet<File> writableDirs = new HashSet<>();
        HashSet<File> candidateDirs = new HashSet<>();
        // Candidate paths from EXTERNAL_STORAGE and from every path-separator-delimited entry of
        // SECONDARY_STORAGE join the list only after a real write probe succeeds.
        String externalStorage = System.getenv("EXTERNAL_STORAGE");
        if (externalStorage != null) {
            candidateDirs.add(new File(externalStorage + File.separator));
        }
        String secondaryStorage = System.getenv("SECONDARY_STORAGE");
        if (secondaryStorage != null) {
            for (String dir : secondaryStorage.split(File.pathSeparator)) {
                candidateDirs.add(new File(dir + File.separator));
            }
        }
        for (File file : candidateDirs) {
            if (isWritable(file)) {
                writableDirs.add(file);
            }
        }
        if (Environment.getExternalStorageDirectory() != null) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            if (isWritable(externalStorageDirectory)) {
                writableDirs.add(externalStorageDirectory);
            }
        }

        // /mnt/sdcard is seeded into both lists, so it survives the intersection below even if
        // neither file mentions it.
        HashMap<String, File> sdCards = new HashMap<>();
        ArrayList<String> mountPoints = new ArrayList<>(10);
        ArrayList<String> fstabPoints = new ArrayList<>(10);
        mountPoints.add("/mnt/sdcard");
        fstabPoints.add("/mnt/sdcard");
        Scanner mountsScanner = null;
        try {
            File file = new File("/proc/mounts");
            if (file.exists()) {
                mountsScanner = new Scanner(file);
                while (mountsScanner.hasNext()) {
                    String line = mountsScanner.nextLine();
                    // The second whitespace field of a vold line is its mount point; /mnt/sdcard
                    // is skipped because it is already seeded.
                    if (line.startsWith("/dev/block/vold/")) {
                        String mountPoint = line.split(" ")[1];
                        if (!mountPoint.equals("/mnt/sdcard")) {
                            mountPoints.add(mountPoint);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mountsScanner != null) {
                try {
                    mountsScanner.close();
                } catch (Exception ignored) {
                }
            }
        }
        Scanner fstabScanner = null;
        try {
            File file = new File("/system/etc/vold.fstab");
            if (file.exists()) {
                fstabScanner = new Scanner(file);
                while (fstabScanner.hasNext()) {
                    String line = fstabScanner.nextLine();
                    // The third field of a dev_mount entry is taken as the mount point, and
                    // anything from the first colon on is cut, so "/mnt/ext:5" becomes "/mnt/ext".
                    if (line.startsWith("dev_mount")) {
                        String mountPoint = line.split(" ")[2];
                        if (mountPoint.contains(":")) {
                            mountPoint = mountPoint.substring(0, mountPoint.indexOf(":"));
                        }
                        if (!mountPoint.equals("/mnt/sdcard")) {
                            fstabPoints.add(mountPoint);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fstabScanner != null) {
                try {
                    fstabScanner.close();
                } catch (Exception ignored) {
                }
            }
        }

        // Keeps only mount points also listed in vold.fstab. The index is stepped back after a
        // removal so the element that shifts into slot i is not skipped.
        for (int i = 0; i < mountPoints.size(); i++) {
            if (!fstabPoints.contains(mountPoints.get(i))) {
                mountPoints.remove(i);
                i--;
            }
        }
        fstabPoints.clear();
        // Directories with identical listings are treated as the same card.
        ArrayList<String> fingerprints = new ArrayList<>(10);
        // Fingerprints each writable directory as "[" plus nameHash:length per child plus "]". Two
        // directories with the same listing, including two empty ones that both give "[]", keep
        // only the first.
        for (String mountPoint : mountPoints) {
            File file = new File(mountPoint);
            if (file.exists() && file.isDirectory() && file.canWrite()) {
                File[] listFiles = file.listFiles();
                StringBuilder stringBuilder = new StringBuilder("[");
                if (listFiles != null) {
                    for (File child : listFiles) {
                        stringBuilder.append(child.getName().hashCode());
                        stringBuilder.append(":");
                        stringBuilder.append(child.length());
                        stringBuilder.append(", ");
                    }
                }
                stringBuilder.append("]");
                if (!fingerprints.contains(stringBuilder.toString())) {
                    // Keys run sdCard, externalSdCard, sdCard_2, sdCard_3 and so on. Only the
                    // map's values are used afterwards.
                    String key = "sdCard_" + sdCards.size();
                    if (sdCards.size() == 0) {
                        key = "sdCard";
                    } else if (sdCards.size() == 1) {
                        key = "externalSdCard";
                    }
                    fingerprints.add(stringBuilder.toString());
                    sdCards.put(key, file);
                }
            }
        }
        for (File file : sdCards.values()) {
            if (isWritable(file)) {
                writableDirs.add(file);
            }
        }
        // Each writable directory whose absolute path is not already a volume path is appended as
        // a read-write volume numbered -1. The labeled continue skips it on the first match.
        nextDir:
        for (File file : writableDirs) {
            for (StorageInfo volume : volumes) {
                if (volume.path.equals(file.getAbsolutePath())) {
                    continue nextDir;
                }
            }
            volumes.add(new StorageInfo(file.getAbsolutePath(), false, false, -1));
        }
        return volumes;
    }

    /**
     * Returns true from a font scale of 1.3 upward, so 1.3 counts and 1.15 does not.
     */
    public static boolean isLargeFontScale(Context ctx) {
        return ctx.getResources().getConfiguration().fontScale >= 1.3f;
    }

    /**
     * Tests writability by creating a file with a random UUID name inside the directory, writing
     * two bytes and deleting it. Any Throwable, including a path that is not a directory, yields
     * false.
     */
    public static boolean isWritable(File file) {
        FileOutputStream fileOutputStream = null;
        try {
            File probeFile = new File(file.getAbsolutePath() + File.separator + UUID.randomUUID().toString());
            fileOutputStream = new FileOutputStream(probeFile);
            fileOutputStream.write("hi".getBytes());
            probeFile.delete();
            Log.i("StorageUtils", file.getAbsolutePath() + " is writable");
            try {
                fileOutputStream.close();
            } catch (IOException ignored) {}
            return true;
        } catch (Throwable e) {
            Log.i("StorageUtils", file.getAbsolutePath() + " is NOT writable");
            return false;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void ensureEditorHint(InputConnection inputConnection, EditorInfo editorInfo, TextView textView) {
        if (inputConnection != null && editorInfo.hintText == null) {
            ViewParent parent = textView.getParent();
            while (parent instanceof View) {
                parent = parent.getParent();
            }
        }
    }

    /**
     * Loads favorites.
     * @param ctx Context.
     * @return Favorites, empty if they cannot be parsed.
     */
    public static ArrayList loadFavorites(Context ctx) {
        // The preferences file name and the "items" key must match saveFavorites. A missing key
        // parses as an empty array.
        SharedPreferences prefs = ctx.getSharedPreferences("locationlab_favorites", Context.MODE_PRIVATE);
        ArrayList result = new ArrayList();
        try {
            JSONArray arr = new JSONArray(prefs.getString("items", "[]"));
            for (int i = 0; i < arr.length(); i++) {
                result.add(arr.getJSONObject(i));
            }
        } catch (Exception ignored) {
            // Elements added before a failing index are discarded, so the result is either the
            // whole stored list or empty.
            result.clear();
        }
        return result;
    }

    /**
     * The address can be overridden with the locationlab.versionManifest system property.
     * Connecting is limited to 5 seconds, and each read is limited to 8 seconds.
     */
    public static byte[] fetchVersionManifest() throws IOException {
        String address = System.getProperty("locationlab.versionManifest", "https://updates.example/locationlab/version.json");
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(8000);
        try (InputStream inputStream = connection.getInputStream()) {
            try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                // Throws unless the status is 200 and the final URL equals the requested address,
                // so a response served from any other address is rejected.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK || !address.equals(connection.getURL().toString())) {
                    throw new IllegalStateException("版本清单地址无效");
                }
                byte[] buffer = new byte[2048];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    // The size is checked after each chunk of at most 2048 bytes. A body of
                    // exactly 65536 bytes passes; one more byte throws.
                    if (output.size() > 65536) {
                        throw new IllegalStateException("版本清单过大");
                    }
                }
                return output.toByteArray();
            }
        } finally {
            // The connection is always released, whether the method returns or throws.
            connection.disconnect();
        }
    }

    /**
     * Returns normally only if the archive parses, has this app's package name, has a strictly
     * higher version code, and has a signer array equal element by element to the installed one.
     * For example, installed 41 rejects an update of 41 and accepts 42 into the signer check.
     * NameNotFoundException comes from looking up the installed package.
     */
    public static void verifyUpdatePackage(Activity activity, File file) throws PackageManager.NameNotFoundException {
        PackageManager pm = activity.getPackageManager();
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
        PackageInfo update = pm.getPackageArchiveInfo(file.getAbsolutePath(), flags);
        PackageInfo current = pm.getPackageInfo(activity.getPackageName(), flags);
        // An unparseable archive gets code 0 here and is then rejected by the null check below.
        long updateCode = update == null ? 0 : Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? update.getLongVersionCode() : update.versionCode;
        long currentCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? current.getLongVersionCode() : current.versionCode;
        if (update == null || !activity.getPackageName().equals(update.packageName) || updateCode <= currentCode) {
            throw new IllegalStateException("更新包版本或包名不正确");
        }
        // On P and newer, signers come from signingInfo; older versions use the signatures array
        // requested by the flags above.
        Signature[] updateSigners = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? update.signingInfo.getApkContentsSigners() : update.signatures;
        Signature[] currentSigners = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? current.signingInfo.getApkContentsSigners() : current.signatures;
        if (updateSigners == null || currentSigners == null || !Arrays.equals(updateSigners, currentSigners)) {
            throw new IllegalStateException("更新包签名与已安装应用不一致");
        }
    }

    /**
     * Overwrites the stored list with the given favorites in iteration order, under the same file
     * and key that loadFavorites reads.
     */
    public static void saveFavorites(Context ctx, ArrayList favorites) {
        JSONArray arr = new JSONArray();
        for (Object favorite : favorites) {
            // Every element must be a JSONObject, or the cast throws and nothing is saved.
            arr.put((JSONObject) favorite);
        }
        SharedPreferences prefs = ctx.getSharedPreferences(
            "locationlab_favorites", Context.MODE_PRIVATE);
        // apply commits the edit in memory at once and writes to disk asynchronously.
        prefs.edit().putString("items", arr.toString()).apply();
    }
}
