/*
 * Runs the flashcard mode of the card screen: the overridden getters give AbstractCardActivity the
 * deck chosen in AppPreferences, the FLASH_CARD provider and card type 1. onReveal plays a switch
 * sound under preference conditions, and the lifecycle methods report sessions to analytics.
 */
package com.velvevio.android;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.velvevio.android.audio.AudioPlayer;
import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.listing.CardType;
import com.velvevio.android.listing.PromptType;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.spanish.R;

/**
 * The activity for flashcards.
 */
public class ActivityNemoCards extends AbstractCardActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_nemo_cards);
    }
    

    @Override
    public void onStart() {
        super.onStart();
        // Mark the application as initialized.
        BaseApplication.getInstance().setInitialized(true);
        // Setting the flag lets a later ActivityMainMenu.onCreate build its layout without the
        // loader; the analytics sessions opened here close in onStop.
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
        getApplicationContext();
        FlurryAgent.onStartSession(this, LanguageProfile.getInstance()
                .getCode());
    }

    @Override
    public void onStop() {
        super.onStop();
        com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected final CardCategory getDeck() {
        
        // The deck is read from AppPreferences on every call rather than kept in a field.
        return AppPreferences.getInstance(getApplicationContext())
                .getFlashcardsDeck();
    }

    @Override
    protected final CardType getCardProvider() {
        return CardType.FLASH_CARD;
    }

    @Override
    protected final int getCardType() {
        return 1;
    }

    @Override
    public final void onReveal() {
        AppPreferences appPreferences = AppPreferences
                .getInstance(getApplicationContext());
        // The switch sound plays only when sound effects are on and the flashcard prompt is
        // neither PROMPT_WITH_AUDIO nor PROMPT_WITH_AUDIO_AND_WORDS.
        if (appPreferences.isSoundEffectsOn()
                && appPreferences.getFlashcardPrompt() 
                != PromptType.PROMPT_WITH_AUDIO
                && appPreferences.getFlashcardPrompt()
                != PromptType.PROMPT_WITH_AUDIO_AND_WORDS) {
            AudioPlayer.getInstance(getApplicationContext())
                    .playRawResource(R.raw.card_switch);
        }
    }
}
