/*
 * Flash-card page whose layout and prompt depend on the flashcard prompt preference. In the
 * audio-only prompt mode it inflates a layout that carries its own cover, and the builder draws
 * none. In the other modes the builder renders a cover over the words. The favorite star stays
 * hidden until the cover reports dismissal through onDismiss. In either audio mode the card's
 * audio plays each time the page is shown, and the play button and playback callbacks keep
 * audioPlaying and the button image in step.
 */
package com.velvevio.android.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velvevio.android.listing.PromptType;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.AudioFiles;
import com.velvevio.android.audio.AudioPlayer;

public final class FlashCardFragment extends CardFragment implements CoverDismissListener {

    ImageButton playButton;

    private PromptType promptMode;

    private CardCoverView coverView;

    /**
     * True from a play request until a stop or completion callback for this card; the play button
     * decides between play and stop on it.
     */
    boolean audioPlaying;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        boolean coverEnabled;
        ViewGroup rootView;

        promptMode = AppPreferences.getInstance(getActivity().getApplicationContext())
                .getFlashcardPrompt();

        boolean shuffle = AppPreferences.getInstance(getActivity().getApplicationContext())
                .isShuffleOn();

        if (promptMode == PromptType.PROMPT_WITH_AUDIO) {
            coverEnabled = false;
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_flash_card_audioprompt,
                    container, false);
            coverView = (CardCoverView) rootView.findViewById(R.id.card_cover);
        } else {
            coverEnabled = true;
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_flash_card, container, false);
        }

        super.bindViews(rootView);

        // Overrides the ordered flag set by bindViews: the paper shows as ordered exactly when
        // shuffle is off.
        paperView.setOrdered(!shuffle);

        favoriteButton.setVisibility(View.INVISIBLE);

        // Both audio modes draw their words as the target prompt; the audio part of the prompt
        // comes from auto-play in onCardShown.
        PromptType drawPrompt = promptMode;

        if (promptMode == PromptType.PROMPT_WITH_AUDIO
                || promptMode == PromptType.PROMPT_WITH_AUDIO_AND_WORDS) {
            drawPrompt = PromptType.PROMPT_WITH_TARGET;
        }

        ViewGroup foreignWords = (ViewGroup) rootView.findViewById(R.id.foreign_words_root);
        final CardViewBuilder cardViewBuilder = new CardViewBuilder(getActivity(), foreignWords,
                drawPrompt, card, coverEnabled);
        cardViewBuilder.setBaseTextSize(20.0F);
        cardViewBuilder.setBottomMargin(getResources().getDimensionPixelSize(
                R.dimen.card_foreignwords_bottom_margin_flashcard));
        cardViewBuilder.render();

        // A cover built by the builder replaces the one from the audio-prompt layout. In the
        // audio-only mode coverEnabled is false, so the layout's cover stays in use.
        final CardCoverView overlay = cardViewBuilder.getCoverView();
        if (overlay != null) {
            coverView = overlay;
        }
        coverView.setDismissListener(this);

        playButton = (ImageButton) rootView.findViewById(R.id.play_button);
        playButton.setSoundEffectsEnabled(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!audioPlaying) {
                    playAudio();
                } else {
                    playButton.setBackgroundResource(R.drawable.img_play_button_off);
                    AudioPlayer.getInstance(getActivity().getApplicationContext()).stop();
                    audioPlaying = false;
                }
            }
        });

        return rootView;
    }

    @Override
    public final void onCardShown() {
        super.onCardShown();
        if (promptMode == PromptType.PROMPT_WITH_AUDIO
                || promptMode == PromptType.PROMPT_WITH_AUDIO_AND_WORDS) {
            playAudio();
        }
    }

    public final void playAudio() {
        String path = AudioFiles.findAudioFile(getActivity(), card.getAudioId());
        // When no file is found for the card's audio id nothing happens, and the button stays off.
        if (path != null) {
            audioPlaying = true;
            playButton.setBackgroundResource(R.drawable.img_play_button_on);
            AudioPlayer.getInstance(getActivity().getApplicationContext()).play(this, path,
                    card.getAudioId());
        }
    }

    @Override
    public final void onPlaybackStopped() {

        audioPlaying = false;
        playButton.setBackgroundResource(R.drawable.img_play_button_off);

    }

    @Override
    public final void onPlaybackStarted(String id) {
        // The player is shared across pages, so start and completion events are filtered by this
        // card's audio id; stop events are not filtered.
        if (id.equals(card.getAudioId())) {
            audioPlaying = true;
            playButton.setBackgroundResource(R.drawable.img_play_button_on);
        }
    }

    @Override
    public final void onItemComplete(String id) {
        if (id.equals(card.getAudioId())) {
            audioPlaying = false;
            playButton.setBackgroundResource(R.drawable.img_play_button_off);
        }
    }

    @Override
    public final void onDismiss() {
        favoriteButton.setVisibility(View.VISIBLE);
    }

}
