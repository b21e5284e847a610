/*
 * Runs MainActivity in Robolectric with native graphics after host() has shaped the device.
 * Geocoder reports absent, and binding Play services' location action reaches a local service
 * object. The place-search and update servers' addresses are published as system properties, and
 * the package info of the installed app and of the update archive get chosen signers. start() then
 * renders the decor view and walks it with printTexts, while signers() uses signingInfo() to
 * attach exactly one signer to each package info.
 */
package com.codex.locationlab;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.location.internal.LocationServiceStandIn;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowSigningInfo;

import standin.PlaceSearchServer;
import standin.UpdateServer;

/**
 * Starts the app in Robolectric with its stand-ins (mvn test -Dtest=StartApp): the host's part only.
 * Leaves a picture of the screen in target/screen.png and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Together with the gms package this action forms the intent host() maps to the service, so a
     * bind reaches it only with this exact action and package.
     */
    public static final String PLAY_SERVICES_ACTION = "com.google.android.location.internal.GoogleLocationManagerService.START";

    @Test
    public void start() throws Exception {
        host(new File("target/locationlab-2.apk"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws IllegalArgumentException on a zero width or height, so this
        // relies on setup() having laid out the decor view.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(root);
    }

    /**
     * What the device would have: Play services' location service, the place-search and update
     * servers, no geocoder, and the signers of the installed app and of the served update.
     */
    public static LocationServiceStandIn host(File updateApk) throws Exception {
        ShadowGeocoder.setIsPresent(false);
        LocationServiceStandIn playServices = new LocationServiceStandIn();
        // Maps a bindService call with this action, restricted to the gms package, to the named
        // component and hands the caller playServices as the bound binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(PLAY_SERVICES_ACTION).setPackage("com.google.android.gms"),
                new ComponentName("com.google.android.gms", "GoogleLocationManagerService"), playServices);
        System.setProperty("locationlab.placeSearchApi", new PlaceSearchServer().address());
        System.setProperty("locationlab.versionManifest", new UpdateServer(2, updateApk).manifestAddress());
        // Passes the same signer that signers() gives the installed package, so the update appears
        // signed like the installed app.
        signers(updateApk, new Signature("0a0b0c"));
        return playServices;
    }

    /**
     * Robolectric reads no signatures from an archive: gives the installed app the host's signer and
     * the update, parsed from updateApk, the given one, at the path the app downloads it to.
     */
    public static void signers(File updateApk, Signature updateSigner) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Flags 0 leave signatures out; signingInfo is set by hand and the package reinstalled
        // through the shadow so later lookups see that signer.
        PackageInfo installed = pm.getPackageInfo("com.codex.locationlab", 0);
        installed.signingInfo = signingInfo(new Signature("0a0b0c"));
        shadowOf(pm).installPackage(installed);
        PackageInfo update = pm.getPackageArchiveInfo(updateApk.getAbsolutePath(), 0);
        update.signingInfo = signingInfo(updateSigner);
        File download = new File(RuntimeEnvironment.getApplication().getFilesDir(), "locationlab-update.apk");
        // Registers the parsed info under the download path, so getPackageArchiveInfo on that path
        // answers with updateSigner whatever file is actually written there.
        shadowOf(pm).setPackageArchiveInfo(download.getAbsolutePath(), update);
    }

    /**
     * The instance is created through Robolectric and its shadow is given a one-element array, so
     * signature comparisons see a single signer.
     */
    public static SigningInfo signingInfo(Signature signature) {
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        ((ShadowSigningInfo) Shadow.extract(signingInfo)).setSignatures(new Signature[] {signature});
        return signingInfo;
    }

    public static void printTexts(View view) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the class name and text, or the hint in brackets when the text is empty; an
            // empty EditText without a hint prints EditText: [null], and a disabled view gets a
            // suffix.
            System.out.println(view.getClass().getSimpleName() + ": " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]")
                    + (view.isEnabled() ? "" : " (disabled)"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
