/*
 * Checks under Robolectric that the video list activity shows the titles passed as intent extras,
 * and that tapping a row launches a view intent for the watch URL of the id at the same index.
 */
package com.welrazo.blackpink;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoListDemoActivityTest {
    @Test
    public void tappingATitleOpensThatVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoListDemoActivity.class)
                .putExtra("id_array", new ArrayList<>(Arrays.asList("v1", "v2")))
                .putExtra("title_array", new ArrayList<>(Arrays.asList("First", "Second")));
        VideoListDemoActivity activity = Robolectric.buildActivity(VideoListDemoActivity.class, intent).setup().get();
        // Takes the list as the first child of the content frame, so the activity must set a
        // ListView as its whole content view.
        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Second", list.getItemAtPosition(1));

        // Position 1 selects the second pair, so the expected URL ends in "v2".
        list.performItemClick(null, 1, 1);
        // Returns the intent the click tried to launch, which the shadow records instead of
        // starting it.
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.youtube.com/watch?v=v2", view.getDataString());
    }
}
