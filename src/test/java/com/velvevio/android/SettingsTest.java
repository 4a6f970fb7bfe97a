/*
 * Checks AppPreferences against the default SharedPreferences: the gender label on a noun card,
 * the analytics opt-out log, first-run defaults and the run count, the index sort rule, and how
 * the dual-scripts choice rewrites both prompt types. The tests edit the shared file directly and
 * read the result through AppPreferences' getters, so both must use the same keys, such as
 * KEY_INDEX_SORT and KEY_DUAL_SCRIPTS_CHOICE. Settings are toggled through ActivityPreferences'
 * list rows, as a user would.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevio.android.listing.CardFilter;
import com.velvevio.android.listing.PromptType;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.spanish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class SettingsTest extends AppTestCase {

    @Test
    public void wordGenderShowsLabelOnNounCardAndReportingReachesOptOut() {
        startApp();
        // Gender info is off by default, so the label starts hidden.
        assertEquals(View.INVISIBLE, openCard("libro").getVisibility());

        ActivityPreferences settings = Robolectric.buildActivity(ActivityPreferences.class).setup().get();
        idle();
        // Each click toggles a default: gender info off to on, analytics on to off.
        click(settings.getListView(), "KEY_GENDER_INFO");
        click(settings.getListView(), "KEY_ANALYTICS_ON");

        TextView label = openCard("libro");
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals("Masc", label.getText().toString());
        // Reads the last entry, because the run has already logged "opt out false" at start.
        List<ShadowLog.LogItem> optOut = ShadowLog.getLogsForTag("GoogleAnalytics");
        assertEquals("opt out true", optOut.get(optOut.size() - 1).msg);
    }

    @Test
    public void firstRunWritesDefaultsOnceLaterRunsKeepChoices() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(app);
        // No startApp here, yet the count is already 1 and the defaults are in place.
        assertEquals(1, prefs.getRunCount());
        assertEquals(PromptType.PROMPT_WITH_TARGET, prefs.getFlashcardPrompt());
        assertEquals(PromptType.PROMPT_WITH_ALL_SCRIPTS, prefs.getSpeechcardPrompt());
        assertEquals(SortOrder.BY_TARGET, prefs.getIndexSort());
        CardCategory deck = prefs.getFlashcardsDeck();
        assertEquals(CardFilter.CARDS_WITH_TAG, deck.getType());
        assertEquals(1, deck.getTag().getTagId());
        assertTrue(prefs.isSoundEffectsOn());
        // Shuffle, gender info and nag-disabled must all be off by default.
        assertFalse(prefs.isShuffleOn() || prefs.hasGenderInfo() || prefs.isNagDisabled());
        // The first analytics log of the run shows reporting on by default.
        assertEquals("opt out false", ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg);

        prefs.setShuffleOn(true);
        prefs.setGenderInfo(true);
        // After a restart the count rises to 2 and both changed choices survive, so defaults are
        // not written again.
        restartApp();
        prefs = AppPreferences.getInstance(app);
        assertEquals(2, prefs.getRunCount());
        assertTrue(prefs.isShuffleOn() && prefs.hasGenderInfo());
    }

    @Test
    public void indexSortFollowsRuleAndDualScriptChoiceRewritesPrompts() {
        Context app = RuntimeEnvironment.getApplication();
        AppPreferences prefs = AppPreferences.getInstance(app);
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(app);
        // Spanish has one field: a stored native or non-native order reads as BY_TARGET and is stored so
        prefs.setIndexSort(SortOrder.BY_TARGET_NONNATIVE);
        assertEquals(SortOrder.BY_TARGET, prefs.getIndexSort());
        // The setter stores BY_TARGET, not the value it was given, as the raw int shows; 0 is only
        // the fallback for a missing key.
        assertEquals(SortOrder.BY_TARGET.getValue(), shared.getInt("KEY_INDEX_SORT", 0));

        // Stored as a string, and commit writes it before the getters are read.
        shared.edit().putString("KEY_DUAL_SCRIPTS_CHOICE", "1").commit();
        assertEquals(PromptType.PROMPT_WITH_NATIVE_TARGET, prefs.getFlashcardPrompt());
        assertEquals(PromptType.PROMPT_WITH_NATIVE_TARGET, prefs.getSpeechcardPrompt());
        prefs.setSpeechcardPrompt(PromptType.PROMPT_WITH_AUDIO);
        shared.edit().putString("KEY_DUAL_SCRIPTS_CHOICE", "2").commit();
        // Choice "2" resets the flashcard prompt to PROMPT_WITH_TARGET but leaves the speech
        // prompt that was set explicitly to PROMPT_WITH_AUDIO.
        assertEquals(PromptType.PROMPT_WITH_TARGET, prefs.getFlashcardPrompt());
        assertEquals(PromptType.PROMPT_WITH_AUDIO, prefs.getSpeechcardPrompt());
        // a removed choice, then clearing every setting (a null key), rewrites nothing
        shared.edit().remove("KEY_DUAL_SCRIPTS_CHOICE").commit();
        assertEquals(PromptType.PROMPT_WITH_AUDIO, prefs.getSpeechcardPrompt());
        // No assertion follows; the step fails only if clear() throws.
        shared.edit().clear().commit();
    }

    /** The pager on the one card a search finds, as a tap in the search screen opens it; its gender label. */
    private static TextView openCard(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySimpleCards.class)
                .putExtra("com.velvevio.android.extrakey.Search", query);
        ActivitySimpleCards cards = Robolectric.buildActivity(ActivitySimpleCards.class, intent).setup().get();
        idle();
        // Returned whether shown or not; callers check its visibility.
        return (TextView) cards.findViewById(R.id.card_lexical_label);
    }

    /**
     * Scans the preference list for the row with this key and clicks it, throwing AssertionError
     * if no row has it, so a renamed key fails here.
     */
    private static void click(ListView list, String key) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                // getView with a null convertView builds a fresh row to pass as the clicked view;
                // position and id are both i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }
}
