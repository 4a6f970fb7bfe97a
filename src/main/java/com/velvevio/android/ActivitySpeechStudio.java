/*
 * Speech-card study screen built on AbstractCardActivity, which it configures through three hooks:
 * the deck saved in AppPreferences, the SPEECH_CARD provider, and the card type number 2. Reveals
 * play the card switch sound only when sound effects are on, and onStart/onStop open and close the
 * Flurry and EasyTracker sessions.
 */
package com.velvevio.android;

import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.velvevio.android.audio.AudioPlayer;
import com.velvevio.android.flags.LanguageProfile;
import com.velvevio.android.listing.CardType;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.spanish.R;

public class ActivitySpeechStudio extends AbstractCardActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_speech_studio);

	}

	@Override
	public void onStart() {
		super.onStart();
		BaseApplication.getInstance().setInitialized(true);
		// activity tracking
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStart(this);
		getApplicationContext();
		FlurryAgent.onStartSession(this,
				LanguageProfile.getInstance().getCode());
	}

	@Override
	public void onStop() {
		super.onStop();
		// activity tracking
		com.google.analytics.tracking.android.EasyTracker.getInstance(this).activityStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected final CardCategory getDeck() {
		// The deck is read from preferences on every call rather than stored in a field.
		return AppPreferences.getInstance(getApplicationContext())
				.getSpeechcardsDeck();
	}

	@Override
	protected final CardType getCardProvider() {
		return CardType.SPEECH_CARD;
	}

	@Override
	protected final int getCardType() {
		return 2;
	}

	@Override
	public final void onReveal() {
		// Checked on every reveal, so turning sound effects off takes effect at once.
		if (AppPreferences.getInstance(getApplicationContext())
				.isSoundEffectsOn()) {
			AudioPlayer.getInstance(getApplicationContext()).playRawResource(
					R.raw.card_switch);
		}
	}

}
