/*
 * Drives the purchase flow from the main menu's upsell button through ActivityUpSell and checks
 * the buy button, PurchaseManager's purchased flag, the count of enabled tags and the cards
 * CardManager returns. IabHelper.setSkuForSaleForTestsOnly offers foundation_pack at "4,99 €"; the
 * test that sets nothing expects the click to end without a purchase. The helpers read the same
 * CardManager and PurchaseManager instances from the application context, so their numbers follow
 * whatever the activities last changed. Free-version figures are 7 enabled topics and 13 cards;
 * full-version figures are 35 and 29.
 */
package com.velvevio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvevio.android.billing.util.IabHelper;
import com.velvevio.android.listing.CardFilter;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.Tag;
import com.velvevio.android.spanish.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends AppTestCase {

    @Test
    public void unpaidPurchaseEnablesTheBuyButtonAgain() {
        ActivityUpSell upsell = openUpsell(startApp());
        View buy = upsell.findViewById(R.id.id_btnBuyFullVersion);
        buy.performClick();
        // The click disables the button at once; only after pending work runs does the unpaid
        // result turn it back on.
        assertFalse(buy.isEnabled());
        idle();
        assertTrue(buy.isEnabled());
        assertFalse(PurchaseManager.getInstance(upsell).isPurchased());
    }

    @Test
    public void paidPurchaseUnlocksAllAndIsRestoredOnAFreshStartOfAnotherDevice() throws Exception {
        IabHelper.setSkuForSaleForTestsOnly("foundation_pack", "4,99 €");
        ActivityMainMenu menu = startApp();
        assertEquals(13, allCards());
        ActivityUpSell upsell = openUpsell(menu);
        assertEquals("4,99 €", ((TextView) upsell.findViewById(R.id.id_txtUpsellPrice)).getText().toString());

        upsell.findViewById(R.id.id_btnBuyFullVersion).performClick();
        // Sleeps real time between idles, at most 100 × 20 ms = 2 s, and stops as soon as the
        // upsell activity is finishing.
        for (int i = 0; i < 100 && !upsell.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        idle();
        // On finishing, the upsell screen starts ActivityIndex, and the test builds that activity
        // itself from the recorded intent so the toast appears during its setup.
        Intent next = shadowOf(upsell).getNextStartedActivity();
        assertEquals(ActivityIndex.class.getName(), next.getComponent().getClassName());
        // Cleared so the toast read below can only come from ActivityIndex.
        ShadowToast.reset();
        Robolectric.buildActivity(ActivityIndex.class, next).setup();
        assertEquals("Spanish Complete is now installed and ready for you!", ShadowToast.getTextOfLatestToast());
        assertFullVersion();

        // With a different ANDROID_ID and a restart, the purchase must still be recognised and the
        // upsell button hidden.
        Settings.Secure.putString(menu.getContentResolver(), Settings.Secure.ANDROID_ID, "another device");
        menu = restartApp();
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.id_btnUpSell).getVisibility());
        assertFullVersion();
    }

    @Test
    public void purchaseWhosePayloadDoesNotVerifyDoesNotUnlock() {
        IabHelper.setSkuForSaleForTestsOnly("foundation_pack", "4,99 €");
        ActivityUpSell upsell = openUpsell(startApp());
        View buy = upsell.findViewById(R.id.id_btnBuyFullVersion);
        buy.performClick();
        // the store's setup answers and the purchase is launched with this device's payload;
        // the device then differs when the store's answer is checked
        shadowOf(Looper.getMainLooper()).runOneTask();
        // One looper task has launched the purchase with the old id; changing it now makes the
        // check of the store's answer fail.
        Settings.Secure.putString(upsell.getContentResolver(), Settings.Secure.ANDROID_ID, "another device");
        idle();

        assertEquals(upsell.getString(R.string.sorry_there_was_a_problem_during_the_download_please_restart_the_app_or_try_again_later),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(buy.isEnabled());
        assertFalse(PurchaseManager.getInstance(upsell).isPurchased());
        // Still the free-version figures, so a failed check unlocks nothing.
        assertEquals(7, enabledTopics());
        assertEquals(13, allCards());
    }

    @Test
    public void contentsListsTheTopicsWords() {
        ActivityUpSell upsell = openUpsell(startApp());
        upsell.findViewById(R.id.id_btnUpsellContents).performClick();
        ActivityUpsellContents contents = Robolectric.buildActivity(ActivityUpsellContents.class,
                shadowOf(upsell).getNextStartedActivity()).setup().get();
        idle();

        ViewGroup topics = (ViewGroup) contents.findViewById(R.id.id_listCategory);
        // Child 1 is the numbers topic, whose words are expected in alphabetical order, with "one
        // hundred" between "one" and "three".
        assertEquals(6, topics.getChildCount());
        ViewGroup numbers = (ViewGroup) topics.getChildAt(1).findViewById(R.id.id_listDeckItems);
        String[] words = { "five", "four", "one", "one hundred", "three", "two" };
        assertEquals(words.length, numbers.getChildCount());
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], ((TextView) numbers.getChildAt(i).findViewById(R.id.id_txtWord)).getText().toString());
        }
    }

    /**
     * Robolectric only records the intent that the click starts, so the upsell activity is built
     * from that intent here.
     */
    private static ActivityUpSell openUpsell(ActivityMainMenu menu) {
        menu.findViewById(R.id.id_btnUpSell).performClick();
        return Robolectric.buildActivity(ActivityUpSell.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** CardManager's query key: the free version sees the free pack's 13 cards, the full version all 29. */
    private static int allCards() {
        // ALL_CARDS with 0 asks for every card, and UNSPECIFIED order is enough because only the
        // size is used.
        CardManager cards = CardManager.getInstance(RuntimeEnvironment.getApplication());
        return cards.getCards(new CardCategory(RuntimeEnvironment.getApplication(), CardFilter.ALL_CARDS, 0),
                SortOrder.UNSPECIFIED).size();
    }

    /**
     * Three checks that must hold together: the purchased flag, all 35 tags enabled and all 29
     * cards visible.
     */
    private static void assertFullVersion() {
        assertTrue(PurchaseManager.getInstance(RuntimeEnvironment.getApplication()).isPurchased());
        assertEquals(35, enabledTopics());
        assertEquals(29, allCards());
    }

    /**
     * Counts only enabled tags; disabled tags are still in loadTags' list but add 0.
     */
    private static int enabledTopics() {
        int enabled = 0;
        for (Tag tag : CardManager.getInstance(RuntimeEnvironment.getApplication()).loadTags()) {
            enabled += tag.isEnabled() ? 1 : 0;
        }
        return enabled;
    }
}
