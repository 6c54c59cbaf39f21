/*
 * Robolectric tests of the home screen against a local TestServer. Each test gets a fresh server,
 * which points the app's database, media and search addresses at itself, a full local database
 * with storage permissions, and a built MainActivity. They check the three date groups in the grid
 * and the tap that opens one, loading after a refused permission request including a background
 * download, what each drawer entry starts, that back closes the drawer first, and that video
 * search results are fetched once and reused.
 */
package com.welrazo.blackpink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        TestServer.installDatabase();
        // The server and database are set up first so the activity sees both from its creation.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Stopping frees the port; the address properties stay set until the next TestServer
        // overwrites them.
        server.close();
    }

    /**
     * Selects a drawer entry by menu id as a tap would, then runs the main looper until the
     * activity starts something, failing after about ten seconds.
     */
    private Intent choose(int id) throws InterruptedException {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(navigation.getMenu().findItem(id));
        return TestServer.nextStarted(activity);
    }

    @Test
    public void galleryListsTheGroupsAndATapOpensThatGroup() throws Exception {
        RecyclerView gallery = activity.findViewById(R.id.recyclerViewGallery);
        // Lets the grid lay out its cells so view holders exist for the lookups below.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Seven rows fall on three dates, 261210, 261205 and 261120, one group per date.
        assertEquals(3, gallery.getAdapter().getItemCount());
        RecyclerView.ViewHolder second = gallery.findViewHolderForAdapterPosition(1);
        // The second group is 261205, which holds two of the seven rows.
        assertEquals("261205 (2)", ((TextView) second.itemView.findViewById(R.id.textViewGallery)).getText().toString());

        second.itemView.performClick();
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        // The extra carries the adapter position, the same number SubActivity uses to pick a
        // group.
        assertEquals(1, intent.getIntExtra("position", -1));
    }

    /** Answers the storage request, which asks for both permissions at once, with a refusal. */
    private static MainActivity refused(MainActivity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        // Code 5 asks for both storage permissions at once; -1 for each is PERMISSION_DENIED.
        assertEquals(5, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        activity.onRequestPermissionsResult(5, request.requestedPermissions, new int[]{-1, -1});
        return activity;
    }

    /**
     * Without storage permission the load waits for the answer (here a refusal). A missing database
     * is then downloaded in the background and loaded; one that cannot be had leaves the gallery empty.
     */
    @Test
    public void galleryLoadsAfterThePermissionAnswerAndDownloadsAMissingDatabase() throws Exception {
        // The bytes are kept aside and the file deleted, so the first activity finds no local copy
        // and the server has none to give.
        File local = new File(new DbPaths().getLocalDbPath());
        byte[] database = Files.readAllBytes(local.toPath());
        assertTrue(local.delete());
        // Read permission is denied so the activity has to ask and wait for the answer.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity offline = refused(Robolectric.buildActivity(MainActivity.class).setup().get());
        // Waits until savedLatest is stored, taken here as the end of the failed attempt; the
        // gallery must then still be empty.
        TestServer.until(() -> PreferenceManager.getDefaultSharedPreferences(offline).contains("savedLatest"));
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.recyclerViewGallery)).getAdapter().getItemCount());

        // The server can now serve the saved bytes, but hold delays the answer so the gallery
        // stays empty while the download waits.
        server.files.put("/blackpink.db", database);
        server.hold = new CountDownLatch(1);
        MainActivity waiting = refused(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView.Adapter<?> gallery = ((RecyclerView) waiting.findViewById(R.id.recyclerViewGallery)).getAdapter();
        assertEquals(0, gallery.getItemCount());
        // Releasing the hold lets the background download finish; until then polls the looper for
        // the three groups.
        server.hold.countDown();
        TestServer.until(() -> gallery.getItemCount() == 3);
        assertTrue(local.exists());
    }

    @Test
    public void drawerEntriesStartWhatTheyName() throws Exception {
        // Each pair is a drawer id and the cnum value randomActivity must receive; 11 to 14 are
        // the member entries.
        int[][] sets = {{R.id.nav_gallery, 1}, {R.id.today_gallery, 2}, {R.id.arraypic, 4},
                {R.id.member1, 11}, {R.id.member2, 12}, {R.id.member3, 13}, {R.id.member4, 14}};
        for (int[] set : sets) {
            Intent intent = choose(set[0]);
            assertEquals(randomActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(set[1], intent.getIntExtra("cnum", -1));
        }
        Object[][] links = {{R.id.nav_twitter, "http://twitter.com/ygofficialblink"},
                {R.id.nav_facebook, "http://www.facebook.com/BLACKPINKOFFICIAL"},
                {R.id.nav_instagram, "http://instagram.com/blackpinkofficial"},
                {R.id.nav_vlive, "https://channels.vlive.tv/F001E5/home"},
                {R.id.nav_send, "market://details?id=com.welrazo.blackpink"},
                {R.id.nav_app, "market://search?q=pub:ExampleDeveloper"}};
        for (Object[] link : links) {
            Intent intent = choose((Integer) link[0]);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(link[1], intent.getDataString());
        }
        // With activity checks on and nothing to handle market links, the two store entries must
        // still return true rather than throw.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no store app here
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        assertTrue(activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_send)));
        assertTrue(activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_app)));
        // Off again so the share chooser below can start without a resolving activity.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        Intent chooser = choose(R.id.nav_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.welrazo.blackpink"));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        activity.onBackPressed();
        for (int frame = 0; frame < 60; frame++) { // the close slides; nothing draws here to advance it
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Back only closed the drawer; the activity did not finish.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void videosComeFromTheSearchServerOnceAndAreReused() throws Exception {
        // Two results in the search answer's shape: items, each with id.videoId and snippet.title.
        server.files.put("/search", ("{\"items\":[{\"id\":{\"videoId\":\"v1\"},\"snippet\":{\"title\":\"First\"}},"
                + "{\"id\":{\"videoId\":\"v2\"},\"snippet\":{\"title\":\"Second\"}}]}").getBytes("UTF-8"));
        // Chosen twice; the extras must match both times.
        for (int i = 0; i < 2; i++) {
            Intent intent = choose(R.id.nav_slideshow);
            assertEquals(VideoListDemoActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(Arrays.asList("v1", "v2"), intent.getSerializableExtra("id_array"));
            assertEquals(Arrays.asList("First", "Second"), intent.getSerializableExtra("title_array"));
        }
        // Only one request reached /search, so the second choice reused the first results.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("/search?")).count());
        // The last request is the search call, asking for BLACKPINK with a publishedAfter bound.
        assertTrue(server.requests.get(server.requests.size() - 1).contains("q=BLACKPINK&publishedAfter="));
    }
}
