/*
 * Robolectric tests of the app's update check, watched through RecordingSession, which shadows the
 * PackageInstaller session. Before each test, host() clears the session's statics and calls
 * StartApp.host with the built APK. checkForUpdate() then opens MainActivity, selects the
 * check-update menu item and waits until the status leaves the checking text. Each test reads the
 * final status and what, if anything, reached the installer.
 */
package com.codex.locationlab;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.IntentSender;
import android.content.pm.PackageInstaller;
import android.content.pm.Signature;
import android.view.MenuItem;

import app.payload.StorageUtils;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPackageInstaller;

import standin.UpdateServer;

/**
 * Checking for an update through the stand-in update server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UpdateTest.RecordingSession.class)
public class UpdateTest {
    /**
     * An installer session that keeps what is written to it and whether it was committed.
     */
    @Implements(PackageInstaller.Session.class)
    public static class RecordingSession extends ShadowPackageInstaller.ShadowSession {
        /**
         * Null until openWrite runs, so null after a check means no bytes went to the installer;
         * each openWrite replaces it.
         */
        static ByteArrayOutputStream written;
        static boolean committed;

        @Override
        @Implementation
        protected OutputStream openWrite(String name, long offset, long length) {
            return written = new ByteArrayOutputStream();
        }

        @Override
        @Implementation
        protected void commit(IntentSender statusReceiver) {
            committed = true;
            // Still runs ShadowSession's own commit after recording the flag.
            super.commit(statusReceiver);
        }
    }

    static final File APK = new File("target/locationlab-2.apk");

    @Before
    public void host() throws Exception {
        // The statics outlive a test, so each test starts from a clean record.
        RecordingSession.written = null;
        RecordingSession.committed = false;
        StartApp.host(APK);
    }

    static MainActivity checkForUpdate() {
        MainActivity activity = Screen.open();
        // The item's id is R.string.menu_check_update; no real menu is inflated.
        MenuItem item = new RoboMenuItem(R.string.menu_check_update);
        activity.onOptionsItemSelected(item);
        Screen.await(() -> !Screen.status(activity).equals(activity.getString(R.string.status_checking_update)));
        return activity;
    }

    @Test
    public void aNewerUpdateOfTheSameSignerGoesToTheInstaller() throws Exception {
        MainActivity activity = checkForUpdate();
        assertEquals(activity.getString(R.string.status_update_handed_over), Screen.status(activity));
        assertEquals(true, RecordingSession.committed);
        // The installer receives the downloaded APK byte for byte.
        assertArrayEquals(Files.readAllBytes(APK.toPath()), RecordingSession.written.toByteArray());
    }

    @Test
    public void anUpdateThatIsNotNewerIsNotDownloaded() throws Exception {
        // A manifest offering version code 1 isn't newer than the installed app.
        System.setProperty("locationlab.versionManifest", new UpdateServer(1, APK).manifestAddress());
        MainActivity activity = checkForUpdate();
        assertEquals(activity.getString(R.string.status_up_to_date), Screen.status(activity));
        // No download file is left in the files directory.
        assertFalse(new File(activity.getFilesDir(), "locationlab-update.apk").exists());
    }

    @Test
    public void anUpdateOfAnotherSignerIsRefused() throws Exception {
        // After StartApp.signers, the downloaded APK's signer and the installed app's no longer
        // match.
        StartApp.signers(APK, new Signature("0d0e0f"));
        MainActivity activity = checkForUpdate();
        assertEquals(activity.getString(R.string.status_update_failed, "更新包签名与已安装应用不一致"), Screen.status(activity));
        // The update is refused before any bytes reach the installer session.
        assertNull(RecordingSession.written);
    }

    @Test
    public void aManifestOver64KiBIsRejected() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Length 0 sends the body chunked, so the client can't rely on a Content-Length and
            // must count what it reads.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // 65537 bytes is one more than 64 KiB (64 × 1024 = 65536).
                out.write(new byte[65537]);
            }
        });
        server.start();
        System.setProperty("locationlab.versionManifest", "http://127.0.0.1:" + server.getAddress().getPort() + "/version.json");
        try {
            StorageUtils.fetchVersionManifest();
            // Not caught by the IllegalStateException handler, so reaching it fails the test.
            throw new AssertionError("accepted");
        } catch (IllegalStateException expected) {
            // The message says the version manifest is too large.
            assertEquals("版本清单过大", expected.getMessage());
        } finally {
            server.stop(0);
        }
    }
}
