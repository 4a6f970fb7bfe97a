/*
 * Shows one card as a speaking exercise: the student records a take, then hears the teacher audio,
 * their own take and the teacher audio again. onCreateView renders the card's words covered, wires
 * five buttons and looks up the status views. Clicks build a PlaybackQueue of tagged requests and
 * hand it to the shared AudioPlayer. The overridden callbacks below swap which buttons are visible
 * and which speaker label is highlighted in the status bar. hasRecording carries across callbacks
 * whether a full session finished, and that decides whether Replay is offered after a stop.
 */
package com.velvevio.android.cards;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.velvevio.android.audio.AudioPlayer;
import com.velvevio.android.audio.CommandType;
import com.velvevio.android.audio.PlaybackQueue;
import com.velvevio.android.listing.PromptType;
import com.velvevio.android.model.AppPreferences;
import com.velvevio.android.spanish.R;
import com.velvevio.android.utils.AudioFiles;
import com.velvevio.android.utils.Utils;

public final class SpeechCardFragment extends CardFragment {
    Button recordButton;
    Button stopRecordingButton;
    Button replayButton;
    Button stopReplayButton;
    Button tryAgainButton;
    View statusBar;
    TextView statusText;
    private TextView teacher1Text;
    private TextView youText;
    private TextView teacher2Text;
    /**
     * False from the moment a recording starts (record or try again) until
     * onPlaybackFinished(true). onCardHidden and an incomplete finish also clear it.
     * onPlaybackStopped reads it to choose between showing the replay controls and leaving the
     * buttons alone.
     */
    boolean hasRecording;

    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The prompt and shuffle settings are read once, when the view is created, so a later
        // change to them takes effect only when the view is rebuilt.
        final PromptType speechcardPrompt = AppPreferences.getInstance(this.getActivity().getApplicationContext()).getSpeechcardPrompt();
        final boolean shuffleOn = AppPreferences.getInstance(this.getActivity().getApplicationContext()).isShuffleOn();
        final ViewGroup rootView = (ViewGroup)layoutInflater.inflate(R.layout.fragment_speech_card, container, false);
        // The builder never receives PROMPT_WITH_ALL_SCRIPTS; it gets PROMPT_WITH_TARGET instead,
        // and the last constructor argument is false only in that case. Example:
        // PROMPT_WITH_ALL_SCRIPTS gives (PROMPT_WITH_TARGET, false), while any other prompt X
        // gives (X, true).
        PromptType promptType = speechcardPrompt;
        if (speechcardPrompt == PromptType.PROMPT_WITH_ALL_SCRIPTS) {
            promptType = PromptType.PROMPT_WITH_TARGET;
        }
        final ViewGroup foreignWords = (ViewGroup)rootView.findViewById(R.id.foreign_words_root);
        final CardViewBuilder cardViewBuilder = new CardViewBuilder(this.getActivity(), foreignWords, promptType, this.card, speechcardPrompt != PromptType.PROMPT_WITH_ALL_SCRIPTS);
        cardViewBuilder.setBaseTextSize(20.0f);
        cardViewBuilder.setBottomMargin(this.getResources().getDimensionPixelSize(R.dimen.card_foreignwords_bottom_margin_speechcard));
        cardViewBuilder.render();
        final CardCoverView coverView = cardViewBuilder.getCoverView();
        // getCoverView can return null. When a cover exists, the card's words start covered.
        if (coverView != null) {
            coverView.setCovered(true);
        }
        // paperView is used only after bindViews has run on the root view.
        this.bindViews(rootView);
        // With shuffle on, the card has no top-right notch.
        this.paperView.setOrdered(!shuffleOn);
        // Rounded clipping is turned off only for the all-scripts prompt.
        this.paperView.setRoundedClip(speechcardPrompt != PromptType.PROMPT_WITH_ALL_SCRIPTS);
        (this.recordButton = (Button)rootView.findViewById(R.id.speech_card_record_button)).setSoundEffectsEnabled(false);
        this.recordButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                // Without a microphone feature the click only shows an alert and leaves all views
                // unchanged. With no card bound, it does nothing.
                if (!SpeechCardFragment.this.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
                    Utils.showAlertBox(SpeechCardFragment.this.getActivity(), SpeechCardFragment.this.getActivity().getString(R.string.speech_studio_requires_a_microphone_to_use_please_plug_a_headset_with_a_microphone_into_your_device_and_try_again));
                }
                else if (SpeechCardFragment.this.card != null) {
                    // Clearing the flag first means a stop during this session does not offer
                    // Replay until onPlaybackFinished(true) sets it again.
                    SpeechCardFragment.this.hasRecording = false;
                    SpeechCardFragment.this.recordButton.setVisibility(View.INVISIBLE);
                    SpeechCardFragment.this.stopRecordingButton.setVisibility(View.VISIBLE);
                    SpeechCardFragment.this.replayButton.setVisibility(View.INVISIBLE);
                    SpeechCardFragment.this.stopReplayButton.setVisibility(View.INVISIBLE);
                    SpeechCardFragment.this.tryAgainButton.setVisibility(View.INVISIBLE);
                    SpeechCardFragment.this.statusBar.setVisibility(View.VISIBLE);
                    SpeechCardFragment.this.highlightSpeaker(0);
                    // This must come after highlightSpeaker(0), which resets the bar to tan. With
                    // the two lines swapped, the bar would stay tan instead of red.
                    SpeechCardFragment.this.statusBar.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_red_background);
                    SpeechCardFragment.this.statusText.setText(R.string.speech_studio_get_ready);
                    // The same teacher file is queued twice, before and after the student's take.
                    final String teacherAudio = AudioFiles.getAudioPath(SpeechCardFragment.this.getActivity().getApplicationContext(), SpeechCardFragment.this.card.getAudioFileName());
                    final String studentRecordingPath = AudioFiles.getWavFile(SpeechCardFragment.this.getActivity().getApplicationContext()).getAbsolutePath();
                    final boolean soundEffectsOn = AppPreferences.getInstance(SpeechCardFragment.this.getActivity().getApplicationContext()).isSoundEffectsOn();
                    final PlaybackQueue playbackQueue = new PlaybackQueue(SpeechCardFragment.this);
                    // Record the student, then play teacher, student and teacher again
                    if (soundEffectsOn) {
                        // The raw resource id is passed as a decimal string, because this argument
                        // of addRequest is a String.
                        playbackQueue.addRequest(CommandType.PLAY_FROM_RAW, String.valueOf(R.raw.speech_record_on), "Speech On");
                    }
                    // RECORD takes no path. With sound effects on, the queue holds six requests
                    // (cue, record, cue, three plays); with them off, it holds four.
                    playbackQueue.addRequest(CommandType.RECORD, null, "Record");
                    if (soundEffectsOn) {
                        playbackQueue.addRequest(CommandType.PLAY_FROM_RAW, String.valueOf(R.raw.speech_record_off), "Speech Off");
                    }
                    // These tag strings must match the literals tested in onPlaybackStarted.
                    // Record and the Speech cues have no branch there, so they leave the highlight
                    // unchanged.
                    playbackQueue.addRequest(CommandType.PLAY, teacherAudio, "Teacher1");
                    // The student take is played from the file given by
                    // AudioFiles.getWavFile.
                    playbackQueue.addRequest(CommandType.PLAY, studentRecordingPath, "Student");
                    playbackQueue.addRequest(CommandType.PLAY, teacherAudio, "Teacher2");
                    AudioPlayer.getInstance(SpeechCardFragment.this.getActivity().getApplicationContext()).enqueue(playbackQueue);
                }
            }
        });
        (this.stopRecordingButton = (Button)rootView.findViewById(R.id.speech_card_stop_recording_button)).setSoundEffectsEnabled(false);
        this.stopRecordingButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                // This only asks the player to stop; the listener changes no views itself.
                AudioPlayer.getInstance(SpeechCardFragment.this.getActivity().getApplicationContext()).stop();
            }
        });
        (this.replayButton = (Button)rootView.findViewById(R.id.speech_card_replay_button)).setSoundEffectsEnabled(false);
        this.replayButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                // Replay queues only the three plays, with no record step. It reuses the take
                // already in the WAV file and leaves hasRecording as it is.
                if (SpeechCardFragment.this.card != null) {
                    // The status bar and playing controls appear at once, before any audio starts.
                    SpeechCardFragment.this.showStatusBar();
                    SpeechCardFragment.this.showPlayingControls();
                    final String teacherAudio = AudioFiles.getAudioPath(SpeechCardFragment.this.getActivity().getApplicationContext(), SpeechCardFragment.this.card.getAudioFileName());
                    final String studentRecordingPath = AudioFiles.getWavFile(SpeechCardFragment.this.getActivity().getApplicationContext()).getAbsolutePath();
                    final PlaybackQueue playbackQueue = new PlaybackQueue(SpeechCardFragment.this);
                    playbackQueue.addRequest(CommandType.PLAY, teacherAudio, "Teacher1");
                    playbackQueue.addRequest(CommandType.PLAY, studentRecordingPath, "Student");
                    playbackQueue.addRequest(CommandType.PLAY, teacherAudio, "Teacher2");
                    AudioPlayer.getInstance(SpeechCardFragment.this.getActivity().getApplicationContext()).enqueue(playbackQueue);
                }
            }
        });
        (this.stopReplayButton = (Button)rootView.findViewById(R.id.speech_card_stop_replay_button)).setSoundEffectsEnabled(false);
        this.stopReplayButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                // This is the same stop as the recording stop button; the two buttons differ only
                // in when they are visible.
                AudioPlayer.getInstance(SpeechCardFragment.this.getActivity().getApplicationContext()).stop();
            }
        });
        (this.tryAgainButton = (Button)rootView.findViewById(R.id.speech_card_try_again_button)).setSoundEffectsEnabled(false);
        // Try Again repeats the record button's steps one for one, including the microphone check
        // and the six- or four-request queue, so the two listeners should be kept alike when
        // either is edited.
        this.tryAgainButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(final View view) {
                if (!SpeechCardFragment.this.getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
                    Utils.showAlertBox(SpeechCardFragment.this.getActivity(), SpeechCardFragment.this.getActivity().getString(R.string.speech_studio_requires_a_microphone_to_use_please_plug_a_headset_with_a_microphone_into_your_device_and_try_again));
                }
                else if (SpeechCardFragment.this.card != null) {
                    SpeechCardFragment.this.hasRecording = false;
                    SpeechCardFragment.this.recordButton.setVisibility(View.INVISIBLE);
                    SpeechCardFragment.this.stopRecordingButton.setVisibility(View.VISIBLE);
                    SpeechCardFragment.this.replayButton.setVisibility(View.INVISIBLE);
                    SpeechCardFragment.this.stopReplayButton.setVisibility(View.INVISIBLE);
                    SpeechCardFragment.this.tryAgainButton.setVisibility(View.INVISIBLE);
                    SpeechCardFragment.this.statusBar.setVisibility(View.VISIBLE);
                    SpeechCardFragment.this.highlightSpeaker(0);
                    SpeechCardFragment.this.statusBar.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_red_background);
                    SpeechCardFragment.this.statusText.setText(R.string.speech_studio_get_ready);
                    final String teacherAudio = AudioFiles.getAudioPath(SpeechCardFragment.this.getActivity().getApplicationContext(), SpeechCardFragment.this.card.getAudioFileName());
                    final String studentRecordingPath = AudioFiles.getWavFile(SpeechCardFragment.this.getActivity().getApplicationContext()).getAbsolutePath();
                    final boolean soundEffectsOn = AppPreferences.getInstance(SpeechCardFragment.this.getActivity().getApplicationContext()).isSoundEffectsOn();
                    final PlaybackQueue playbackQueue = new PlaybackQueue(SpeechCardFragment.this);
                    if (soundEffectsOn) {
                        playbackQueue.addRequest(CommandType.PLAY_FROM_RAW, String.valueOf(R.raw.speech_record_on), "Speech On");
                    }
                    playbackQueue.addRequest(CommandType.RECORD, null, "Record");
                    if (soundEffectsOn) {
                        playbackQueue.addRequest(CommandType.PLAY_FROM_RAW, String.valueOf(R.raw.speech_record_off), "Speech Off");
                    }
                    playbackQueue.addRequest(CommandType.PLAY, teacherAudio, "Teacher1");
                    playbackQueue.addRequest(CommandType.PLAY, studentRecordingPath, "Student");
                    playbackQueue.addRequest(CommandType.PLAY, teacherAudio, "Teacher2");
                    AudioPlayer.getInstance(SpeechCardFragment.this.getActivity().getApplicationContext()).enqueue(playbackQueue);
                }
            }
        });
        // These views are found after the listeners are attached, which works because the
        // listeners read them only when clicked. resetViews must stay after every lookup because
        // it touches all of them.
        this.statusBar = rootView.findViewById(R.id.speech_card_status_bar);
        this.statusText = (TextView)rootView.findViewById(R.id.speech_card_txt_now_recording);
        this.teacher1Text = (TextView)rootView.findViewById(R.id.speech_card_txt_teacher1);
        this.youText = (TextView)rootView.findViewById(R.id.speech_card_txt_you);
        this.teacher2Text = (TextView)rootView.findViewById(R.id.speech_card_txt_teacher2);
        this.resetViews();
        return rootView;
    }

    @Override
    public final void onCardShown() {
        super.onCardShown();
    }

    @Override
    public final void onCardHidden() {
        // Leaving the card cancels any audio in progress and returns to the record-only layout, so
        // a later visit starts with no take offered for replay.
        this.hasRecording = false;
        AudioPlayer.getInstance(this.getActivity().getApplicationContext()).cancel();
        this.resetViews();
    }

    @Override
    public final void onPlaybackFinished(final boolean completed) {
        // When completed is true, Stop Replay and Try Again show and the take counts for Replay.
        // When it is false, the fragment goes back to the initial layout and slides the bar away.
        if (completed) {
            this.showPlayingControls();
            this.hasRecording = true;
        }
        else {
            this.resetViews();
            this.hideStatusBar();
            this.hasRecording = false;
        }
    }

    @Override
    public final void onProgress(final String text) {
        // Example: with text "3", the label reads the now-recording string, then a space, then 3.
        this.statusText.setText(this.getText(R.string.speech_studio_now_recording) + " " + text);
    }

    @Override
    public final void onPlaybackStarted(final String tag) {
        // Tags other than the three plays, such as Record or the sound cues, match no branch and
        // change nothing. Teacher1 is the point where the stop-recording button gives way to the
        // playing controls.
        if (tag.equals("Teacher1")) {
            this.showPlayingControls();
            this.highlightSpeaker(1);
        }
        else if (tag.equals("Student")) {
            this.highlightSpeaker(2);
        }
        else if (tag.equals("Teacher2")) {
            this.highlightSpeaker(3);
        }
    }

    @Override
    public final void onPrepare() {
        // This only slides the bar in; button state is left to the other callbacks.
        this.showStatusBar();
    }

    @Override
    public final void onEnd() {
        // After the bar is hidden, Replay and Try Again are offered whatever hasRecording holds.
        this.hideStatusBar();
        this.showReplayControls();
    }

    @Override
    public final void onPlaybackStopped() {
        this.hideStatusBar();
        // hasRecording is cleared when recording begins and set only by onPlaybackFinished(true).
        // Stopping before then hides the bar and leaves the buttons as they were.
        if (this.hasRecording) {
            this.showReplayControls();
        }
    }

    final void showStatusBar() {
        // The bar is made visible before the animation starts, since an invisible view would not
        // show the slide.
        this.statusBar.setVisibility(View.VISIBLE);
        // Y goes from -1.0 to 0, so a 48 px bar slides down from 48 px above its place over 400 ms.
        final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(400L);
        this.statusBar.startAnimation(animation);
    }

    private void hideStatusBar() {
        // This mirrors showStatusBar: Y moves from 0 to -1.0 of the bar's own height, sliding it
        // up out of place over 400 ms.
        final TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        animation.setDuration(400L);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public final void onAnimationEnd(final Animation animation) {
                // The translation does not persist after the animation ends, so without being made
                // invisible here the bar would snap back into view. highlightSpeaker(0) also
                // restores the tan bar and the plain status text for the next show.
                SpeechCardFragment.this.statusBar.setVisibility(View.INVISIBLE);
                SpeechCardFragment.this.highlightSpeaker(0);
            }

            public final void onAnimationRepeat(final Animation animation) {
            }

            public final void onAnimationStart(final Animation animation) {
            }
        });
        this.statusBar.startAnimation(animation);
    }

    /**
     * Initial state: only the record button shows. INVISIBLE keeps the layout space so
     * nothing shifts as buttons swap.
     */
    private void resetViews() {
        this.recordButton.setVisibility(View.VISIBLE);
        this.stopRecordingButton.setVisibility(View.INVISIBLE);
        this.replayButton.setVisibility(View.INVISIBLE);
        this.stopReplayButton.setVisibility(View.INVISIBLE);
        this.tryAgainButton.setVisibility(View.INVISIBLE);
        this.statusBar.setVisibility(View.INVISIBLE);
        this.statusBar.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_tan_background);
        this.statusText.setVisibility(View.VISIBLE);
        this.teacher1Text.setVisibility(View.INVISIBLE);
        this.youText.setVisibility(View.INVISIBLE);
        this.teacher2Text.setVisibility(View.INVISIBLE);
        this.statusText.setText("");
    }

    final void showPlayingControls() {
        // This is used both for replay and for the playback part of a recording session, once
        // Teacher1 starts.
        this.recordButton.setVisibility(View.INVISIBLE);
        this.stopRecordingButton.setVisibility(View.INVISIBLE);
        this.replayButton.setVisibility(View.INVISIBLE);
        this.stopReplayButton.setVisibility(View.VISIBLE);
        this.tryAgainButton.setVisibility(View.VISIBLE);
    }

    private void showReplayControls() {
        // This is the layout after a session ends; the record button stays hidden until resetViews
        // runs.
        this.recordButton.setVisibility(View.INVISIBLE);
        this.stopRecordingButton.setVisibility(View.INVISIBLE);
        this.replayButton.setVisibility(View.VISIBLE);
        this.stopReplayButton.setVisibility(View.INVISIBLE);
        this.tryAgainButton.setVisibility(View.VISIBLE);
    }

    // 0 shows the status text; 1, 2 and 3 highlight teacher, student and teacher again
    public final void highlightSpeaker(final int speaker) {
        // A value other than 0 to 3 shows all three labels with none highlighted, with tan
        // backgrounds and white text.
        if (speaker == 0) {
            this.statusBar.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_tan_background);
            this.statusText.setVisibility(View.VISIBLE);
            this.teacher1Text.setVisibility(View.INVISIBLE);
            this.youText.setVisibility(View.INVISIBLE);
            this.teacher2Text.setVisibility(View.INVISIBLE);
            return;
        }
        // Every label is first reset to tan, then at most one is set to white, so no earlier
        // highlight lingers. Example: speaker 2 gives youText a white background with black text,
        // while teacher1Text and teacher2Text stay tan with white text.
        this.statusText.setVisibility(View.INVISIBLE);
        this.teacher1Text.setVisibility(View.VISIBLE);
        this.youText.setVisibility(View.VISIBLE);
        this.teacher2Text.setVisibility(View.VISIBLE);
        this.teacher1Text.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_tan_background);
        this.youText.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_tan_background);
        this.teacher2Text.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_tan_background);
        if (speaker == 1) {
            this.teacher1Text.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_white_background);
        }
        else if (speaker == 2) {
            this.youText.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_white_background);
        }
        else if (speaker == 3) {
            this.teacher2Text.setBackgroundResource(R.drawable.xml_speech_studio_status_bar_white_background);
        }
        if (speaker == 1) {
            // The highlighted label gets black text on white, and the others get white text on tan.
            this.teacher1Text.setTextColor(Color.BLACK);
        }
        else {
            this.teacher1Text.setTextColor(Color.WHITE);
        }
        if (speaker == 2) {
            this.youText.setTextColor(Color.BLACK);
        }
        else {
            this.youText.setTextColor(Color.WHITE);
        }
        if (speaker == 3) {
            this.teacher2Text.setTextColor(Color.BLACK);
        }
        else {
            this.teacher2Text.setTextColor(Color.WHITE);
        }
        // A redraw is requested for the bar and all three labels.
        this.statusBar.invalidate();
        this.teacher1Text.invalidate();
        this.youText.invalidate();
        this.teacher2Text.invalidate();
    }
}
