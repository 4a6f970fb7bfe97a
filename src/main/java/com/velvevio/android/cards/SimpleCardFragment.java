/*
 * Plain card page that renders the words with the target prompt and no cover, plus a play button
 * that toggles the card's audio. It wires the button before calling bindViews, then marks the
 * paper as ordered regardless of the position arguments. Showing the page stops whatever the
 * shared player is playing.
 */
package com.velvevio.android.cards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velvevio.android.audio.AudioPlayer;
import com.velvevio.android.listing.PromptType;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.AudioFiles;

public final class SimpleCardFragment extends CardFragment {

    ImageButton playButton;

    /**
     * Set when a play request is issued and cleared by a stop or by this card's completion; it
     * decides whether a tap plays or stops.
     */
    boolean audioPlaying;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_simple_card, container,
                false);
        ViewGroup foreignWords = (ViewGroup) rootView.findViewById(R.id.foreign_words_root);
        CardViewBuilder builder = new CardViewBuilder(getActivity(), foreignWords,
                PromptType.PROMPT_WITH_TARGET, card, false);
        builder.setBaseTextSize(20.0F);
        builder.setBottomMargin(getResources().getDimensionPixelSize(
                R.dimen.card_foreignwords_bottom_margin_simplecard));
        builder.render();

        playButton = (ImageButton) rootView.findViewById(R.id.play_button);
        playButton.setSoundEffectsEnabled(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (!audioPlaying) {
                    String path = AudioFiles.findAudioFile(getActivity(), card.getAudioId());
                    // Without a found audio file the tap does nothing and audioPlaying stays
                    // false.
                    if (path != null) {
                        audioPlaying = true;
                        playButton.setBackgroundResource(R.drawable.img_play_button_on);
                        AudioPlayer.getInstance(getActivity().getApplicationContext()).play(
                                SimpleCardFragment.this, path, card.getAudioId());
                    }
                } else {
                    playButton.setBackgroundResource(R.drawable.img_play_button_off);
                    AudioPlayer.getInstance(getActivity().getApplicationContext()).stop();
                    audioPlaying = false;
                }
            }

        });

        super.bindViews(rootView);

        // Overrides the ordered flag that bindViews derived from position and total, so this page
        // is always drawn as ordered.
        paperView.setOrdered(true);

        return rootView;
    }

    @Override
    public final void onPlaybackStopped() {
        audioPlaying = false;
        playButton.setBackgroundResource(R.drawable.img_play_button_off);
    }

    @Override
    public final void onPlaybackStarted(String id) {
        // Events for other ids are ignored because the player instance is shared across pages.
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
    public final void onCardShown() {
        super.onCardShown();
        // Stops audio left playing from another page when this one is shown; this page does not
        // auto-play.
        AudioPlayer.getInstance(getActivity().getApplicationContext()).stop();
    }
}
