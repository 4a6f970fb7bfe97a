/*
 * Checks that each main-menu button starts its screen, and when the rating prompt shows across
 * several app restarts. Preferences persist between restarts within a test, and a day is simulated
 * by moving the stored last-prompt time back.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.velvevio.android.spanish.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class MainMenuTest extends AppTestCase {

    @Test
    public void eachButtonOpensItsScreen() {
        ActivityMainMenu menu = startApp();
        int[] buttons = { R.id.id_btnPhraseBook, R.id.id_btnNemoCards, R.id.id_btnSpeechStudio, R.id.id_btnUpSell,
                R.id.mainmenu_btn_search, R.id.mainmenu_btn_index, R.id.mainmenu_btn_info, R.id.mainmenu_btn_settings };
        Class<?>[] screens = { ActivityPhrasebook.class, ActivityNemoCards.class, ActivitySpeechStudio.class,
                ActivityUpSell.class, ActivitySearch.class, ActivityIndex.class, ActivityInformation.class,
                ActivityPreferences.class };
        for (int i = 0; i < buttons.length; i++) {
            // performClick returns true only when a click listener ran. The started intent must
            // name the expected class and resolve against the manifest.
            assertTrue(menu.findViewById(buttons[i]).performClick());
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertNotNull(menu.getPackageManager().resolveActivity(intent, 0));
        }
    }

    @Test
    public void raterShowsOnFourthStartADayLaterAndItsButtonsDoWhatTheySay() throws Exception {
        // start 1 was Robolectric's; start 2 is a process start that opens no screen
        aDayPasses();
        clearSingletons();
        RuntimeEnvironment.getApplication().onCreate();
        // The third start is the first menu launch after the day has passed and shows no rater;
        // the fourth start, on the next line, shows it.
        assertNull(rater(restartApp()));
        ActivityMainMenu menu = restartApp();

        // "Remind me later" closes it: the next start shows nothing, and after another day it
        // returns.
        tap(menu, R.id.rate_us_button_remind_me_later);
        assertNull(rater(restartApp()));
        menu = aDayLater();
        // "No thanks" stops it: even a day later, no prompt.
        tap(menu, R.id.rate_us_button_no_thanks);
        assertNull(aDayLater());

        // Clearing the disabled flag brings the rater back on the very next start, without another
        // day passing.
        com.velvevio.android.model.AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setNagDisabled(false);
        menu = restartApp();
        tap(menu, R.id.rate_us_button_rate_us);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // "Rate us" opens the store page for this app's own package, after which the rater stays
        // away even a day later.
        assertEquals(Uri.parse("market://details?id=" + menu.getPackageName()), store.getData());
        assertNull(aDayLater());
    }

    /** The app reads the wall clock, which tests can't move: the last prompt's time moves back instead. */
    private static void aDayPasses() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A missing value reads as 0. Subtracting 25 hours moves the stored time back by more than
        // a day.
        long last = prefs.getLong("KEY_APPIRATER_LAST_NAG", 0);
        // commit writes synchronously, so the restart that follows reads the new value.
        prefs.edit().putLong("KEY_APPIRATER_LAST_NAG", last - Duration.ofHours(25).toMillis()).commit();
    }

    private static ActivityMainMenu aDayLater() throws Exception {
        aDayPasses();
        ActivityMainMenu menu = restartApp();
        // Returns the menu only while the rater is up, so callers can assertNull to mean "no
        // prompt this time".
        return rater(menu) == null ? null : menu;
    }

    /** Taps a button of the showing rater, then lets its closing slide run. */
    private static void tap(ActivityMainMenu menu, int button) {
        FragmentAppRater rater = rater(menu);
        assertTrue(rater.getDialog().isShowing());
        assertTrue(rater.getView().findViewById(button).performClick());
        // One second of looper time lets the closing slide finish; afterwards the dialog is either
        // gone or no longer showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(rater.getDialog() != null && rater.getDialog().isShowing());
    }

    private static FragmentAppRater rater(ActivityMainMenu menu) {
        // The rater is found under the "dialog" tag; the result is null when no rater was added.
        return (FragmentAppRater) menu.getSupportFragmentManager().findFragmentByTag("dialog");
    }
}
