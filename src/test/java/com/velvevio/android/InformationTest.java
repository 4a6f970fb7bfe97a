/*
 * Checks the information screen's list of other-language apps, its store and feedback intents, and
 * how Language.detectLanguage maps the default locale to a language.
 */
package com.velvevio.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevio.android.listing.Language;
import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.model.LanguageEntry;
import com.velvevio.android.spanish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

public class InformationTest extends AppTestCase {

    @Test
    public void otherLanguagesSortedByNameTapOpensStoreFeedbackSendsEmail() {
        startApp();
        ActivityInformation info = Robolectric.buildActivity(ActivityInformation.class).setup().get();
        ListView list = (ListView) info.findViewById(R.id.information_list_other_apps);
        // 32 entries, none for Spanish, the language this build teaches.
        assertEquals(32, list.getCount());
        // Starting from the empty string, the first comparison only requires a non-empty name.
        String previous = "";
        for (int i = 0; i < list.getCount(); i++) {
            LanguageEntry entry = (LanguageEntry) list.getItemAtPosition(i);
            String name = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.id_txtLanguage))
                    .getText().toString();
            // The comparison is strict, so a repeated name also fails.
            assertTrue(previous + " before " + name, previous.compareTo(name) < 0);
            assertNotEquals(TargetLanguage.SPANISH, entry.language);
            // Locale.ROOT keeps the lower-casing independent of the JVM locale, which other tests
            // change.
            assertEquals("com.velvevio.android." + entry.language.name().toLowerCase(Locale.ROOT), entry.packageName);
            previous = name;
        }

        // After sorting, row 1 is the Cantonese app; a tap starts a VIEW intent on the store page
        // for its package.
        shadowOf(list).performItemClick(1);
        Intent store = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.velvevio.android.cantonese", store.getDataString());

        // The feedback button wraps an ACTION_SEND email intent in a chooser, so the inner intent
        // is read from EXTRA_INTENT.
        info.findViewById(R.id.id_btnsend).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[] { "feedback@support.example" }, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Feedback on "));
    }

    @Test
    public void detectLanguageMatchesPrefixChineseCountryAndNeverTheTaughtLanguage() {
        Context app = RuntimeEnvironment.getApplication();
        // The default locale is JVM-wide; restoring it in finally keeps it from leaking into later
        // tests even when an assertion fails.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("fr", "CA"));
            assertEquals(Language.FRENCH, Language.detectLanguage(app));
            // Chinese is split by country: zh_CN gives simplified, while zh_HK gives traditional.
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals(Language.CHINESE_SIMPLIFIED, Language.detectLanguage(app));
            Locale.setDefault(new Locale("zh", "HK"));
            assertEquals(Language.CHINESE_TRADITIONAL, Language.detectLanguage(app));
            // A Spanish locale never selects the taught language; the result falls back to
            // English.
            Locale.setDefault(new Locale("es", "MX"));
            assertEquals(Language.ENGLISH, Language.detectLanguage(app));
        } finally {
            Locale.setDefault(saved);
        }
    }
}
