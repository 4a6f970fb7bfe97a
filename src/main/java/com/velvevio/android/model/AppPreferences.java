/*
 * Stores the app's settings in the default SharedPreferences of a Context, through one shared
 * instance that also listens for changes to those preferences. Typed getters and setters go
 * through small helpers that fetch the preferences each time and commit at once.
 * initializeDefaults writes the first-run values and should run before the int getters, because
 * readInt reports an error whenever it finds 0. Two keys react to changes made anywhere: a new
 * dual-scripts choice rewrites both prompt settings, and the analytics flag switches the analytics
 * opt-out.
 */
package com.velvevio.android.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.velvevio.android.flags.BasePromptRule;
import com.velvevio.android.listing.CardFilter;
import com.velvevio.android.listing.PromptType;
import com.velvevio.android.listing.SortOrder;
import com.velvevio.android.filter.LanguageFilter;
import com.velvevio.android.utils.Utils;

public final class AppPreferences implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Saved values live under these exact strings, so renaming a key leaves the old value
     * unreachable and reads fall back to 0 or false.
     */
    private static final String KEY_INSTALL_DATE3 = "KEY_INSTALL_DATE3";
    private static final String KEY_RUN_COUNT = "KEY_RUN_COUNT";
    private static final String KEY_RECORDING_SAMPLE_RATE = "KEY_RECORDING_SAMPLE_RATE";
    private static final String KEY_FLASHCARD_PROMPT = "KEY_FLASHCARD_PROMPT";
    private static final String KEY_SPEECHCARD_PROMPT = "KEY_SPEECHCARD_PROMPT";
    private static final String KEY_INDEX_SORT = "KEY_INDEX_SORT";
    private static final String KEY_FLASHCARDS_DECK_TYPE = "KEY_FLASHCARDS_DECK_TYPE";
    private static final String KEY_FLASHCARDS_DECK_TAG = "KEY_FLASHCARDS_DECK_TAG";
    private static final String KEY_SPEECHCARDS_DECK_TYPE = "KEY_SPEECHCARDS_DECK_TYPE";
    private static final String KEY_SPEECHCARDS_DECK_TAG = "KEY_SPEECHCARDS_DECK_TAG";
    private static final String KEY_SOUND_EFFECTS_ON = "KEY_SOUND_EFFECTS_ON";
    private static final String KEY_ANALYTICS_ON = "KEY_ANALYTICS_ON";
    private static final String KEY_SHUFFLE_ON = "KEY_SHUFFLE_ON";
    private static final String KEY_FND_DECK_DEFAULT = "KEY_FND_DECK_DEFAULT";
    private static final String KEY_APPIRATER_DONT_NAG_ME = "KEY_APPIRATER_DONT_NAG_ME";
    private static final String KEY_APPIRATER_LAST_NAG = "KEY_APPIRATER_LAST_NAG";
    private static final String KEY_GENDER_INFO = "KEY_GENDER_INFO";
    private static final String KEY_DUAL_SCRIPTS_CHOICE = "KEY_DUAL_SCRIPTS_CHOICE";

    /**
     * Kept for the life of the process, so only the Context passed on the first getInstance call
     * is ever used; later callers' contexts are ignored.
     */
    private static AppPreferences instance;

    /* create instance on the first call and thereafter return the same instance */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    private Context context;

    private AppPreferences(Context context) {
        this.context = context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        // The preference manager does not keep a strong reference to its listeners, so this static
        // instance is what keeps the callback reachable; it also fires for changes this class
        // writes itself.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * A missing key and a stored 0 both read as 0, and both are reported as unspecified, so a
     * setting whose real value is 0 would be reported on every read.
     */
    private int readInt(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		int value = prefs.getInt(key, 0);
		if (value == 0) {
			Utils.reportError("Unspecified value for key: " + key);
		}
        return value;
    }

    /**
     * commit writes synchronously and blocks the caller until the value is persisted; its success
     * flag is not checked here.
     */
    private void writeInt(String key, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    /**
     * A key that was never written reads as false, so every flag here starts off until
     * initializeDefaults or a setter stores it.
     */
    private boolean readBoolean(String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        return prefs.getBoolean(key, false);
    }

    private void writeBoolean(String key, boolean value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    /**
     * Overwrites each listed setting, so calling it again discards the user's choices and moves
     * the install time to now.
     */
    public final void initializeDefaults() {
    	
        // record date and time of install
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        long epoch = System.currentTimeMillis();
        prefsEditor.putLong(KEY_INSTALL_DATE3, epoch);
        prefsEditor.commit();

        // set the app defaults
        PromptType flashcardPrompt = BasePromptRule.getInstance(this.context).getPromptType();
        setFlashcardPrompt(flashcardPrompt);
        PromptType speechcardPrompt = PromptType.PROMPT_WITH_ALL_SCRIPTS;
        setSpeechcardPrompt(speechcardPrompt);
        SortOrder indexSort = SortOrder.BY_TARGET;
        setIndexSort(indexSort);
        // Both decks start as the same category: the tag filter with value 1.
        CardCategory flashcardsDeck = new CardCategory(this.context, CardFilter.CARDS_WITH_TAG, 1);
        CardCategory speechcardsDeck = new CardCategory(this.context, CardFilter.CARDS_WITH_TAG, 1);
        setFlashcardsDeck(flashcardsDeck);
        setSpeechcardsDeck(speechcardsDeck);
        writeBoolean(KEY_SOUND_EFFECTS_ON, true);
        writeBoolean(KEY_ANALYTICS_ON, true);
        writeBoolean(KEY_SHUFFLE_ON, false);
        writeBoolean(KEY_APPIRATER_DONT_NAG_ME, false);
        // Stores the current time as the last nag time instead of leaving it at 0, so anything
        // comparing against it measures from this call.
        updateLastNagTime();
        
        BasePromptRule.getInstance(this.context).reset();
    }

    /**
     * Returns 0 before the first increment.
     */
    public final long getRunCount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        long runCount = prefs.getLong(KEY_RUN_COUNT, 0);
        return runCount;
    }

    public final void incrementRunCount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Reads the stored count through getRunCount, so on the first call 0 + 1 = 1 is stored.
        long nextRun = getRunCount() + 1;
        prefsEditor.putLong(KEY_RUN_COUNT, nextRun);
        prefsEditor.commit();
    }

    public final void setRecordingSampleRate(int sampleRate) {
		writeInt(KEY_RECORDING_SAMPLE_RATE, sampleRate);
	}

    /**
     * When nothing was stored, fromValue receives 0 after readInt has already reported the missing
     * value.
     */
    public final PromptType getFlashcardPrompt() {
        int val = readInt(KEY_FLASHCARD_PROMPT);
        return PromptType.fromValue(val);
    }

    public final void setFlashcardPrompt(PromptType val) {
        writeInt(KEY_FLASHCARD_PROMPT, val.getValue());
    }

    public final PromptType getSpeechcardPrompt() {
        int val = readInt(KEY_SPEECHCARD_PROMPT);
        return PromptType.fromValue(val);
    }

    public final void setSpeechcardPrompt(PromptType val) {
        writeInt(KEY_SPEECHCARD_PROMPT, val.getValue());
    }

    /**
     * Reconciles the stored sort with whether the current prompt rule has multiple fields, and
     * saves any correction so the next call reads the corrected value directly.
     */
    public final SortOrder getIndexSort() {
        int val = readInt(KEY_INDEX_SORT);
        SortOrder sort = SortOrder.fromValue(val);
        boolean hasDualNames = BasePromptRule.getInstance(this.context).hasMultipleFields();
        // An unspecified sort is reported but still returned unchanged to the caller.
        if (sort == SortOrder.UNSPECIFIED) {
			Utils.reportError("indexSort is not specifed");
        } else if (hasDualNames && (sort == SortOrder.BY_TARGET)) {
        	// special case: default to non-native
        	sort = SortOrder.BY_TARGET_NONNATIVE;
            setIndexSort(sort);
        } else if (!hasDualNames && ((sort == SortOrder.BY_TARGET_NATIVE) || (sort == SortOrder.BY_TARGET_NONNATIVE))) {
        	// special case: no longer need native names or non-native names
            sort = SortOrder.BY_TARGET;
            setIndexSort(sort);
        }
        return sort;
    }

    public final void setIndexSort(SortOrder val) {
        writeInt(KEY_INDEX_SORT, val.getValue());
    }

    public final CardCategory getFlashcardsDeck() {
        return readDeck(KEY_FLASHCARDS_DECK_TYPE, KEY_FLASHCARDS_DECK_TAG);
    }

    public final CardCategory getSpeechcardsDeck() {
        return readDeck(KEY_SPEECHCARDS_DECK_TYPE, KEY_SPEECHCARDS_DECK_TAG);
    }

    public final void setFlashcardsDeck(CardCategory val) {
    	writeDeck(val, KEY_FLASHCARDS_DECK_TYPE, KEY_FLASHCARDS_DECK_TAG);
    }
    
    public final void setSpeechcardsDeck(CardCategory val) {
    	writeDeck(val, KEY_SPEECHCARDS_DECK_TYPE, KEY_SPEECHCARDS_DECK_TAG);
    }
    
    /**
     * The tag key is read for every deck type; for a type other than the tag filter it still holds
     * whatever writeDeck last stored, and readInt reports an error if it was never set.
     */
    private CardCategory readDeck(String deckTypeKey, String deckTagKey) {
        int val = readInt(deckTypeKey);
        CardFilter type = CardFilter.fromValue(val);
        val = readInt(deckTagKey);
        CardCategory deck;
        // Callers of the deck getters get null in this case and must handle it.
        if (type == CardFilter.NONE_SPECIFIED) {
        	// no deck stored yet: report it and return null
        	deck = null;
			Utils.reportError("deckForKeys is not specifed");
        } else {
            deck = new CardCategory(this.context, type, val);
        }
        return deck;
    }
    
    /**
     * val must be non-null; the tag key is written only for the tag filter, so switching to
     * another type leaves the previous tag id in place.
     */
    private void writeDeck(CardCategory val, String deckTypeKey, String deckTagKey) {
    	writeInt(deckTypeKey, val.getType().getValue());
        if (val.getType() == CardFilter.CARDS_WITH_TAG) {
            writeInt(deckTagKey, val.getTag().getTagId());
        }
    }

    public final boolean isSoundEffectsOn() {
        return readBoolean(KEY_SOUND_EFFECTS_ON);
    }

    public final boolean isShuffleOn() {
        return readBoolean(KEY_SHUFFLE_ON);
    }

    public final void setShuffleOn(boolean val) {
        writeBoolean(KEY_SHUFFLE_ON, val);
    }

    public final boolean isFndDeckDefault() {
        return readBoolean(KEY_FND_DECK_DEFAULT);
    }

    public final void setFndDeckDefault(boolean val) {
        writeBoolean(KEY_FND_DECK_DEFAULT, val);
    }

    /**
     * False when never written, so nagging stays enabled until setNagDisabled(true).
     */
    public final boolean isNagDisabled() {
    	return readBoolean(KEY_APPIRATER_DONT_NAG_ME);
    }

	public final void setNagDisabled(boolean val) {
		writeBoolean(KEY_APPIRATER_DONT_NAG_ME, val);
	}

	/**
	 * Returns 0 if no nag time was ever stored.
	 */
	public final long getLastNagTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        long lastNag = prefs.getLong(KEY_APPIRATER_LAST_NAG, 0);
        return lastNag;
	}

	public final void updateLastNagTime() {
        long epoch = System.currentTimeMillis();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong(KEY_APPIRATER_LAST_NAG, epoch);
        prefsEditor.commit();
	}
	
    public final boolean hasGenderInfo() {
    	return readBoolean(KEY_GENDER_INFO);
    }

    public final void setGenderInfo(boolean val) {
		writeBoolean(KEY_GENDER_INFO, val);
    }

    /**
     * Only the dual-scripts and analytics keys are handled; changes to any other key are ignored.
     */
    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    	// called whenever a shared preference changes
        if (KEY_DUAL_SCRIPTS_CHOICE.equals(key)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            String key2 = KEY_DUAL_SCRIPTS_CHOICE;
            String defaultVal = null;
    		// This choice is stored as a string rather than an int, so it is parsed below; a
    		// non-numeric value would make parseInt throw NumberFormatException.
    		String stringValue = prefs.getString(key2, defaultVal);
    		if (stringValue == null) {
    			Utils.reportError("Unspecified value for key: " + key2);
    			return;
    		}
    		int intValue = Integer.parseInt(stringValue);
            LanguageFilter newLangFilter = LanguageFilter.fromValue(intValue);
            // Both old prompts are read before any change so that each can be checked on its own;
            // readInt reports if either is unset.
            PromptType oldFlashcardPrompt = getFlashcardPrompt();
            PromptType oldSpeechcardPrompt = getSpeechcardPrompt();
            // Writing the prompt keys fires this listener again, but with a different key, so the
            // callback does not recurse.
            if (newLangFilter == LanguageFilter.BOTH) {
            	// both scripts
            	setFlashcardPrompt(PromptType.PROMPT_WITH_NATIVE_TARGET);
            	setSpeechcardPrompt(PromptType.PROMPT_WITH_NATIVE_TARGET);
            } else if ((newLangFilter == LanguageFilter.NATIVE_ONLY) || (newLangFilter == LanguageFilter.NON_NATIVE_ONLY)) {
            	// either or script
            	if ((oldFlashcardPrompt == PromptType.PROMPT_WITH_NATIVE_TARGET) || (oldFlashcardPrompt == PromptType.PROMPT_WITH_NON_NATIVE_TARGET)) {
            		// prompt was using both scripts, revert to the plain target prompt
            		oldFlashcardPrompt = PromptType.PROMPT_WITH_TARGET;
            		setFlashcardPrompt(oldFlashcardPrompt);
            	}
            	if ((oldSpeechcardPrompt == PromptType.PROMPT_WITH_NATIVE_TARGET) || (oldSpeechcardPrompt == PromptType.PROMPT_WITH_NON_NATIVE_TARGET)) {
            		// prompt was using both scripts, revert to the plain target prompt
            		oldSpeechcardPrompt = PromptType.PROMPT_WITH_TARGET;
            		setSpeechcardPrompt(oldSpeechcardPrompt);
            	}
            }
        } else if (KEY_ANALYTICS_ON.equals(key)) {
            // A flag that was never written reads as false, which turns opt-out on.
            boolean optOut = !readBoolean(KEY_ANALYTICS_ON);
    		GoogleAnalytics.getInstance(this.context).setAppOptOut(optOut);
        }
    }
    
}
