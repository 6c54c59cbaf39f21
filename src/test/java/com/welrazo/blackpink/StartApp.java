/*
 * Runs the app's screens one after another in Robolectric and prints what each shows: the splash
 * from the launcher intent, the home screen it starts, the first date group, the first member set
 * and the video list. Every screen is built from the intent the previous one started, so the run
 * follows the same intents that taps would produce. Storage permissions are granted first so no
 * permission request pauses the home screen.
 */
package com.welrazo.blackpink;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * Not part of the test run: start.sh runs it against the stand-in server. It starts the app from
 * its launcher intent, as a user would, follows the screens it opens and prints what they show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Prints a header with the screen's class name, then creates, starts and resumes it with the
     * given intent.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        System.out.println("== " + screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void print(SubActivity screen) {
        for (GalleryItem item : screen.items) {
            // The selection mark comes from GalleryItem.isSelected, which the strip changes when
            // an entry is picked.
            System.out.println("  " + item.getImageUrl("jpg") + "  " + item.date + "  " + item.cr + (item.isSelected ? "  [selected]" : ""));
        }
    }

    @Test
    public void start() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = open(SplashActivity.class, launcher);
        // Gives the splash a second of main-looper time for its delayed work before waiting for
        // the screen it starts.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        MainActivity main = open(MainActivity.class, TestServer.nextStarted(splash));
        // Each group's date field holds its "date (count)" label.
        for (GalleryItem group : main.galleryItems) {
            System.out.println("  " + group.date);
        }

        // Calls the click handler directly with position 0, the first group, instead of tapping a
        // cell.
        main.onItemClick(0);
        print(open(SubActivity.class, Shadows.shadowOf(main).getNextStartedActivity()));

        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.member1));
        print(open(randomActivity.class, Shadows.shadowOf(main).getNextStartedActivity()));

        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_slideshow));
        // The list is the only child of the content frame because VideoListDemoActivity sets a
        // bare ListView as its content view.
        ListView videos = (ListView) ((ViewGroup) open(VideoListDemoActivity.class, TestServer.nextStarted(main))
                .findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < videos.getCount(); i++) {
            System.out.println("  " + videos.getItemAtPosition(i));
        }
    }
}
