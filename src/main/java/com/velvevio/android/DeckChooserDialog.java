/*
 * Full-screen dialog fragment that lists the card decks and saves the one the user taps. onCreate
 * builds deckItems (four fixed decks, then one per enabled tag) and a matching DeckRow array. It
 * also reads the saved deck for flashcards or for speech cards, as the CardType argument chooses.
 * onCreateView wraps a DeckAdapter in a SectionAdapter and slides the panel up. A tap saves a
 * changed deck and tells the host through DeckChangeListener; close() then slides the panel down
 * and fades the dim view, and dismissal happens only when the slide ends. The closing flag blocks
 * taps and repeat closes once that exit has begun.
 */
package com.velvevio.android;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;

import com.velvevio.android.audio.AudioPlayer;
import com.velvevio.android.listing.CardFilter;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.model.CardCategory;
import com.velvevio.android.model.CardManager;
import com.velvevio.android.model.Tag;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.AutoResizeTextView;
import com.velvevio.android.utils.DeckRow;
import com.velvevio.android.utils.SectionAdapter;
import com.velvevio.android.utils.SectionListView;

import java.util.ArrayList;

/**
 * A list of available card decks. NB subclass of DialogFragment.
 *
 */
public final class DeckChooserDialog extends DialogFragment implements AdapterView.OnItemClickListener {

	/**
	 * Deck that carries the checkmark; DeckAdapter reads it while drawing rows.
	 */
	CardCategory selectedDeck;
	/**
	 * Deck that was saved when the dialog opened; tapping a deck of the same category saves
	 * nothing and fires no callback.
	 */
	private CardCategory initialDeck;
	private DeckRow[] rows;

    /**
     * Decks in display order; DeckAdapter indexes this list by row position, so its order decides
     * what each row shows.
     */
    ArrayList<CardCategory> deckItems;
	private ArrayList<Tag> tags;
	private DeckAdapter deckAdapter;
	private View rootView;

	Button exitButton;
	private boolean isFlashcardDeck;
	private View visibleView;
	private DeckChangeListener changeListener;
	private View dimView;
	private SectionAdapter adapter;
	/**
	 * Set once close() starts and never cleared, because the fragment is dismissed when the slide
	 * ends.
	 */
	private boolean closing;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);

        tags = CardManager.getInstance(getActivity().getApplicationContext()).loadTags();

        // Build the list of decks to choose from: the fixed decks, then one per enabled tag
        deckItems = new ArrayList<CardCategory>();
		deckItems.add(new CardCategory(getActivity(), CardFilter.FAVORITES, 0));
		deckItems.add(new CardCategory(getActivity(), CardFilter.ALL_CARDS, 0));
		deckItems.add(new CardCategory(getActivity(), CardFilter.ALL_CARDS_SEEN_TODAY, 0));
		deckItems.add(new CardCategory(getActivity(), CardFilter.ALL_CARDS_SEEN_BEFORE, 0));

		for (Tag tag : tags) {
			if (tag.isEnabled()) {
				deckItems.add(new CardCategory(getActivity(), CardFilter.CARDS_WITH_TAG, tag.getTagId()));
			}
		}

		// rows[i] describes deckItems.get(i). For example, two enabled tags give 6 decks and 6
		// rows; the last two carry the by_topic label and the four fixed decks an empty label.
		rows = new DeckRow[deckItems.size()];
		for (int i = 0; i < deckItems.size(); i += 1) {
			CardCategory deck = deckItems.get(i);
			String label = "";
			if (deck.getType() == CardFilter.CARDS_WITH_TAG) {
				label = getActivity().getApplicationContext().getResources().getString(R.string.by_topic);
			}
			rows[i] = new DeckRow(deck.getTitle(), label);
		}

		// CardType 1 selects flashcard mode; any other value, including a missing key (read as 0),
		// means speech cards. The arguments bundle must be supplied, because it is read here
		// without a null check.
		isFlashcardDeck = getArguments().getInt("com.velvevio.android.extrakey.CardType") == 1;
		if (isFlashcardDeck) {
	        selectedDeck = AppPreferences.getInstance(getActivity().getApplicationContext()).getFlashcardsDeck();
		} else {
	        selectedDeck = AppPreferences.getInstance(getActivity().getApplicationContext()).getSpeechcardsDeck();
		}
		// Baseline that lets onItemClick tell a real change from a tap on the current deck.
		initialDeck = selectedDeck;

        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle data) {
		
		rootView = inflater.inflate(R.layout.fragment_deck_chooser, parent, false);

        visibleView = rootView.findViewById(R.id.deckchooser_visible_view);
        dimView = rootView.findViewById(R.id.deckchooser_dim_view);

        // Enable full-screen mode with a transparent background
        final Dialog dialog = getDialog();
        // The full-screen flag and a transparent window background leave the layout's own dim view
        // and sliding panel as the whole visual.
        dialog.getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        // A touch outside the window cancels the dialog directly and does not go through close()
        // or its animations.
        dialog.setCanceledOnTouchOutside(true);

        AutoResizeTextView deckName = (AutoResizeTextView) rootView.findViewById(R.id.choosedeck_current_deck_name);
        // The header shows the title of the deck that was current when the dialog opened.
        deckName.setResizableText(selectedDeck .getTitle(), R.dimen.textsize_var_medium, null, 1);

        SectionListView deckChooserList = (SectionListView) rootView.findViewById(R.id.id_list_Deck);

    	deckAdapter = new DeckAdapter(this, getActivity().getApplicationContext(), R.id.id_txtDeckCell, rows);
    	// Clicks arrive as SectionAdapter positions, so onItemClick maps them with getRowIndex
    	// before it indexes deckItems.
    	adapter = new SectionAdapter(inflater, deckAdapter );
    	
    	deckChooserList.setOnItemClickListener(this);
        deckChooserList.setAdapter(adapter);
        
        exitButton = (Button) rootView.findViewById(R.id.id_btnDeckExit);
        // Kept hidden until the slide-in ends; the animation listener then shows it.
        exitButton.setVisibility(View.INVISIBLE);
		exitButton.setOnClickListener(new DeckChooserClickListener(this));
		dimView.setOnClickListener(new DeckChooserClickListener(this));
		
		// Slides in from one panel height below (from 1.0 to 0.0 of the panel's own height).
		animateSlide(visibleView, false);

        return rootView;
	}

    
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
        	// The host activity must implement DeckChangeListener; if it does not, attaching fails
        	// with a ClassCastException that names the activity.
        	changeListener = (DeckChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DeckChangeListener");
        }
        
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        
        // Dropped on detach so the dialog no longer holds the departing activity.
        changeListener  = null;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Taps are ignored once the exit animation has started.
    	if (closing) return;

    	// Pull the selected row from the adapter.
    	position = adapter.getRowIndex(position);
    
    	selectedDeck = deckItems.get(position);
        // Decks are compared by category, not by identity. Picking the current deck again skips
        // the sound, the save and the callback, but the dialog still closes.
        if (selectedDeck.isSameCategory(initialDeck)) {
        	// do nothing and get out of here
        } else {
        	
    		if (AppPreferences.getInstance(getActivity().getApplicationContext()).isSoundEffectsOn()) {
    			// play replacing cards sound
    			AudioPlayer.getInstance(getActivity().getApplicationContext()).playRawResource(R.raw.shuffle_cards);
            }
    		
    		// The choice is stored under the mode fixed in onCreate, so flashcard and speech card
    		// decks are saved separately.
    		if (isFlashcardDeck) {
	    		AppPreferences.getInstance(getActivity().getApplicationContext()).setFlashcardsDeck(selectedDeck );
    		} else {
	    		AppPreferences.getInstance(getActivity().getApplicationContext()).setSpeechcardsDeck(selectedDeck );
    		}

	        // Redraws the rows so the checkmark moves to the new selectedDeck.
	        adapter.notifyDataSetChanged();

	        // Notify our hosting activity that the user just selected a new deck.
	        changeListener.onDeckChanged();
        }
        
    	// now get off the stage
        close();
        
    }
    
    /**
     * Starts the animated exit. It hides the exit button, slides the panel down and fades the dim
     * view, each over 500 ms; dismiss() runs when the slide ends. Repeat calls return at once.
     */
    protected final void close() {
    	if (closing) return;
    	
    	closing = true;
        exitButton.setVisibility(View.INVISIBLE);

		// Make the drop-down dialog slide down out of view.
		animateSlide(visibleView, true);

		// Fade out the background to continue matching the popup list view
		final AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
		// Uses the same 500 ms as the slide, so the fade and the slide finish together.
		fadeAnimation.setDuration(500L);
		dimView.startAnimation(fadeAnimation);
		
    }

    
	/**
	 * Moves the view vertically by its own height: in from 1.0 to 0.0 when away is false, out from
	 * 0.0 to 1.0 when away is true. When the animation ends it either dismisses the fragment or
	 * shows the exit button.
	 */
	private void animateSlide(View dialog, final boolean away) {
		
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
		// Holds the end position so the panel does not snap back before it is dismissed.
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
					exitButton.setVisibility(View.VISIBLE);
				}
			}
		});
		
		dialog.startAnimation(slideAnimation);
	}

}
