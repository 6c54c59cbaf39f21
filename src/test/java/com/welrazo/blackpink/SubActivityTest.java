/*
 * Robolectric tests of the picture slider and its member-set subclass over the seven-row test
 * database, plus the share button. They check which rows a date group and a member set load and in
 * what order, and that a tap on the strip selects one entry alone and shows its credit. Sharing is
 * checked three ways: saved from the jpg address, from the png address when the jpg is missing,
 * and not at all when the screen is gone.
 */
package com.welrazo.blackpink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {
    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Full database and storage permissions before any screen is built, since each screen
        // loads its rows in onCreate.
        TestServer.installDatabase();
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Builds the screen with one int extra, position for a date group or cnum for a set, and runs
     * it through create, start and resume.
     */
    private static <T extends SubActivity> T start(Class<T> screen, String extra, int value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(extra, value);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static List<String> names(SubActivity activity) {
        List<String> names = new ArrayList<>();
        for (GalleryItem item : activity.items) {
            // Name and date together, so one list comparison checks both the rows and their order.
            names.add(item.name + " " + item.date);
        }
        return names;
    }

    /**
     * A small valid PNG image, served as the picture body.
     */
    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Shares the first picture of the newest group and returns the file that the chooser carries. */
    private File share() throws Exception {
        // Position 0 is the newest group, 261210, whose first row is A00000000000001; that is the
        // address the server answers.
        SubActivity activity = start(SubActivity.class, "position", 0);
        activity.findViewById(R.id.buttonShare).performClick();
        Intent chooser = TestServer.nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString().endsWith("/share_image.jpg"));
        // The saved file lies in the app's external pictures folder under blackpink, with the same
        // name the stream address ends with.
        return new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/blackpink", "share_image.jpg");
    }

    @Test
    public void groupShowsThatDatesPicturesAndATapSelectsOneAlone() {
        SubActivity activity = start(SubActivity.class, "position", 1);
        // Group 1 is 261205; its rows come back with C00000000000004 before A00000000000005, the
        // order in which they were inserted.
        assertEquals(Arrays.asList("C00000000000004 261205", "A00000000000005 261205"), names(activity));

        RecyclerView strip = activity.findViewById(R.id.recyclerViewStrip);
        // Lays out the strip so its view holders exist.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(activity.items.get(0).isSelected);
        assertTrue(activity.items.get(1).isSelected);
        assertEquals("cr5", ((TextView) activity.findViewById(R.id.textViewCredit)).getText().toString());
    }

    @Test
    public void memberSetShowsOnlyItsRows() {
        randomActivity activity = start(randomActivity.class, "cnum", 13);
        // The expected rows are the only two whose result column is 3, listed newest date first.
        assertEquals(Arrays.asList("D00000000000003 261210", "A00000000000007 261120"), names(activity));
    }

    /** One test: FileProvider keeps its roots in a static cache, which outlives a test's folders. */
    @Test
    public void shareSavesThePictureOffersItAndFallsBackToThePngAddress() throws Exception {
        server.files.put("/media/A00000000000001.jpg:orig", png());
        File saved = share();
        assertTrue(saved.length() > 0);
        // A jpg that succeeds means the png address is never requested.
        assertFalse(server.requests.contains("/media/A00000000000001.png:orig"));

        assertTrue(saved.delete());
        // Moves the same bytes to the png address, so the jpg request now gets 404.
        server.files.put("/media/A00000000000001.png:orig", server.files.remove("/media/A00000000000001.jpg:orig"));
        assertTrue(share().length() > 0);
        assertTrue(server.requests.contains("/media/A00000000000001.png:orig"));

        assertTrue(saved.delete()); // a screen that is gone by the time the picture arrives
        // A null activity stands for a screen that has gone; both steps run by hand on this
        // thread, and nothing may be written.
        ShareImageTask gone = new ShareImageTask(null);
        gone.onPostExecute(gone.doInBackground(server.url("/media/A00000000000001.jpg:orig"), server.url("/media/A00000000000001.png:orig")));
        assertFalse(saved.exists());
    }
}
