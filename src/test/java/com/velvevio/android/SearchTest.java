/*
 * Types into ActivitySearch's box and checks the results list, the message for an empty and an
 * unmatched query, and that tapping a result opens ActivitySimpleCards on that card. The
 * assertions follow each setText with no idle, so the search must update the list and message as
 * the text changes. The last step goes through the intent the tap starts, so the pager must land
 * on the tapped card and not merely on the first result.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevio.android.cards.CardPagerAdapter;
import com.velvevio.android.model.NemoCard;
import com.velvevio.android.spanish.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends AppTestCase {

    @Test
    public void typedWordFindsCardsEmptyPromptsNoMatchSaysSoTapOpensPager() {
        startApp();
        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
        idle();
        TextView box = (TextView) search.getWindow().getDecorView().findViewById(R.id.abs__search_src_text);
        TextView message = (TextView) search.findViewById(R.id.search_list_message);
        ListView results = (ListView) search.findViewById(R.id.search_results_listview);

        // "ho": hola by its target, casa (house) and ¿Cuánto cuesta? (How much...) by translation
        box.setText("ho");
        assertEquals(View.VISIBLE, results.getVisibility());
        // The expected order: casa, hola, then ¿Cuánto cuesta?, which follows the plain letters.
        assertEquals(Arrays.asList("casa", "hola", "¿Cuánto cuesta?"), targets(results));

        box.setText("");
        // An empty query hides the list and shows the prompt in the message view.
        assertEquals(View.INVISIBLE, results.getVisibility());
        assertEquals("Enter your search above", message.getText().toString());

        box.setText("zzz");
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("No results found for \"zzz\"", message.getText().toString());

        box.setText("ho");
        // Position 2 is ¿Cuánto cuesta? in the order above; the pager's current item must be that
        // card.
        shadowOf(results).performItemClick(2);
        Intent next = shadowOf(search).getNextStartedActivity();
        ActivitySimpleCards cards = Robolectric.buildActivity(ActivitySimpleCards.class, next).setup().get();
        ViewPager pager = (ViewPager) cards.findViewById(R.id.card_pager);
        assertEquals("¿Cuánto cuesta?",
                ((CardPagerAdapter) pager.getAdapter()).getCard(pager.getCurrentItem()).getTarget());
    }

    /**
     * Casts each adapter item to NemoCard, so the results adapter must hold NemoCard objects;
     * getCount counts adapter items, not rows on screen.
     */
    private static List<String> targets(ListView list) {
        List<String> targets = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            targets.add(((NemoCard) list.getItemAtPosition(i)).getTarget());
        }
        return targets;
    }
}
