/*
 * Full-screen dialog fragment that lists prompt types for flashcards or speech cards and saves the
 * one the user taps. onCreate builds a PromptEntries of labels paired with PromptTypes and reads
 * the saved prompt. It picks the set by card mode and by whether the prompt rule reports at least
 * two fields. Unlike the deck chooser, a tap does not close the dialog: it saves a changed prompt,
 * notifies the host and refreshes the list. Closing happens only through
 * PromptChooserClickListener, which uses the package-visible closing, closeButton, visibleView,
 * dimView and animateSlide.
 */
package com.velvevio.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevio.android.audio.AudioPlayer;
import com.velvevio.android.flags.BasePromptRule;
import com.velvevio.android.flags.PromptRule;
import com.velvevio.android.listing.Language;
import com.velvevio.android.listing.TargetLanguage;
import com.velvevio.android.listing.PromptType;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.PromptEntries;
import com.velvevio.android.spanish.R;

/**
 * A dialog that lets the user decide what type of prompt to display in the game.
 * NB subclass of DialogFragment.
 *
 */
public final class PromptChooserDialog extends DialogFragment implements AdapterView.OnItemClickListener {

    // The prompt type we are currently using
    PromptType selectedPrompt;
    /**
     * Prompt saved when the dialog opened; it is moved forward after each saved change, so tapping
     * the same row again does nothing.
     */
    private PromptType initialPrompt;
    private PromptChangeListener changeListener;
    /**
     * True when the CardType argument is 1; this picks the flashcard prompt set and preference,
     * and any other value picks the speech card ones.
     */
    private boolean flashcardMode;
    private View rootView;
    PromptChooserAdapter adapter;
    boolean closing;
    View visibleView;
    View dimView;
    Button closeButton;
    /**
     * Heading plus label and prompt pairs; row i maps to options.prompts.get(i) in onItemClick.
     */
    PromptEntries options;

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		Context context = getActivity().getApplicationContext();
		AppPreferences prefs = AppPreferences.getInstance(context);
		
		flashcardMode = getArguments().getInt("com.velvevio.android.extrakey.CardType") == 1;

		Resources res = getActivity().getApplicationContext().getResources();

		String label;
		String line1;
		String line2;
		
		PromptRule rule;
		PromptEntries dialogItem;

		if (flashcardMode) {
			dialogItem = new PromptEntries();
			
	        label = context.getResources().getString(R.string.start_each_nemo_card_with);
	        dialogItem.label = label;
	        
	        rule = BasePromptRule.getInstance(context);
			// Two or more fields select the native and non-native script variants. Flashcards then
			// get five choices instead of four, and speech cards get four instead of three.
			if (rule.getFields().length >= 2) {
				
				String nonNativeLabel = rule.getNonNativeScriptPromptLabel();
				String nativeLabel = rule.getNativeScriptPromptLabel();

		        line1 = Language.getDisplayName(context);
		        line2 = res.getString(R.string.autoplay_audio);
		        String line3 = res.getString(R.string.autoplay_audio_and_text);
		        
		        // The order of the add calls is the order on screen and sets which prompt each
		        // position maps to.
		        dialogItem.add(nonNativeLabel, PromptType.PROMPT_WITH_NON_NATIVE_TARGET);
		        dialogItem.add(nativeLabel, PromptType.PROMPT_WITH_NATIVE_TARGET);
		        dialogItem.add(line1, PromptType.PROMPT_WITH_TRANSLATION);
		        dialogItem.add(line2, PromptType.PROMPT_WITH_AUDIO);
		        dialogItem.add(line3, PromptType.PROMPT_WITH_AUDIO_AND_WORDS);
			} else {
		        line1 = TargetLanguage.getLanguageName(context);
		        line2 = Language.getDisplayName(context);
		        String line3 = res.getString(R.string.autoplay_audio);
		        String line4 = res.getString(R.string.autoplay_audio_and_text);
		        
		        dialogItem.add(line1, PromptType.PROMPT_WITH_TARGET);
		        dialogItem.add(line2, PromptType.PROMPT_WITH_TRANSLATION);
		        dialogItem.add(line3, PromptType.PROMPT_WITH_AUDIO);
		        dialogItem.add(line4, PromptType.PROMPT_WITH_AUDIO_AND_WORDS);
			}
			options = dialogItem;
			selectedPrompt = prefs.getFlashcardPrompt();
		} else {
			dialogItem = new PromptEntries();
			
	        label = context.getResources().getString(R.string.start_each_speech_card_with);
	        dialogItem.label = label;
	        
	        rule = BasePromptRule.getInstance(context);
			if (rule.getFields().length >= 2) {
				
				line1 = res.getString(R.string.everything);
				// xxx_only is a format string, filled here with the display name from Language.
				line2 = String.format(res.getString(R.string.xxx_only), Language.getDisplayName(context));

				String nativeOnlyLabel = rule.getNativeScriptOnlyPromptLabel();
				String nonNativeOnlyLabel = rule.getNonNativeScriptOnlyPromptLabel();
		        
		        dialogItem.add(line1, PromptType.PROMPT_WITH_ALL_SCRIPTS);
		        dialogItem.add(line2, PromptType.PROMPT_WITH_TRANSLATION);
		        dialogItem.add(nativeOnlyLabel, PromptType.PROMPT_WITH_NATIVE_TARGET);
		        dialogItem.add(nonNativeOnlyLabel, PromptType.PROMPT_WITH_NON_NATIVE_TARGET);
			} else {
				// Here line1 holds the unformatted xxx_only template. It is never shown itself; it
				// is only filled in below to make line3 and line4.
				line1 = res.getString(R.string.xxx_only);
                // line 2 is "XXXX and YYYY" where XXXX is target and YYYY is source
                line2 = String.format(res.getString(R.string.xxx1_and_xxx2), TargetLanguage.getLanguageName(context), Language.getDisplayName(context));
                // lines 3 and 4 are "XXX only" where XXX is the source or target
				String line3 = String.format(line1, Language.getDisplayName(context));
				String line4 = String.format(line1, TargetLanguage.getLanguageName(context));

		        // Only three entries result. line2 names both languages and maps to all scripts.
		        dialogItem.add(line2, PromptType.PROMPT_WITH_ALL_SCRIPTS);
		        dialogItem.add(line3, PromptType.PROMPT_WITH_TRANSLATION);
		        dialogItem.add(line4, PromptType.PROMPT_WITH_TARGET);
			}
			options = dialogItem;
			selectedPrompt = prefs.getSpeechcardPrompt();
		}
		
		// Baseline that onItemClick compares against to detect a change.
		initialPrompt = selectedPrompt;

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle data) {
		
		rootView = inflater.inflate(R.layout.fragment_prompt_chooser, parent, false);

        visibleView = rootView.findViewById(R.id.promptchooser_visible_view);
        dimView = rootView.findViewById(R.id.promptchooser_dim_view);

        
        // Enable full-screen mode with a transparent background
        final Dialog dialog = getDialog();
        dialog.getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        // A touch outside the window cancels the dialog directly and does not go through the exit
        // animation.
        dialog.setCanceledOnTouchOutside(true);

        ListView promptList = (ListView) rootView.findViewById(R.id.prompt_chooser_listview);

    	adapter = new PromptChooserAdapter(this, getActivity().getApplicationContext());
		promptList.setAdapter(adapter);
		
		promptList.setOnItemClickListener(this);
		
        // show the heading for this set of prompts
        TextView tvLabel = (TextView) rootView.findViewById(R.id.fragment_prompt_chooser_top_label);
        // The heading text is the mode-specific label set in onCreate.
        tvLabel.setText(options.label);
        
        closeButton = (Button) rootView.findViewById(R.id.fragment_prompt_chooser_close_button);
        // Kept hidden until the slide-in ends; animateSlide's end callback shows it.
        closeButton.setVisibility(View.INVISIBLE);
        closeButton.setOnClickListener(new PromptChooserClickListener(this));
        dimView.setOnClickListener(new PromptChooserClickListener(this));
        
		// Slides the panel up from one panel height below.
		animateSlide(visibleView, false);
        
        return rootView;
	}
    
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
        	// The host activity must implement PromptChangeListener, or attaching throws a
        	// ClassCastException.
        	changeListener = (PromptChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement PromptChangeListener");
        }
        
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        
        changeListener  = null;
    }

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// No selection is taken once the exit animation has begun.
		if (closing) {
			// do nothing - we're on the way out already
			return;
		} else {
			// Position indexes options.prompts directly, in the order the entries were added.
			selectedPrompt = this.options.prompts.get(position);
		}

		// Prompt types are compared by reference. Tapping the current prompt does nothing, and the
		// dialog stays open in both cases.
		if (selectedPrompt != initialPrompt) {

    		Context context = getActivity().getApplicationContext();
			
	        if (AppPreferences.getInstance(context).isSoundEffectsOn()) {
    			// play prompt change sound
	        	AudioPlayer.getInstance(context).playRawResource(R.raw.prompt_switch);
	        }
	        if (flashcardMode) {
	        	AppPreferences.getInstance(getActivity().getApplicationContext()).setFlashcardPrompt(selectedPrompt);
	        } else {
	        	AppPreferences.getInstance(getActivity().getApplicationContext()).setSpeechcardPrompt(selectedPrompt);
	        }
	        
			// Notify our hosting activity that the user just selected a new prompt.
	        this.changeListener.onPromptChanged();
	        // Redraws the rows so they reflect the new selectedPrompt.
	        adapter.notifyDataSetChanged();

	        // Moves the baseline forward so a second tap on the same row does not count as another
	        // change.
	        initialPrompt = selectedPrompt;

		}

		
	}

	/**
	 * The same slide as the deck chooser, but package-visible so PromptChooserClickListener can
	 * start the exit. away=true ends in dismiss(); away=false ends by showing closeButton.
	 */
	final void animateSlide(View dialog, final boolean away) {
		
		// Slide the dialog in from below, or back down out of view.
		float from = away ? 0.0f : 1.0f;
		float to = away ? 1.0f : 0.0f;
		
		TranslateAnimation slideAnimation = 
		    new TranslateAnimation(
		    		Animation.RELATIVE_TO_SELF, 0.0f,
		    		Animation.RELATIVE_TO_SELF, 0.0f,
		    		Animation.RELATIVE_TO_SELF, from,
		    		Animation.RELATIVE_TO_SELF, to);

		slideAnimation.setDuration(500L);
		slideAnimation.setFillAfter(true);
		
		slideAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public final void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public final void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public final void onAnimationEnd(Animation arg0) {
				
				if (away) {
					dismiss();
				} else {
					closeButton.setVisibility(View.VISIBLE);
				}
			}
		});
		
		dialog.startAnimation(slideAnimation);
	}

}
