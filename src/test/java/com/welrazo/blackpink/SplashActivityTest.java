package com.welrazo.blackpink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private TestServer server;
    private File local;
    private byte[] remote;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        local = new File(new DbPaths().getLocalDbPath());
        // The remote copy holds every row, unlike the three-row local copy built later, so the two
        // can be told apart by their bytes.
        remote = TestServer.database(new File(RuntimeEnvironment.getApplication().getCacheDir(), "remote.db"), TestServer.ROWS.length);
        server.files.put("/blackpink.db", remote);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Starts the splash as the launcher does and returns the class of the activity it opens. */
    private String launch() throws InterruptedException {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // This gives the splash a second of main-looper time to move on.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return TestServer.nextStarted(splash.get()).getComponent().getClassName();
    }

    @Test
    public void withoutLocalDatabaseDownloadsItAndOpensMain() throws Exception {
        assertFalse(local.exists());
        assertEquals(MainActivity.class.getName(), launch());
        // The local copy must match the remote one byte for byte.
        assertArrayEquals(remote, Files.readAllBytes(local.toPath()));
    }

    /**
     * An older local copy: it stays while the remote time is unchanged, and is replaced once it is
     * newer. A newer copy that cannot be fetched leaves the working one in place.
     */
    @Test
    public void downloadsOnlyWhenTheRemoteCopyIsNewer() throws Exception {
        byte[] old = TestServer.database(local, 3);
        // The saved time is one millisecond past the server's Last-Modified, so the remote copy
        // counts as not newer.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("savedLatest", server.lastModified + 1).commit();

        assertEquals(MainActivity.class.getName(), launch());
        assertArrayEquals(old, Files.readAllBytes(local.toPath()));

        // The step is one minute because the header carries whole seconds, and a step under a
        // second could be lost.
        server.lastModified += 60_000;
        assertEquals(MainActivity.class.getName(), launch());
        assertArrayEquals(remote, Files.readAllBytes(local.toPath()));

        server.lastModified += 60_000;
        // The remote copy is newer again, but now the server answers 404.
        server.files.remove("/blackpink.db");
        assertEquals(MainActivity.class.getName(), launch());
        // The local file is still the copy from the second launch.
        assertArrayEquals(remote, Files.readAllBytes(local.toPath()));
    }

    /** A slow server holds no screen: neither the first download nor a later update check. */
    @Test
    public void waitsForTheServerOffTheMainThread() throws Exception {
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 1) { // the copy downloaded in pass 0 counts as current: only the check runs
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putLong("savedLatest", server.lastModified + 1).commit();
            }
            // Every answer waits on this latch.
            server.hold = new CountDownLatch(1);
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Were the request made on the main thread, idling would block until the hold ran out
            // after five seconds, and MainActivity would already be started.
            assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
            server.hold.countDown();
            assertEquals(MainActivity.class.getName(), TestServer.nextStarted(splash.get()).getComponent().getClassName());
        }
    }
}
