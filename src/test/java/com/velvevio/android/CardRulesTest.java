/*
 * Checks CardManager rules on the bundled card data without opening any screen. It covers a topic
 * list that keeps its own order, multi-word search, favourites order, the seen-today window and
 * which tags are enabled. The helpers reduce each query to a list of card ids in returned order,
 * so expectations compare as plain lists.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvevio.android.listing.CardFilter;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.model.Tag;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CardRulesTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Wraps the filter and tag in a CardCategory and collects ids in CardManager's order; the
     * tests pass tag 0 with every filter except CARDS_WITH_TAG.
     */
    private List<String> ids(CardFilter filter, int tagId, SortOrder order) {
        List<String> ids = new ArrayList<String>();
        for (NemoCard card : CardManager.getInstance(app).getCards(new CardCategory(app, filter, tagId), order)) {
            ids.add(card.getCardId());
        }
        return ids;
    }

    private List<String> searchIds(String query) {
        List<String> ids = new ArrayList<String>();
        for (NemoCard card : CardManager.getInstance(app).searchCards(query)) {
            ids.add(card.getCardId());
        }
        return ids;
    }

    @Test
    public void numbersTopicKeepsItsFixedOrderWhateverTheSort() {
        // what the app records once the full version is bought, read when PurchaseManager is made
        AppPreferences.getInstance(app).setFndDeckDefault(true);

        // The whole list is compared, so any reordering caused by requesting BY_TARGET would fail
        // the test.
        assertEquals(Arrays.asList("M0043", "M1536", "M1530", "M2514", "M2147", "M3001"),
                ids(CardFilter.CARDS_WITH_TAG, 10, SortOrder.BY_TARGET));
    }

    @Test
    public void searchTermsMustAllMatchEachInAnyColumn() {
        // The two words match in different columns of the same card, so each term may hit any
        // column. "hello casa" returns nothing because no card matches both terms.
        assertEquals(Arrays.asList("M4012"), searchIds("house casa"));
        assertEquals(Arrays.asList(), searchIds("hello casa"));
    }

    @Test
    public void favouritesToggleAndKeepTheOrderTheyWereStarred() {
        CardManager cards = CardManager.getInstance(app);
        ArrayList<NemoCard> all = cards.getCards(new CardCategory(app, CardFilter.ALL_CARDS, 0), SortOrder.UNSPECIFIED);
        NemoCard first = all.get(0), second = all.get(1);

        // toggleFavorite returns the card's new state: true when the card has just become a
        // favourite.
        assertTrue(cards.toggleFavorite(second));
        assertTrue(cards.toggleFavorite(first));
        assertTrue(cards.isFavorite(first));
        // Starring order, not deck order: second was starred first, so it leads.
        assertEquals(Arrays.asList(second.getCardId(), first.getCardId()), ids(CardFilter.FAVORITES, 0, SortOrder.UNSPECIFIED));

        // Unstarring and starring second again moves it to the end, behind first.
        assertFalse(cards.toggleFavorite(second));
        assertFalse(cards.isFavorite(second));
        assertTrue(cards.toggleFavorite(second));
        assertEquals(Arrays.asList(first.getCardId(), second.getCardId()), ids(CardFilter.FAVORITES, 0, SortOrder.UNSPECIFIED));
    }

    // the model's System.currentTimeMillis follows Robolectric's clock only when instrumented
    @Test
    @Config(instrumentedPackages = "com.velvevio.android.model")
    public void seenTodayIsTheLast22HoursAndBeforeIsEverySeenCard() {
        CardManager cards = CardManager.getInstance(app);
        ArrayList<NemoCard> all = cards.getCards(new CardCategory(app, CardFilter.ALL_CARDS, 0), SortOrder.UNSPECIFIED);
        String first = all.get(0).getCardId(), second = all.get(1).getCardId();

        // First is marked, the clock moves 23 hours, then second is marked. That puts first's mark
        // outside the seen-today window, while seen-before still lists both.
        cards.markSeen(all.get(0));
        ShadowSystemClock.advanceBy(Duration.ofHours(23));
        cards.markSeen(all.get(1));
        assertEquals(Arrays.asList(second), ids(CardFilter.ALL_CARDS_SEEN_TODAY, 0, SortOrder.UNSPECIFIED));
        assertEquals(Arrays.asList(first, second), ids(CardFilter.ALL_CARDS_SEEN_BEFORE, 0, SortOrder.UNSPECIFIED));

        // Marking first again brings it back into today's list, and it still comes before second
        // even though it was marked last.
        cards.markSeen(all.get(0));
        assertEquals(Arrays.asList(first, second), ids(CardFilter.ALL_CARDS_SEEN_TODAY, 0, SortOrder.UNSPECIFIED));
    }

    @Test
    public void tagsAllActivateOnPurchaseAndDowngradeAgain() {
        CardManager cards = CardManager.getInstance(app);
        // After reload plus clearCaches, all 35 tags load and every one is enabled. A second
        // reload without clearCaches lists 34 tags with no tag 35, and only ids up to 7 are
        // enabled.
        cards.reload();
        cards.clearCaches();
        ArrayList<Tag> tags = cards.loadTags();
        assertEquals(35, tags.size());
        for (Tag tag : tags) {
            assertTrue(tag.isEnabled());
        }

        cards.reload();
        tags = cards.loadTags();
        assertEquals(34, tags.size());
        for (Tag tag : tags) {
            assertTrue(tag.getTagId() != 35);
            // The message names the tag id, so a failure shows which tag broke the rule.
            assertEquals("tag " + tag.getTagId(), tag.getTagId() <= 7, tag.isEnabled());
        }
    }
}
