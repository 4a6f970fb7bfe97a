/*
 * Tests the phrasebook's topic list and the index screen. An unlocked topic opens its index, while
 * a locked one shows an upsell dialog that survives recreation. Index tabs change the sort order,
 * which is stored in preferences and restored in a new activity. Tapping an index row opens the
 * simple card pager on that row's card.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevio.android.cards.CardPagerAdapter;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.spanish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhrasebookIndexTest extends AppTestCase {

    @Test
    public void unlockedTopicOpensItsIndexLockedTopicOffersUpsellWithItemCount() {
        startApp();
        // The controller is kept so the same activity can be recreated later.
        ActivityController<ActivityPhrasebook> controller = Robolectric.buildActivity(ActivityPhrasebook.class).setup();
        ActivityPhrasebook phrasebook = controller.get();
        ListView list = (ListView) phrasebook.findViewById(R.id.id_list_phrasebook);

        // Row 0 opens the index for topic tag 1, passed in the TagID extra.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(phrasebook).getNextStartedActivity();
        assertEquals(ActivityIndex.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("com.velvevio.android.extrakey.TagID", 0));

        // row 9 is topic 10 (numbers and units), locked in the free version, 6 upgrade items
        list.performItemClick(null, 9, 9);
        idle();
        // Nothing is started for a locked topic; a dialog tagged "dialog" opens instead, naming
        // the topic and its card count.
        assertNull(shadowOf(phrasebook).getNextStartedActivity());
        assertEquals("Get 6 flash cards for Numbers and units by upgrading to the full version.", upsellMessage(phrasebook));

        // turning the device re-creates the dialog, which shows the same topic
        phrasebook = controller.recreate().get();
        idle();
        assertEquals("Get 6 flash cards for Numbers and units by upgrading to the full version.", upsellMessage(phrasebook));
    }

    private static String upsellMessage(ActivityPhrasebook phrasebook) {
        SmallUpsellDialog dialog = (SmallUpsellDialog) phrasebook.getSupportFragmentManager().findFragmentByTag("dialog");
        return ((TextView) dialog.getView().findViewById(R.id.id_txtMsg)).getText().toString();
    }

    @Test
    public void indexSortsByTabRemembersItAndTapOpensPagerOnThatCard() {
        startApp();
        ActivityIndex index = Robolectric.buildActivity(ActivityIndex.class).setup().get();
        // first tab: Spanish order, leading ¿ and ¡ ignored
        assertEquals(Arrays.asList("adiós", "¡Buenos días!", "casa", "¿Cuánto cuesta?", "¿Dónde está el baño?",
                "gracias", "¿Habla inglés?", "hola", "libro", "No entiendo.", "por favor", "sí", "uno"),
                targets(list(index)));

        // Tab 1 sorts by translation, and the choice is saved as BY_TRANSLATION in preferences.
        index.getSupportActionBar().getTabAt(1).select();
        idle();
        assertEquals("book", firstCell(list(index)));
        assertEquals(SortOrder.BY_TRANSLATION,
                AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getIndexSort());

        // A new activity reads the saved sort and starts with tab 1 selected.
        index = Robolectric.buildActivity(ActivityIndex.class).setup().get();
        assertEquals(1, index.getSupportActionBar().getSelectedNavigationIndex());
        ListView list = list(index);
        assertEquals("book", firstCell(list));
        // Replaying the started intent must open the pager on the card at row 2 of the sorted
        // list.
        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(index).getNextStartedActivity();
        ActivitySimpleCards cards = Robolectric.buildActivity(ActivitySimpleCards.class, next).setup().get();
        ViewPager pager = (ViewPager) cards.findViewById(R.id.card_pager);
        assertEquals(((NemoCard) list.getItemAtPosition(2)).getCardId(),
                ((CardPagerAdapter) pager.getAdapter()).getCard(pager.getCurrentItem()).getCardId());
    }

    private static ListView list(ActivityIndex index) {
        // The index places its ListView as the first child of this container.
        return (ListView) ((ViewGroup) index.findViewById(R.id.id_index_list_container)).getChildAt(0);
    }

    private static String firstCell(ListView list) {
        // With no recycled view, getView builds a fresh row, so the text is read without the list
        // having been laid out.
        TextView text1 = list.getAdapter().getView(0, null, list).findViewById(R.id.id_txtIndexCell1);
        return text1.getText().toString();
    }

    private static List<String> targets(ListView list) {
        List<String> targets = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            targets.add(((NemoCard) list.getItemAtPosition(i)).getTarget());
        }
        return targets;
    }
}
