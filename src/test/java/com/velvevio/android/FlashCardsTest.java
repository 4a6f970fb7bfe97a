/*
 * Drives ActivityNemoCards through its pager and action-bar menu: flipping the cover, audio
 * playback, choosing a deck or prompt, shuffle, the empty-deck message and the seen-today deck.
 * The static helpers page, card and menu are also used by the other card tests. They read the
 * showing fragment from the adapter and select items through the activity's real menu, then drain
 * the main looper. Each test calls startApp first so the launcher's loading has run before the
 * card screen opens.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ActionMenuView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevio.android.cards.RandomCardPagerAdapter;
import com.velvevio.android.listing.CardFilter;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.spanish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class FlashCardsTest extends AppTestCase {

    /** The page the pager shows now. */
    static Fragment page(ViewPager pager) {
        // For a position whose fragment already exists, FragmentStatePagerAdapter.instantiateItem
        // returns that fragment, so this reads the displayed page without creating a new one.
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, pager.getCurrentItem());
    }

    static Fragment page(AbstractCardActivity activity) {
        return page((ViewPager) activity.findViewById(R.id.card_pager));
    }

    static NemoCard card(Fragment page) {
        // Pages get their card through their arguments under this key, so this returns the card
        // the page was built for.
        return (NemoCard) page.getArguments().getParcelable("com.velvevio.android.extrakey.NemoCard");
    }

    /** Picks an action-bar item as the framework does: the real item of the bar's menu. */
    static void menu(AbstractCardActivity activity, int itemId) {
        // The item is taken from the action bar's own ActionMenuView, so the activity handles the
        // same MenuItem the bar shows. Idling afterwards lets any dialog or restart it posts take
        // effect.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, findMenu(activity.getWindow().getDecorView()).findItem(itemId));
        idle();
    }

    /**
     * Depth-first search of the view tree for the first ActionMenuView; it returns null if the
     * action bar has no such view.
     */
    private static android.view.Menu findMenu(View view) {
        if (view instanceof ActionMenuView) {
            return ((ActionMenuView) view).getMenu();
        }
        // The loop condition repeats the instanceof check on every pass, so a leaf view ends the
        // loop before any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.view.Menu menu = findMenu(((ViewGroup) view).getChildAt(i));
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }

    /**
     * A null intent starts the screen with no extras, as a fresh launch would. Passing an intent
     * captured from a previous activity reopens the screen the way the app requested.
     */
    private static ActivityNemoCards open(Intent intent) {
        ActivityNemoCards activity = Robolectric.buildActivity(ActivityNemoCards.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Passes the row view, its position and the same number as the row id, then idles so the
     * dialog's choice is applied.
     */
    private static void pick(Fragment dialog, int listId, int position) {
        ListView list = (ListView) dialog.getView().findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
    }

    /**
     * Reads the first text of the first word row under foreign_words_root, which is the text the
     * prompt setting puts on top.
     */
    private static String topText(Fragment page) {
        ViewGroup words = (ViewGroup) page.getView().findViewById(R.id.foreign_words_root);
        return ((TextView) ((ViewGroup) words.getChildAt(0)).getChildAt(0)).getText().toString();
    }

    @Test
    public void tapOnCoverFlipsItAwayAndShowsStar() {
        startApp();
        View root = page(open(null)).getView();
        View cover = root.findViewById(R.id.card_cover);
        View star = root.findViewById(R.id.button_favorite_star);
        assertEquals(View.INVISIBLE, star.getVisibility());

        // The star stays invisible until the cover is tapped.
        cover.performClick();
        assertEquals(View.VISIBLE, star.getVisibility());
        // One second of looper time lets the flip finish, after which the cover has been removed
        // from its parent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(cover.getParent());
    }

    @Test
    public void playButtonPlaysTheCardsAudioAndASecondTapStopsIt() {
        // Every media source reports a 500 ms duration and no preparation delay, so MediaPlayer
        // can play with no real audio file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        startApp();
        View play = page(open(null)).getView().findViewById(R.id.play_button);
        play.performClick();
        idle();
        // The play button's background shows the state: the on image while playing, the off image
        // after the second tap stops it.
        assertEquals(R.drawable.img_play_button_on, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        idle();
        assertEquals(R.drawable.img_play_button_off, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    @Test
    public void chooseDeckChangesFlashCardsDeck() {
        startApp();
        ActivityNemoCards activity = open(null);
        menu(activity, R.id.menu_item_choose_deck);
        // Row 1 of the deck list sets flash cards to all cards, while the speech-card deck stays
        // CARDS_WITH_TAG, so each screen keeps its own deck.
        pick(activity.getSupportFragmentManager().findFragmentByTag("dialog"), R.id.id_list_Deck, 1);

        AppPreferences prefs = AppPreferences.getInstance(activity);
        assertEquals(CardFilter.ALL_CARDS, prefs.getFlashcardsDeck().getType());
        assertEquals(CardFilter.CARDS_WITH_TAG, prefs.getSpeechcardsDeck().getType());
        // Choosing a deck finishes the activity and starts a new one; replaying that started
        // intent shows the new deck's 13 cards.
        assertTrue(activity.isFinishing());
        ActivityNemoCards reloaded = open(shadowOf(activity).getNextStartedActivity());
        assertEquals(13, ((ViewPager) reloaded.findViewById(R.id.card_pager)).getAdapter().getCount());
    }

    @Test
    public void cardsPagedThroughFillTheSeenTodayDeck() {
        startApp();
        ActivityNemoCards activity = open(null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.card_pager);
        List<NemoCard> shown = new ArrayList<NemoCard>();
        shown.add(card(page(pager)));
        // Two right taps, recording the card after each, so the list holds three shown cards.
        for (int i = 0; i < 2; i++) {
            page(pager).getView().findViewById(R.id.card_right_side).performClick();
            idle();
            shown.add(card(page(pager)));
        }
        menu(activity, R.id.menu_item_choose_deck);
        // Row 2 of the deck list is expected to open the deck of cards seen today, which must hold
        // exactly those three.
        pick(activity.getSupportFragmentManager().findFragmentByTag("dialog"), R.id.id_list_Deck, 2);

        ViewPager seen = (ViewPager) open(shadowOf(activity).getNextStartedActivity()).findViewById(R.id.card_pager);
        assertEquals(3, seen.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            seen.setCurrentItem(i);
            assertTrue(shown.contains(card(page(seen))));
        }
    }

    @Test
    public void choosePromptChangesWhatCardShows() {
        startApp();
        ActivityNemoCards activity = open(null);
        // By default the top text is the Spanish word; row 1 of the prompt chooser switches it to
        // the English translation.
        assertEquals("gracias", topText(page(activity)));

        menu(activity, R.id.menu_item_choose_prompt);
        pick(activity.getSupportFragmentManager().findFragmentByTag("dialog"), R.id.prompt_chooser_listview, 1);
        assertEquals("thank you", topText(page(activity)));
    }

    @Test
    public void shuffleOnAndOffKeepsCurrentCard() {
        startApp();
        ActivityNemoCards activity = open(null);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.card_pager);
        // Moving to item 1 first tells "kept the current card" apart from "reset to item 0".
        page(pager).getView().findViewById(R.id.card_right_side).performClick();
        NemoCard shown = card(page(pager));

        // The first toggle installs RandomCardPagerAdapter but keeps the same card. The second
        // turns shuffle off and returns to item 1, where that card sits in deck order.
        menu(activity, R.id.menu_item_shuffle_on_off);
        assertTrue(pager.getAdapter() instanceof RandomCardPagerAdapter);
        assertEquals(shown, card(page(pager)));
        menu(activity, R.id.menu_item_shuffle_on_off);
        assertFalse(AppPreferences.getInstance(activity).isShuffleOn());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(shown, card(page(pager)));
    }

    @Test
    public void emptyFavouritesDeckShowsItsMessage() {
        startApp();
        // No card has been starred in this test, so the favourites deck is empty. The activity
        // then sets no adapter and shows the favourites message instead.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setFlashcardsDeck(
                new CardCategory(RuntimeEnvironment.getApplication(), CardFilter.FAVORITES, 0));
        ActivityNemoCards activity = open(null);
        assertNull(activity.getCardPagerAdapter());
        assertEquals(activity.getString(R.string.empty_deck_there_are_no_favorite_cards_tap_a_cards_star_to_make_it_a_favorite_br_br_please_choose_another_deck),
                ((TextView) activity.findViewById(R.id.card_pager_empty_label)).getText().toString());
    }

    @Test
    public void shuffledCardsAvoidTheLastThreeShown() {
        startApp();
        // Shuffle is on before the activity opens, so it builds the random adapter from the start.
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setShuffleOn(true);
        ViewPager pager = (ViewPager) open(null).findViewById(R.id.card_pager);
        List<NemoCard> shown = new ArrayList<NemoCard>();
        for (int i = 0; i < 12; i++) {
            NemoCard card = card(page(pager));
            // The window is the up to three cards shown just before: empty at i = 0, indices 2 to
            // 4 at i = 5.
            assertFalse(shown.subList(Math.max(0, i - 3), i).contains(card));
            shown.add(card);
            page(pager).getView().findViewById(R.id.card_right_side).performClick();
        }
    }
}
