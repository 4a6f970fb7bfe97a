/*
 * Checks that a start finishes loading, shows the main menu and removes the splash fragment, and
 * that the free version lists 34 tags with only ids 1 to 7 enabled and no tag 35. The second test
 * pauses the AsyncTask executor, takes the activity through pause, stop, start and resume, and
 * only then lets the load run.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.Tag;
import com.velvevio.android.spanish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class StartTest extends AppTestCase {

    @Test
    public void startShowsMainMenuAfterLoaderAndDowngradesToFree() {
        ActivityMainMenu activity = startApp();

        assertTrue(BaseApplication.getInstance().isInitialized());
        assertNotNull(activity.findViewById(R.id.id_btnPhraseBook));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("splashScreen"));
        java.util.ArrayList<Tag> tags = CardManager.getInstance(activity).loadTags();
        assertEquals(34, tags.size());
        for (Tag tag : tags) {
            // Tag 35 is missing from the free list; the full version has 35 enabled tags.
            assertTrue(tag.getTagId() != 35);
            // The message names the failing tag; a tag must be enabled exactly when its id is 7 or
            // less.
            assertEquals("tag " + tag.getTagId(), tag.getTagId() <= 7, tag.isEnabled());
        }
    }

    @Test
    public void loadThatEndsAfterTheUserLeftAndCameBackShowsTheMainMenu() {
        PausedExecutorService loader = new PausedExecutorService();
        // AsyncTasks go to this executor, which runs nothing until runAll.
        ShadowPausedAsyncTask.overrideExecutor(loader);
        ActivityController<ActivityMainMenu> controller = Robolectric.buildActivity(ActivityMainMenu.class).setup();
        controller.pause().stop().start().resume();
        // The load runs only now, after the activity came back; idle then runs what the finished
        // load posted to the main looper.
        loader.runAll();
        idle();

        assertNotNull(controller.get().findViewById(R.id.id_btnPhraseBook));
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("splashScreen"));
    }
}
