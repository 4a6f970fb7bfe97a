/*
 * Opens the simple card pager on tag 1, page 1, which is the second of four cards. It checks that
 * the favourite star persists into a new activity and that side taps move one page at a time.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvevio.android.model.CardManager;
import com.velvevio.android.spanish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CardPagerTest extends AppTestCase {

    /**
     * The page extra is zero-based: page 1 gives the label "2 of 4". Idling afterwards makes sure
     * the pager's fragments exist before the test reads them.
     */
    private ActivitySimpleCards open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySimpleCards.class)
                .putExtra("com.velvevio.android.extrakey.TagID", 1)
                .putExtra("com.velvevio.android.extrakey.FirstShowPage", 1);
        ActivitySimpleCards activity = Robolectric.buildActivity(ActivitySimpleCards.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Reads which drawable resource the star button was created from, via Robolectric's shadow;
     * this is how the on and off images are told apart.
     */
    private static int star(Fragment page) {
        ImageButton star = (ImageButton) page.getView().findViewById(R.id.button_favorite_star);
        return shadowOf(star.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagerShowsNumberTogglesAndKeepsStarAndMovesOnSideTaps() {
        startApp();
        ActivitySimpleCards activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.card_pager);
        Fragment page = FlashCardsTest.page(pager);
        assertEquals("2 of 4", ((TextView) page.getView().findViewById(R.id.label_card_number)).getText().toString());

        assertEquals(R.drawable.img_favorite_off, star(page));
        page.getView().findViewById(R.id.button_favorite_star).performClick();
        assertEquals(R.drawable.img_favorite_on, star(page));
        assertTrue(CardManager.getInstance(activity).isFavorite(FlashCardsTest.card(page)));
        // A second activity on the same tag shows the star already on, so the favourite is kept by
        // CardManager, not only in the first page's view.
        Fragment reopened = FlashCardsTest.page((ViewPager) open().findViewById(R.id.card_pager));
        assertEquals(R.drawable.img_favorite_on, star(reopened));
        reopened.getView().findViewById(R.id.button_favorite_star).performClick();
        assertEquals(R.drawable.img_favorite_off, star(reopened));
        // The first page's card is checked after clearing the star in the reopened page; both show
        // the same card, so one change covers both.
        assertFalse(CardManager.getInstance(activity).isFavorite(FlashCardsTest.card(page)));

        // The right side moves from item 1 to 2. The three left taps then go 2 to 1 to 0, and the
        // last tap stays at 0 because the pager has no item before the first.
        page.getView().findViewById(R.id.card_right_side).performClick();
        assertEquals(2, pager.getCurrentItem());
        FlashCardsTest.page(pager).getView().findViewById(R.id.card_left_side).performClick();
        FlashCardsTest.page(pager).getView().findViewById(R.id.card_left_side).performClick();
        FlashCardsTest.page(pager).getView().findViewById(R.id.card_left_side).performClick();
        assertEquals(0, pager.getCurrentItem());
    }
}
