package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.Tag;
import com.velvevio.android.spanish.R;

import org.junit.Test;

public class StartTest extends AppTestCase {

    @Test
    public void startShowsMainMenuAfterLoaderAndDowngradesToFree() {
        ActivityMainMenu activity = startApp();

        assertTrue(BaseApplication.getInstance().isInitialized());
        assertNotNull(activity.findViewById(R.id.id_btnPhraseBook));
        java.util.ArrayList<Tag> tags = CardManager.getInstance(activity).loadTags();
        assertEquals(34, tags.size());
        for (Tag tag : tags) {
            assertTrue(tag.getTagId() != 35);
            assertEquals("tag " + tag.getTagId(), tag.getTagId() <= 7, tag.isEnabled());
        }
    }
}
